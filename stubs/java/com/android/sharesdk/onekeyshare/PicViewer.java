// Stand-in for the onekeyshare library (com.android.sharesdk.onekeyshare): shows one picture full
// screen; a tap closes it.
package com.android.sharesdk.onekeyshare;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.mob.tools.FakeActivity;

public class PicViewer extends FakeActivity implements View.OnClickListener {
    private Bitmap bitmap;

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public void onCreate() {
        ImageView imageView = new ImageView(activity);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(this);
        activity.setContentView(imageView);
    }

    public void onClick(View v) {
        finish();
    }
}
