// Stand-in for the mob tools library (com.mob.tools.gui): downloads images and keeps recent ones.
package com.mob.tools.gui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapProcessor {
    private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(40);

    public static Bitmap getBitmapFromCache(String url) {
        return url == null ? null : cache.get(url);
    }

    // Blocking: call off the main thread.
    public static Bitmap load(String url) throws IOException {
        Bitmap bitmap = getBitmapFromCache(url);
        if (bitmap == null) {
            InputStream in = new URL(url).openStream();
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
            if (bitmap != null) {
                cache.put(url, bitmap);
            }
        }
        return bitmap;
    }
}
