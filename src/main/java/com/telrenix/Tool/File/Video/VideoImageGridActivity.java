/*
 * Lists every video the MediaStore reports on external storage in a grid and returns the chosen
 * one to the caller. initData fills videoList from one query. The adapter then shows size and
 * duration text in each cell, with a thumbnail taken from ImageFunction's cache or loaded in the
 * background and cached. videoList is shared: the adapter is built on it and the click listener
 * indexes it by grid position, so both see the same order.
 */
package com.telrenix.Tool.File.Video;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.File.Voice.VideoEntity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.FileFunction;
import com.telrenix.Tool.Function.ImageFunction;

import java.util.ArrayList;

/**
 * Grid of the videos on the device. Choosing one returns RESULT_OK with "Path" and "Duration"
 * (milliseconds).
 */
public class VideoImageGridActivity extends BaseActivity {

    private GridView videoImageGridView;
    private ArrayList<VideoEntity> videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(R.layout.activity_video_image);
    }

    @Override
    protected void bindView() {
        videoImageGridView = (GridView) findViewById(R.id.videoImageGridView);
    }

    @Override
    protected void initData() {
        // The list is created before setAdapter because the adapter's constructor takes this same
        // list.
        videoList = new ArrayList<>();
        // The projection order fixes the indexes read below: 0 is _ID, 1 is DATA (the file path),
        // 2 is SIZE, 3 is DURATION and 4 is TITLE. Reordering it means changing every getInt and
        // getString index.
        Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA, MediaStore.Video.Media.SIZE,
                        MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE},
                null, null, MediaStore.Video.Media.DEFAULT_SORT_ORDER);
        // A null cursor leaves the list empty, so the grid shows no cells.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                VideoEntity videoEntity = new VideoEntity();
                videoEntity.ID = cursor.getInt(0);
                videoEntity.filePath = cursor.getString(1);
                videoEntity.size = cursor.getInt(2);
                videoEntity.duration = cursor.getInt(3);
                videoEntity.title = cursor.getString(4);
                videoList.add(videoEntity);
            }
            cursor.close();
        }
        videoImageGridView.setAdapter(new VideoImageAdapter());
        videoImageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VideoEntity videoEntity = videoList.get(position);
                // Duration is the MediaStore value in milliseconds, read as an int; the caller
                // reads "Path" and "Duration" from the result intent.
                setResult(RESULT_OK, new Intent().putExtra("Path", videoEntity.filePath).putExtra("Duration", videoEntity.duration));
                finish();
            }
        });
    }

    private class VideoImageAdapter extends ArrayAdapter<VideoEntity> {

        VideoImageAdapter() {
            super(VideoImageGridActivity.this, R.layout.row_video_image, videoList);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Only freshly inflated rows get the image height of width / 3, because recycled rows
            // already carry it.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.row_video_image, parent, false);
                convertView.findViewById(R.id.imageView).getLayoutParams().height = width / 3;
            }
            final VideoEntity videoEntity = getItem(position);
            ((TextView) convertView.findViewById(R.id.chatting_size_iv)).setText(FileFunction.FormatFileSize(videoEntity.size));
            ((TextView) convertView.findViewById(R.id.chatting_length_iv)).setText(CommonFunction.FormatMusicDuration(videoEntity.duration));
            final ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);
            // The tag records which file this ImageView shows now. A recycled view gets a new tag,
            // so a late thumbnail for an earlier row is checked against it.
            imageView.setTag(videoEntity.filePath);
            Bitmap bitmap = ImageFunction.GetBitmap(videoEntity.filePath);
            imageView.setImageBitmap(bitmap);
            if (bitmap == null) {
                // Thumbnails are read off the main thread and kept in the image cache.
                new AsyncTask<Void, Void, Bitmap>() {
                    @Override
                    protected Bitmap doInBackground(Void... voids) {
                        return MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), videoEntity.ID,
                                MediaStore.Video.Thumbnails.MICRO_KIND, null);
                    }

                    @Override
                    protected void onPostExecute(Bitmap thumbnail) {
                        if (thumbnail != null) {
                            ImageFunction.CacheBitmap(videoEntity.filePath, thumbnail);
                            // Even when the view has moved on to another row, the thumbnail is
                            // still cached above, so GetBitmap finds it when that file's row is
                            // drawn again.
                            if (videoEntity.filePath.equals(imageView.getTag())) {
                                imageView.setImageBitmap(thumbnail);
                            }
                        }
                    }
                }.execute();
            }
            return convertView;
        }
    }
}
