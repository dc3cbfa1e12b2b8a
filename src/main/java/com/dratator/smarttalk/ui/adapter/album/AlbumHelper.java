/*
 * Builds the album list from two MediaStore queries. The first makes a map from image id to
 * thumbnail file. The second reads every image, newest modified first, and puts each into its
 * bucket along with its thumbnail path when one exists. The result is kept and returned again
 * until a refresh is asked for, with one helper per application context.
 */
package com.dratator.smarttalk.ui.adapter.album;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore, grouped by album.
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private final Context appContext;
    private List<ImageBucket> bucketList;

    private AlbumHelper(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized AlbumHelper getHelper(Context ctx) {
        // A different application context gets a new helper, and the kept list is dropped with the
        // old one.
        if (instance == null || instance.appContext != ctx.getApplicationContext()) {
            instance = new AlbumHelper(ctx.getApplicationContext());
        }
        return instance;
    }

    /** refresh: read MediaStore again rather than give the albums read before. */
    public synchronized List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (bucketList != null && !refresh) {
            return bucketList;
        }
        ContentResolver resolver = appContext.getContentResolver();
        // Keyed by image id as a string so it matches the _ID column read in the image query
        // below.
        Map<String, String> thumbnails = new HashMap<String, String>();
        Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA}, null, null, null);
        // query can return null when the provider is unavailable; images then simply have no
        // thumbnail path.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                thumbnails.put(cursor.getString(0), cursor.getString(1));
            }
            cursor.close();
        }
        // Insertion order keeps buckets in the order of their newest image, since rows come newest
        // first: if the newest photo is in Camera and the next in Screenshots, Camera is listed
        // first.
        Map<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
        cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA},
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                ImageBucket bucket = buckets.get(cursor.getString(1));
                if (bucket == null) {
                    bucket = new ImageBucket();
                    // Taken from the bucket's first row, which is its newest image.
                    bucket.bucketName = cursor.getString(2);
                    buckets.put(cursor.getString(1), bucket);
                }
                // thumbnails.get gives null for images without a thumbnail row; BitmapCache then
                // decodes the image file itself.
                bucket.imageList.add(new ImageItem(id, thumbnails.get(id), cursor.getString(3)));
            }
            cursor.close();
        }
        bucketList = new ArrayList<ImageBucket>(buckets.values());
        return bucketList;
    }
}
