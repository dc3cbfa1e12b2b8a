/*
 * Adapter for the album list: each row shows the bucket's name, its image count and its first
 * image as cover. The cover comes from the BitmapCache memory cache when present. Otherwise it is
 * loaded in the background and set only if the row still shows that bucket.
 */
package com.dratator.smarttalk.ui.adapter.album;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minerex.bosshelper.R;

import java.util.List;

/**
 * The album list: cover (newest image), name and number of images.
 */
public class ImageBucketAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<ImageBucket> dataList;
    private final BitmapCache cache;

    private final BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
        @Override
        public void imageLoad(ImageView iv, Bitmap bmp, Object... params) {
            // Rows are reused while scrolling, so a late result is applied only if the view's tag
            // still holds the image path the load was started for.
            if (bmp != null && params[0].equals(iv.getTag())) {
                iv.setImageBitmap(bmp);
            }
        }
    };

    public ImageBucketAdapter(Activity activity, List<ImageBucket> list) {
        this.activity = activity;
        this.dataList = list;
        this.cache = BitmapCache.getInstance(activity);
    }

    @Override
    public int getCount() {
        // A null list shows no rows; getItem and getView assume a non-null list.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old cover and tag until they are reset below.
        View view = convertView != null ? convertView : View.inflate(activity, R.layout.tt_album_bucket_item, null);
        ImageView cover = (ImageView) view.findViewById(R.id.tt_bucket_cover);
        ImageBucket bucket = dataList.get(position);
        ((TextView) view.findViewById(R.id.tt_bucket_name)).setText(bucket.bucketName);
        ((TextView) view.findViewById(R.id.tt_bucket_count)).setText(bucket.imageList.size() + "张");
        // Set before any load so a recycled row never keeps showing the cover of the bucket it
        // held before.
        cover.setImageResource(R.drawable.tt_default_album_grid_image);
        if (!bucket.imageList.isEmpty()) {
            ImageItem item = bucket.imageList.get(0);
            // Tagged before the load starts so the callback can tell whether the row changed
            // meanwhile.
            cover.setTag(item.getImagePath());
            Bitmap bitmap = cache.getCacheBitmap(item.getThumbnailPath(), item.getImagePath());
            if (bitmap != null) {
                cover.setImageBitmap(bitmap);
            } else {
                cache.displayBmp(cover, item.getThumbnailPath(), item.getImagePath(), item.getImageId(), callback);
            }
        }
        return view;
    }
}
