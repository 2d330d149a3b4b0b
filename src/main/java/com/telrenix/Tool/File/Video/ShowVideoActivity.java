/*
 * Shows a video in a VideoView with standard media controls. initData passes the intent's
 * "localpath" and "remotepath" extras to the inherited show, and showFile receives a local path,
 * hides the loading layout and starts playback from that file.
 */
package com.telrenix.Tool.File.Video;

import android.net.Uri;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.telrenix.R;
import com.telrenix.Tool.File.ShowNormalFileActivity;

import java.io.File;

/**
 * Plays a chat video ("localpath"), first downloading it from "remotepath" when it is missing.
 */
public class ShowVideoActivity extends ShowNormalFileActivity {

    private VideoView videoView;
    private View loadingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_video;
    }

    @Override
    protected void bindView() {
        // Calls the parent's binding first, so the views bound there are ready before the two
        // views found here.
        super.bindView();
        videoView = (VideoView) findViewById(R.id.mVideoView);
        loadingLayout = findViewById(R.id.loading_layout);
    }

    @Override
    protected void initData() {
        show(getIntent().getStringExtra("localpath"), getIntent().getStringExtra("remotepath"));
    }

    @Override
    protected void showFile(String localPath) {
        loadingLayout.setVisibility(View.GONE);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.fromFile(new File(localPath)));
        videoView.start();
    }
}
