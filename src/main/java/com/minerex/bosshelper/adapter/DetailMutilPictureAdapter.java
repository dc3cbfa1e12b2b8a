/*
 * Fills an AdapterView with read-only picture thumbnails, one for each PictureInfo, loaded through
 * Glide. A local file is used when its path names an existing file; otherwise the server path is
 * loaded, with the same placeholder shown while loading and on error. A tap on either kind of
 * image sends the item position to an optional listener.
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

public class DetailMutilPictureAdapter extends BaseAdapter {
    private Context context;
    private List<PictureInfo> resources;
    private OnCheckPictureClickListener pictureClickListener;

    public void setPictureClickListener(OnCheckPictureClickListener pictureClickListener) {
        this.pictureClickListener = pictureClickListener;
    }

    public DetailMutilPictureAdapter(Context mContext, List<PictureInfo> resources) {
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
        // Views are recycled: a new row is inflated only when none is passed in, and the holder
        // stored on its tag saves the findViewById lookup when the row is reused.
        if (convertView == null) {
            holder=new ViewHolder();
            convertView= LayoutInflater.from(context).inflate(R.layout.location_detail_picture_layout,null);
            holder.resource = (ImageView) convertView.findViewById(R.id.main_img);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }

        // Clearing the image first stops a recycled view from showing the previous item's picture
        // while Glide loads the new one. A null item stays blank.
        holder.resource.setImageDrawable(null);

        PictureInfo pictureInfo=resources.get(position);
        if(pictureInfo!=null){
            String localPath=pictureInfo.getLocalPath();
            String serverPath=pictureInfo.getServerPath();
            boolean isExistPic=false;
            // A null, empty or missing local path falls back to the server path; the server path
            // itself is not checked here.
            if(localPath!=null && !localPath.isEmpty() && new File(localPath).exists() ){
                isExistPic=true;
            }
            if(isExistPic){
                File mPicture=new File(pictureInfo.getLocalPath());
                Glide.with(context).load(mPicture).placeholder(R.drawable.catch_picture).error(R.drawable.catch_picture).centerCrop().into(holder.resource);
                // Each bind sets a new listener holding this position, replacing the one left from
                // the view's previous use.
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
        return convertView;
    }

    /**
     * Holds the single image view of a row.
     */
    class ViewHolder{
        ImageView resource;
    }

    /**
     * Receives the adapter position of the tapped picture.
     */
    public interface OnCheckPictureClickListener{
        void onPictureClick(int position);
    }

}
