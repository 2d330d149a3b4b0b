/*
 * Picks one image source and shows it in an OperableImageView, hiding the progress bar through
 * showImage. The sources are tried in order: a bitmap from the local path, a background load of an
 * existing file, a download from the remote path, and then a default image. The image view's click
 * listener ends the activity.
 */
package com.telrenix.Tool.File.Image;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;

/**
 * Full-size chat image: a local file ("uri") or, failing that, the image at "remotepath".
 * A tap closes it.
 */
public class ShowBigImageActivity extends BaseActivity {

    private OperableImageView imageView;
    private ProgressBar loadLocalProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_show_big_image);
    }

    @Override
    protected void bindView() {
        imageView = (OperableImageView) findViewById(R.id.image);
        loadLocalProgressBar = (ProgressBar) findViewById(R.id.pb_load_local);
    }

    @Override
    protected void initData() {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Uri uri = getIntent().getParcelableExtra("uri");
        final String remotePath = getIntent().getStringExtra("remotepath");
        // The uri's path wins. Otherwise the remote path is turned into a local path by
        // getEMLocalImageUrl. With neither, path stays null and only the default image remains.
        String path = uri != null ? uri.getPath() : remotePath != null ? ImageFunction.getEMLocalImageUrl(remotePath) : null;
        Bitmap bitmap = path == null ? null : ImageFunction.GetBitmap(path);
        if (bitmap != null) {
            showImage(bitmap);
        } else if (FileFunction.IsFileExists(path)) {
            // LoadLocalImageTask receives the view and the progress bar, so this branch leaves
            // both to it.
            new LoadLocalImageTask(width, height).execute(path, imageView, loadLocalProgressBar);
        } else if (remotePath != null) {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... voids) {
                    return ImageFunction.GetImageFromWeb(remotePath);
                }

                @Override
                protected void onPostExecute(Bitmap result) {
                    // A failed download also ends in the default image, so the bar is hidden
                    // either way.
                    showImage(result != null ? result : ImageFunction.GetBitmapByResourceId(R.drawable.default_image));
                }
            }.execute();
        } else {
            showImage(ImageFunction.GetBitmapByResourceId(R.drawable.default_image));
        }
    }

    private void showImage(Bitmap bitmap) {
        loadLocalProgressBar.setVisibility(View.INVISIBLE);
        imageView.setImageBitmap(bitmap);
    }
}
