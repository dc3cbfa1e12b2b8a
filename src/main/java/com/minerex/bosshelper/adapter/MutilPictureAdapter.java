/*
 * Backs an editable picture picker in which each PictureInfo is either an add-picture slot or a
 * chosen picture with an optional delete badge. Taps go to one optional listener that has three
 * callbacks. Chosen pictures load through Glide from an existing local file where possible and
 * from the server path otherwise, sharing one placeholder. Rows are recycled through a ViewHolder,
 * and the badge's visibility is set each time a non-null item is bound, so a reused row does not
 * keep the previous item's badge.
 */
package com.minerex.bosshelper.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.minerex.bosshelper.R;
import com.minerex.bosshelper.beans.PictureInfo;

import java.io.File;
import java.util.List;

public class MutilPictureAdapter extends BaseAdapter {
    private Context context;
    private List<PictureInfo> resources;
    private OnCheckPictureClickListener pictureClickListener;

    public void setPictureClickListener(OnCheckPictureClickListener pictureClickListener) {
        this.pictureClickListener = pictureClickListener;
    }

    public MutilPictureAdapter(Context mContext, List<PictureInfo> resources) {
        this.resources = resources;
        this.context=mContext;
    }

    @Override
    public int getCount() {
        if (resources ==null){
            return 0;
        }
        return resources.size();
    }

    @Override
    public Object getItem(int position) {
        return resources.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is passed in; the holder on its tag
        // keeps both image views for reuse.
        if (convertView == null) {
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.check_picture_layout,null);
            holder.resource = (ImageView) convertView.findViewById(R.id.main_img);
            holder.delete=(ImageView)convertView.findViewById(R.id.delete_img);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Clearing the image first stops a recycled row from briefly showing the previous item's
        // picture.
        holder.resource.setImageDrawable(null);

        PictureInfo pictureInfo=resources.get(position);
        if(pictureInfo!=null){
            // Type 0 marks the add slot: it shows the camera icon with no delete badge, and a tap
            // asks the listener to add a picture. Any other type is treated as a chosen picture.
            if(pictureInfo.getPictureType()==0){
                Glide.with(context).load(R.drawable.camera).placeholder(R.drawable.camera).error(R.drawable.camera).centerCrop().into(holder.resource);
                holder.delete.setVisibility(View.GONE);
                holder.resource.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(pictureClickListener!=null){
                            pictureClickListener.onAddPictureClick();
                        }
                    }
                });
            }else {//显示用户选取的图片
                // The badge appears only when the item asks for it. Hiding it in the other case
                // also clears a badge a recycled row may have shown before.
                if(pictureInfo.isShowDelete()){
                    holder.delete.setVisibility(View.VISIBLE);
                    holder.delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(pictureClickListener!=null){
                                // Sends the position captured at bind time; positions after a
                                // removed item stay out of date until the adapter is notified and
                                // rebinds.
                                pictureClickListener.onDeleteClick(position);
                            }
                        }
                    });
                }else {
                    holder.delete.setVisibility(View.GONE);
                }
                String localPath=pictureInfo.getLocalPath();
                String serverPath=pictureInfo.getServerPath();
                boolean isExistPic=false;
                // A null, empty or missing local path falls back to the server path, which is not
                // checked here.
                if(localPath!=null && !localPath.isEmpty() && new File(localPath).exists() ){
                    isExistPic=true;
                }
                if(isExistPic){
                    File mPicture=new File(pictureInfo.getLocalPath());
                    Glide.with(context).load(mPicture).placeholder(R.drawable.catch_picture).error(R.drawable.catch_picture).centerCrop().into(holder.resource);
                    // Each bind sets a new listener holding this position, replacing the one left
                    // from the row's previous use.
                    holder.resource.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(pictureClickListener!=null){
                                pictureClickListener.onPictureClick(position);
                            }
                        }
                    });
                }else{//通过本地未找到相就片，则通过网络Url获取
                    Glide.with(context).load(serverPath).placeholder(R.drawable.catch_picture).error(R.drawable.catch_picture).centerCrop().into(holder.resource);
                    holder.resource.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(pictureClickListener!=null){
                                pictureClickListener.onPictureClick(position);
                            }
                        }
                    });
                }
            }
        }
        return convertView;
    }

    /**
     * Caches the picture view and the delete badge of a row.
     */
    class ViewHolder{
        ImageView resource;
        ImageView delete;
    }

    /**
     * onAddPictureClick comes from the type 0 slot, onDeleteClick from the badge and
     * onPictureClick from a chosen picture; the last two carry the adapter position.
     */
    public interface OnCheckPictureClickListener{
        void onAddPictureClick();
        void onDeleteClick(int position);
        void onPictureClick(int position);
    }

}
