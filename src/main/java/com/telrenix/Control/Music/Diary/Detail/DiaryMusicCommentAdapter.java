/*
 * Fills list rows with a friend's photo and nickname from a list of TelreNixFriend items, and
 * tapping the photo opens that friend's home page. When a row is first created, bindViewHolder
 * finds the row's child views and stores them in a holder kept in a shared field. initViewHolder
 * then sizes those views in proportion to the adapter's width and height, so the two must run in
 * that order. getView reads the holder back from the row's tag, so it relies on new rows being
 * tagged with that holder.
 */
package com.telrenix.Control.Music.Diary.Detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.User.TelreNixFriend;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

public class DiaryMusicCommentAdapter extends BaseArrayAdapter<TelreNixFriend> {

    /**
     * Row layout passed to the base adapter and also used by getView when it inflates a new row.
     */
    private static final int adapterViewResourceId = R.layout.row_music_diary_comment;
    /**
     * Holder for the row currently being built or shown; bindViewHolder and getView each overwrite
     * it, so it is only meaningful during one of those calls.
     */
    private MusicDiaryCommentViewHolder musicDiaryCommentViewHolder;

    public DiaryMusicCommentAdapter(BaseActivity activityContext, ArrayList<TelreNixFriend> collectMusicDiaryUserList, int width, int height) {
        super(activityContext, adapterViewResourceId, collectMusicDiaryUserList);
    }

    @Override
    protected Object bindViewHolder(View view) {
        musicDiaryCommentViewHolder = new MusicDiaryCommentViewHolder();
        musicDiaryCommentViewHolder.userNicknameView = (TextView) view.findViewById(R.id.nicknameView);
        musicDiaryCommentViewHolder.collectTimeView = (TextView) view.findViewById(R.id.collectTimeView);
        musicDiaryCommentViewHolder.collectedByOtherImage = (ImageView) view.findViewById(R.id.collectedByOtherImage);
        musicDiaryCommentViewHolder.userPhotoView = (MaterialImageView) view.findViewById(R.id.userPhotoView);
        musicDiaryCommentViewHolder.userInformationLayout = (RelativeLayout) view.findViewById(R.id.userInformationLayout);
        musicDiaryCommentViewHolder.informationLayout = (RelativeLayout) view.findViewById(R.id.informationLayout);
        musicDiaryCommentViewHolder.collectInformationLayout = (RelativeLayout) view.findViewById(R.id.collectInformationLayout);
        return initViewHolder();
    }

    /**
     * Scales the row's views from the height and width in scope, truncating to whole pixels. With
     * a height of 1000 and a width of 720, the photo becomes a 64 by 64 square with 21-pixel side
     * margins, and the icon becomes 25 by 25 with 10-pixel margins. It must follow bindViewHolder,
     * since it works on the holder that call just filled.
     */
    protected Object initViewHolder() {
        musicDiaryCommentViewHolder.userInformationLayout.getLayoutParams().height = (int) (height * 0.1);

        musicDiaryCommentViewHolder.userPhotoView.getLayoutParams().width = (int) (height * 0.064);
        musicDiaryCommentViewHolder.userPhotoView.getLayoutParams().height = musicDiaryCommentViewHolder.userPhotoView.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) musicDiaryCommentViewHolder.userPhotoView.getLayoutParams()).leftMargin = (int) (width * 0.03);
        ((RelativeLayout.LayoutParams) musicDiaryCommentViewHolder.userPhotoView.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) musicDiaryCommentViewHolder.userPhotoView.getLayoutParams()).leftMargin;

        ((RelativeLayout.LayoutParams) musicDiaryCommentViewHolder.collectInformationLayout.getLayoutParams()).topMargin = (int) (height * 0.006);
        musicDiaryCommentViewHolder.collectedByOtherImage.getLayoutParams().width = (int) (height * 0.025);
        musicDiaryCommentViewHolder.collectedByOtherImage.getLayoutParams().height = musicDiaryCommentViewHolder.collectedByOtherImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) musicDiaryCommentViewHolder.collectedByOtherImage.getLayoutParams()).leftMargin = (int) (width * 0.015);
        ((RelativeLayout.LayoutParams) musicDiaryCommentViewHolder.collectedByOtherImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) musicDiaryCommentViewHolder.collectedByOtherImage.getLayoutParams()).leftMargin;

        // TextView.setTextSize with a single float takes scaled pixels, so these sizes follow the
        // user's font scale rather than the row height.
        musicDiaryCommentViewHolder.userNicknameView.setTextSize(13.5f);
        musicDiaryCommentViewHolder.collectTimeView.setTextSize(12.0f);

        return musicDiaryCommentViewHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder, so only a new row is inflated and sized.
        if (convertView == null)
            convertView = createConvertView(parent, adapterViewResourceId);

        musicDiaryCommentViewHolder = (MusicDiaryCommentViewHolder) convertView.getTag();
        TelreNixFriend songFriend = getItem(position);

        musicDiaryCommentViewHolder.userPhotoView.setImageBitmap(songFriend.getPhoto());
        musicDiaryCommentViewHolder.userNicknameView.setText(songFriend.getNickname());

        musicDiaryCommentViewHolder.userPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up again at tap time using the position captured when the row
                // was drawn, so the tap opens whichever friend sits at that position when it
                // happens.
                int songFriendUserId = getItem(position).getUserId();
                TelreNixFriend.GoHomePage(activityContext, songFriendUserId);
            }
        });
        return convertView;
    }

    public class MusicDiaryCommentViewHolder {
        public RelativeLayout userInformationLayout;
        public RelativeLayout informationLayout;
        public RelativeLayout collectInformationLayout;
        public MaterialImageView userPhotoView;
        public TextView userNicknameView, collectTimeView;
        public ImageView collectedByOtherImage;
    }
}
