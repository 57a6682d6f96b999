package com.torverel.common.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 图片内存缓存: one cache for the whole process, using an eighth of the heap, counted in KB.
 */
public enum LruCacheUtil {
    getInstance;
    private LruCache<String, Bitmap> memoryCache;

    LruCacheUtil() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };
    }

    /**
     * A bitmap put under a key already in use replaces the old one. The bitmap must not be null.
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        memoryCache.put(key, bitmap);
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memoryCache.get(key);
    }
}
