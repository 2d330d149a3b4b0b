/*
 * Decodes a local image in the background at the width and height given to the constructor. It
 * then hides the progress bar and shows the result in an OperableImageView. A successful decode is
 * cached under its path; a failed one shows the default image instead.
 */
package com.telrenix.Tool.File.Image;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.easemob.util.ImageUtils;
import com.telrenix.R;
import com.telrenix.Tool.Function.ImageFunction;

public class LoadLocalImageTask extends AsyncTask<Object,Void,Bitmap>
{
    private OperableImageView operableImageView;
    private ProgressBar       progressBar;
    private String            path;
    private int               width;
    private int               height;

    public LoadLocalImageTask(int width,int height)
    {
        this.width  = width;
        this.height = height;
    }

    @Override
    protected Bitmap doInBackground(Object... objects)
    {
        Bitmap bitmap = null;
        // Expects the path, the OperableImageView and the ProgressBar, in that order; any other
        // count decodes nothing.
        if(objects.length==3)
        {
            path = (String)objects[0];
            operableImageView = (OperableImageView)objects[1];
            progressBar       = (ProgressBar)objects[2];
            bitmap = ImageUtils.decodeScaleImage(path,width,height);
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result)
    {
        super.onPostExecute(result);
        if(result!=null)
            com.telrenix.Tool.Image.ImageCache.getInstance().put(path, result);
        else
            result = ImageFunction.GetBitmapByResourceId(R.drawable.default_image);

        // The image view is revealed whether or not decoding succeeded, so the spinner is replaced
        // in both cases.
        progressBar.setVisibility(View.INVISIBLE);
        operableImageView.setVisibility(View.VISIBLE);
        operableImageView.setImageBitmap(result);
    }
}
