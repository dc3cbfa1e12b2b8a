/*
 * Loads album thumbnails on a two-thread pool and keeps them in a memory LRU cache, handing each
 * result back on the main thread through ImageCallback. A caller first asks getCacheBitmap and
 * calls displayBmp only on a miss. Both key the bitmap by the thumbnail path, or by the image path
 * when there is no thumbnail. Loading tries the thumbnail file, then the image sampled down by its
 * short side over 256, then, on API 29 and later, MediaStore's own thumbnail for the id.
 */
package com.dratator.smarttalk.ui.adapter.album;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.LruCache;
import android.util.Size;
import android.widget.ImageView;

import com.dratator.smarttalk.utils.Logger;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Album thumbnails, decoded off the main thread and kept in memory: the thumbnail file if there
 * is one, else the image scaled down, else MediaStore's thumbnail of the image id.
 */
public class BitmapCache {
    private static final int THUMB_SIZE = 256;
    private static BitmapCache instance;
    private final Context appContext;
    /**
     * The budget is 8 MiB of bitmap bytes, since sizeOf counts bytes rather than entries; a 256 by
     * 256 ARGB_8888 bitmap takes 262144 bytes, so about 32 of those fit.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * At most two decodes run at once; further requests wait in the pool's queue.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Logger logger = Logger.getLogger(BitmapCache.class);

    public interface ImageCallback {
        /** params[0] is the image's path */
        void imageLoad(ImageView iv, Bitmap bmp, Object... params);
    }

    private BitmapCache(Context appContext) {
        this.appContext = appContext;
    }

    public static synchronized BitmapCache getInstance(Activity activity) {
        // A different application context gets a new instance, and the old cache goes with it.
        if (instance == null || instance.appContext != activity.getApplicationContext()) {
            instance = new BitmapCache(activity.getApplicationContext());
        }
        return instance;
    }

    public Bitmap getCacheBitmap(String thumbPath, String sourcePath) {
        return cache.get(TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath);
    }

    public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath, final String imageId,
                           final ImageCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = load(thumbPath, sourcePath, imageId);
                if (bitmap != null) {
                    // Failed loads are not cached, so a later call tries again.
                    cache.put(TextUtils.isEmpty(thumbPath) ? sourcePath : thumbPath, bitmap);
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs even when bitmap is null. It is given the image path, so the
                        // callback can compare it with the view's tag and skip a view that was
                        // reused for another image.
                        callback.imageLoad(iv, bitmap, sourcePath);
                    }
                });
            }
        });
    }

    private Bitmap load(String thumbPath, String sourcePath, String imageId) {
        Bitmap bitmap = TextUtils.isEmpty(thumbPath) ? null : BitmapFactory.decodeFile(thumbPath);
        if (bitmap == null && !TextUtils.isEmpty(sourcePath)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass reads only the width and height, allocating no pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourcePath, options);
            // Example: a 4000 by 3000 image gives 3000 / 256 = 11, so it is decoded much smaller;
            // an image under 512 pixels on its short side gives 0 or 1, raised to 1, which means
            // full size.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / THUMB_SIZE);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(sourcePath, options);
        }
        if (bitmap == null && imageId != null && Build.VERSION.SDK_INT >= 29) {
            try {
                bitmap = appContext.getContentResolver().loadThumbnail(ContentUris.withAppendedId(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Long.parseLong(imageId)), new Size(THUMB_SIZE, THUMB_SIZE), null);
            } catch (IOException e) {
                logger.e("album#thumbnail %s", e);
            }
        }
        return bitmap;
    }
}
