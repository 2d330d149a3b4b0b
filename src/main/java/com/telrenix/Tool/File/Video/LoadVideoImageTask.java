package com.telrenix.Tool.File.Video;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.NetworkFunction;

/**
 * Loads a chat video's thumbnail off the main thread. Once cached, the adapter is refreshed so its
 * row is bound again with the thumbnail's size and click.
 */
public class LoadVideoImageTask extends AsyncTask<Object, Void, Bitmap> {

    private String localThumb;
    private ImageView imageView;
    private EMMessage message;
    private BaseAdapter adapter;

    public LoadVideoImageTask(Activity activity) {
    }

    @Override
    protected Bitmap doInBackground(Object... objects) {
        // Expects local thumbnail path, remote thumbnail url, ImageView, message and adapter.
        localThumb = (String) objects[0];
        String remoteDir = (String) objects[1];
        imageView = (ImageView) objects[2];
        message = (EMMessage) objects[3];
        adapter = (BaseAdapter) objects[4];
        if (FileFunction.IsFileExists(localThumb)) {
            return ImageUtils.decodeScaleImage(localThumb, 160, 160);
        }
        return remoteDir == null ? null : ImageFunction.GetImageFromWeb(remoteDir);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            ImageFunction.CacheBitmap(localThumb, bitmap);
            imageView.setImageBitmap(bitmap);
            adapter.notifyDataSetChanged();
        } else if (message.status == EMMessage.Status.FAIL && NetworkFunction.isNetworkConnected()) {
            EMChatManager.getInstance().asyncFetchMessage(message);
        }
    }
}
