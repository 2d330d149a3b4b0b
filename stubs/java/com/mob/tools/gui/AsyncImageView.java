// Stand-in for the mob tools library (com.mob.tools.gui): an ImageView that loads its picture from a URL.
package com.mob.tools.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

public class AsyncImageView extends ImageView {
    private String url;

    public AsyncImageView(Context context) {
        super(context);
    }

    // Shows defaultImage (none when 0) until the picture at url has loaded.
    public void execute(final String url, int defaultImage) {
        this.url = url;
        Bitmap cached = BitmapProcessor.getBitmapFromCache(url);
        if (cached != null) {
            setImageBitmap(cached);
            return;
        }
        if (defaultImage != 0) {
            setImageResource(defaultImage);
        } else {
            setImageBitmap(null);
        }
        if (url == null) {
            return;
        }
        new Thread() {
            @Override
            public void run() {
                try {
                    final Bitmap bitmap = BitmapProcessor.load(url);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // The view may have been rebound to another URL meanwhile.
                            if (url.equals(AsyncImageView.this.url)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }
}
