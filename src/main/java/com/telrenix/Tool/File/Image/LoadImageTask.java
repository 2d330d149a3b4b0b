/*
 * Decodes a 160x160 chat image thumbnail on a background thread. It prefers the thumbnail file and
 * falls back to the full-size local file only for sent messages. On the UI thread the bitmap is
 * cached under the thumbnail path and shown in the ImageView. A click on that view opens
 * ShowBigImageActivity with either a local file Uri or the remote path, and marks a received
 * message as read. When nothing decodes and the message status is FAIL, a refetch is queued if the
 * network is up. The fields are filled in doInBackground, which AsyncTask runs before
 * onPostExecute, and the click listener reads them later.
 */
package com.telrenix.Tool.File.Image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.ImageUtils;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.TelreNix.TelreNixThreadPool;

import java.io.File;

public class LoadImageTask extends AsyncTask<Object,Void,Bitmap>
{
    private EMMessage message;
    private String    thumbnailPath;
    private String    localFullSizePath;
    private String    remotePath;
    private ImageView imageView;
    private Activity  activity;

    public LoadImageTask(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    protected Bitmap doInBackground(Object... objects)
    {
        // Arguments must be exactly the thumbnail path, full-size local path, remote path,
        // ImageView and message, in that order; any other count leaves the fields unset and
        // returns null.
        if(objects.length==5)
        {
            thumbnailPath     = (String)objects[0];
            localFullSizePath = (String)objects[1];
            remotePath        = (String)objects[2];
            imageView         = (ImageView)objects[3];
            message           = (EMMessage)objects[4];

            // A received message's full-size file is never decoded here, so a received message
            // with no thumbnail file yields null.
            if(FileFunction.IsFileExists(thumbnailPath))
                return ImageUtils.decodeScaleImage(thumbnailPath,160,160);
            else if(message.direct == EMMessage.Direct.SEND)
                if(FileFunction.IsFileExists(localFullSizePath))
                    return ImageUtils.decodeScaleImage(localFullSizePath,160,160);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap image)
    {
        if(image!=null)
        {
            // The bitmap is cached under the thumbnail path even when it came from the full-size
            // file, and the view's tag carries that same key.
            com.telrenix.Tool.Image.ImageCache.getInstance().put(thumbnailPath,image);
            imageView.setImageBitmap(image);
            imageView.setClickable(true);
            imageView.setTag(thumbnailPath);
            imageView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    if (CommonFunction.notEmpty(thumbnailPath))
                    {
                        Intent intent = new Intent(activity, ShowBigImageActivity.class);
                        File file = new File(localFullSizePath);
                        // A full-size file already on disk is passed as a Uri; otherwise the
                        // viewer gets the remote path to load from.
                        if (file.exists())
                        {
                            Uri uri = Uri.fromFile(file);
                            intent.putExtra("uri", uri);
                        }
                        else
                        {
                            intent.putExtra("remotepath", remotePath);
                        }
                        if (message.getChatType() != EMMessage.ChatType.Chat)
                        {

                        }
                        // Opening a received, unacknowledged image sends a read receipt once: the
                        // flag is set before the call so later taps skip it, and a failed ack is
                        // only logged.
                        if (message != null && message.direct == EMMessage.Direct.RECEIVE && !message.isAcked)
                        {
                            message.isAcked = true;
                            try
                            {
                                EMChatManager.getInstance().ackMessageRead(message.getFrom(), message.getMsgId());
                            } catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                        activity.startActivity(intent);
                    }
                }
            });
        }
        else if(message.status == EMMessage.Status.FAIL)
        {
            // A failed message whose image could not be decoded is refetched on the shared fixed
            // pool only while online; offline nothing happens.
            if (NetworkFunction.isNetworkConnected())
            {
                TelreNixThreadPool.getThreadPool().addFixedTask(
                        new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                EMChatManager.getInstance().asyncFetchMessage(message);
                            }
                        }
                );
            }
        }
    }
}
