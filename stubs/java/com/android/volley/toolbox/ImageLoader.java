// Stand-in for Volley's ImageLoader (modified fork): fetches an image through the queue (so its
// bytes land in the queue's cache under the url) and hands the decoded bitmap to a listener.
package com.android.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

public class ImageLoader {

    public interface ImageListener extends Response.ErrorListener {
        void onResponse(Bitmap bitmap);
    }

    private final RequestQueue requestQueue;

    public ImageLoader(RequestQueue requestQueue) {
        this.requestQueue = requestQueue;
    }

    /**
     * Shows the image in the view once it arrives. On failure the view keeps what it shows (the
     * caller has already put the default image of typeId there).
     */
    public static ImageListener getImageListener(final String url, final int typeId, final ImageView imageView) {
        return new ImageListener() {
            @Override
            public void onResponse(Bitmap bitmap) {
                if (imageView != null && bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(com.android.volley.VolleyError error) {
            }
        };
    }

    public void get(String url, final ImageListener listener) {
        requestQueue.add(new Request<Bitmap>(url, listener::onResponse, listener) {
            @Override
            protected Bitmap parseResponse(byte[] data, String charset) {
                return BitmapFactory.decodeByteArray(data, 0, data.length);
            }
        });
    }
}
