/*
 * Keeps decoded bitmaps in one process-wide least-recently-used cache shared through getInstance;
 * get and put ignore null keys, put also ignores null bitmaps, and clear empties the whole cache.
 */
package com.telrenix.Tool.Image;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * In-memory bitmap cache keyed by path or cache key, sized to an eighth of the heap.
 */
public class ImageCache {
    private static ImageCache instance;

    private LruCache<String, Bitmap> cache;

    private ImageCache() {
        // The limit and sizeOf are both in bytes, so the cache holds at most an eighth of the
        // heap, e.g. 32 MB of bitmaps on a 256 MB heap, and it drops the least recently used
        // bitmaps first once full.
        cache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    public Bitmap get(String key) {
        return key == null ? null : cache.get(key);
    }

    public void put(String key, Bitmap bitmap) {
        if (key != null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public void clear() {
        cache.evictAll();
    }
}
