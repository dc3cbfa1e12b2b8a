package com.minerex.bosshelper.util;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片缓存
 * 
 */
public class BitmapCacheUtils {

    /**
     * Static, so every caller shares one cache until clear() is called; sizes are counted in
     * kilobytes.
     */
    private static LruCache<String, Bitmap> mMemoryCache;
    private static BitmapCacheUtils bitmapCacheUtils;

    private BitmapCacheUtils() {
    	// Get max available VM memory, exceeding this amount will throw an
        // OutOfMemory exception. Stored in kilobytes as LruCache takes an
        // int in its constructor.
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = maxMemory / 8;

        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {

            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items. 
            	return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * Lazy creation with no locking, so this should only be called from one thread.
     */
    public static BitmapCacheUtils getInstance() {
        if (bitmapCacheUtils == null) {
            bitmapCacheUtils = new BitmapCacheUtils();
        }
        return bitmapCacheUtils;
    }

    /**
     * Keeps the first bitmap stored under a key; a later put with the same key is dropped, not
     * replaced. An empty key is ignored.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
    	if (StringUtils.isStrEmpty(key))
        {
            return;
        }
        if (getBitmapFromMemCache(key) == null) {
        	mMemoryCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {    	
    	if (StringUtils.isStrEmpty(key))
        {
            return null;
        }
        return mMemoryCache.get(key);
    }

    /**
     * Evicts every entry and drops the singleton, so the next getInstance() builds a new cache
     * sized from the current heap limit.
     */
    public static void clear()
    {
    	if (mMemoryCache != null)
        {
            mMemoryCache.evictAll();
            mMemoryCache = null;
            System.gc();
        }   
        
        bitmapCacheUtils = null;
    
    }
}
