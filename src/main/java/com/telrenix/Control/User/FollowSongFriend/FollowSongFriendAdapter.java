/*
 * Binds BaseUser rows into the follow list and groups them into initial-letter sections for fast
 * scrolling through SectionIndexer. bindViewHolder caches each row's views in a ViewHolder, and
 * initViewHolder sizes them from the inherited width and height. getView then fills the nickname
 * and wires taps on the photo to the user's homepage and taps on the whisper area to a chat.
 * getSections builds the section labels and fills the two SparseIntArray maps that
 * getPositionForSection and getSectionForPosition read, so it must run before either of them. The
 * list must be sorted by header initial to get one section per letter.
 */
package com.telrenix.Control.User.FollowSongFriend;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;
import java.util.List;

public class FollowSongFriendAdapter extends BaseArrayAdapter<BaseUser> implements SectionIndexer {

    /**
     * Maps section index to the first row position of that section; created in getSections, so it
     * is null until that method has been called.
     */
    private SparseIntArray headerBeginPositionArray;
    /**
     * Maps row position to section index; also created in getSections. SparseIntArray.get returns
     * 0 for a missing key, so unknown rows and sections fall back to 0.
     */
    private SparseIntArray positionHeaderArray;

    public FollowSongFriendAdapter(BaseActivity activityContext, List<BaseUser> foundSongFriendList) {
        super(activityContext, R.layout.row_follow_song_friend, foundSongFriendList);
    }

    @Override
    protected Object bindViewHolder(View convertView) {
        // Each view is looked up once here and kept in the holder, so getView does not call
        // findViewById when a row is reused.
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.headerText = (TextView) convertView.findViewById(R.id.headerText);
        viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nicknameView);
        viewHolder.unreadMessageNumberView = (TextView) convertView.findViewById(R.id.unreadMessageNumberView);
        viewHolder.whisperText = (TextView) convertView.findViewById(R.id.whisperText);
        viewHolder.concernText = (TextView) convertView.findViewById(R.id.concernText);
        viewHolder.cancelConcernText = (TextView) convertView.findViewById(R.id.cancelConcernText);
        viewHolder.photoBackground = (ImageView) convertView.findViewById(R.id.photoBackground);
        viewHolder.whisperImage = (ImageView) convertView.findViewById(R.id.whisperImage);
        viewHolder.concernImage = (ImageView) convertView.findViewById(R.id.concernImage);
        viewHolder.cancelConcernImage = (ImageView) convertView.findViewById(R.id.cancelConcernImage);
        viewHolder.photoView = (MaterialImageView) convertView.findViewById(R.id.photoView);
        viewHolder.headerLayout = (RelativeLayout) convertView.findViewById(R.id.headerLayout);
        viewHolder.mainBodyLayout = (RelativeLayout) convertView.findViewById(R.id.mainBodyLayout);
        viewHolder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.photoLayout);
        viewHolder.songFriendInformationLayout = (RelativeLayout) convertView.findViewById(R.id.songFriendInformationLayout);
        viewHolder.whisperLayout = (RelativeLayout) convertView.findViewById(R.id.whisperLayout);
        viewHolder.concernLayout = (RelativeLayout) convertView.findViewById(R.id.concernLayout);
        viewHolder.cancelConcernLayout = (RelativeLayout) convertView.findViewById(R.id.cancelConcernLayout);
        return viewHolder;
    }

    @Override
    protected void initViewHolder(Object object) {
        ViewHolder viewHolder = (ViewHolder) object;
        // Worked sizes for a 1080 by 1920 screen: the row body is 192 high, the photo 172 square
        // (1920*0.09 = 172.8, truncated) and the photo area 192 square with side margins of 43
        // (1080*0.04 = 43.2).
        viewHolder.mainBodyLayout.getLayoutParams().height = (int) (height * 0.1f);
        viewHolder.photoView.getLayoutParams().width = (int) (height * 0.09f);
        viewHolder.photoView.getLayoutParams().height = viewHolder.photoView.getLayoutParams().width;
        // The background is 1.096 times the photo's width, so it comes out slightly larger than
        // the photo: 172 gives 188 (188.5, truncated).
        viewHolder.photoBackground.getLayoutParams().width = (int) (viewHolder.photoView.getLayoutParams().width * 1.096f);
        viewHolder.photoBackground.getLayoutParams().height = viewHolder.photoBackground.getLayoutParams().width;
        viewHolder.photoLayout.getLayoutParams().width = (int) (height * 0.1f);
        viewHolder.photoLayout.getLayoutParams().height = viewHolder.photoLayout.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.photoLayout.getLayoutParams()).leftMargin = (int) (width * 0.04f);
        ((RelativeLayout.LayoutParams) viewHolder.photoLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) viewHolder.photoLayout.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) viewHolder.songFriendInformationLayout.getLayoutParams()).topMargin = (int) (height * 0.015);
        // The whisper icon is the reference size: the concern and cancel-concern icons below copy
        // its width and top margin, so changing these lines resizes all three. With width 1080 it
        // is 54 square, and its margins are 28 (1920*0.015 = 28.8).
        viewHolder.whisperImage.getLayoutParams().width = (int) (width * 0.05f);
        viewHolder.whisperImage.getLayoutParams().height = viewHolder.whisperImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).topMargin = (int) (height * 0.015f);
        ((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).topMargin;
        // Both width and height copy the whisper icon's width, keeping this icon square.
        viewHolder.concernImage.getLayoutParams().width = viewHolder.whisperImage.getLayoutParams().width;
        viewHolder.concernImage.getLayoutParams().height = viewHolder.whisperImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.concernImage.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).topMargin;
        ((RelativeLayout.LayoutParams) viewHolder.concernImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).topMargin;
        viewHolder.cancelConcernImage.getLayoutParams().width = viewHolder.whisperImage.getLayoutParams().width;
        viewHolder.cancelConcernImage.getLayoutParams().height = viewHolder.whisperImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.cancelConcernImage.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).topMargin;
        ((RelativeLayout.LayoutParams) viewHolder.cancelConcernImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) viewHolder.whisperImage.getLayoutParams()).topMargin;
        ((RelativeLayout.LayoutParams) viewHolder.whisperText.getLayoutParams()).leftMargin = (int) (width * 0.0075f);
        ((RelativeLayout.LayoutParams) viewHolder.concernText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) viewHolder.whisperText.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) viewHolder.cancelConcernText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) viewHolder.whisperText.getLayoutParams()).leftMargin;
        // Text sizes are fixed values and do not scale with the screen like the layout sizes
        // above.
        viewHolder.nicknameView.setTextSize(17f);
        viewHolder.unreadMessageNumberView.setTextSize(12.5f);
        viewHolder.whisperText.setTextSize(15f);
        viewHolder.concernText.setTextSize(15f);
        viewHolder.cancelConcernText.setTextSize(15f);
    }

    /**
     * Holds the views of one row; instances come from bindViewHolder and are read back in getView
     * from the row's tag.
     */
    public class ViewHolder {
        public TextView headerText;
        public TextView nicknameView;
        public TextView unreadMessageNumberView;
        public TextView whisperText;
        public TextView concernText;
        public TextView cancelConcernText;
        public ImageView photoBackground;
        public ImageView whisperImage;
        public ImageView concernImage;
        public ImageView cancelConcernImage;
        public MaterialImageView photoView;
        public RelativeLayout headerLayout;
        public RelativeLayout mainBodyLayout;
        public RelativeLayout photoLayout;
        public RelativeLayout songFriendInformationLayout;
        public RelativeLayout whisperLayout;
        public RelativeLayout concernLayout;
        public RelativeLayout cancelConcernLayout;
    }

    private static final int adapterViewResourceId = R.layout.row_follow_song_friend;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = createConvertView(parent, R.layout.row_follow_song_friend);
        }
        // The cast expects the row's tag to hold a ViewHolder from bindViewHolder; any other tag
        // type would throw ClassCastException.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        BaseUser songFriend = getItem(position);
        viewHolder.nicknameView.setText(songFriend.getNickname());
        //设置查看用户主页点击事件
        viewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The user is looked up by position when tapped, not when bound. Because every
                // getView call replaces the listener, a reused row does not keep the position from
                // its earlier use.
                BaseUser.GoHomepage(activityContext, getItem(position).getUserId());
            }
        });
        viewHolder.whisperLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Whisper taps open a chat with the user id of the same row.
                TelreNixUserHelper.GoChat(activityContext, getItem(position).getUserId());
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    //同一首字母分组的方法汇总
    @Override
    public int getPositionForSection(int section) {
        // Reads the map built by getSections; a section index that was never stored returns 0, the
        // top of the list.
        return headerBeginPositionArray.get(section);
    }

    @Override
    public int getSectionForPosition(int position) {
        return positionHeaderArray.get(position);
    }

    @Override
    public Object[] getSections() {
        int songFriendNumber = getCount();
        List<String> headerList = new ArrayList<String>();
        headerBeginPositionArray = new SparseIntArray();
        positionHeaderArray = new SparseIntArray();
        headerList.add(getContext().getString(R.string.search_header));
        // Section 0 is the fixed search label and starts at row 0. positionHeaderArray's entry for
        // row 0 is overwritten in the first loop pass whenever the list is not empty.
        headerBeginPositionArray.put(0, 0);
        positionHeaderArray.put(0, 0);
        for (int i = 0; i < songFriendNumber; i++) {
            char header = getItem(i).getHeader();
            // Index of the current last section; the current row belongs to it unless a new
            // section is opened below.
            int headerBeginPosition = headerList.size() - 1;
            // A new section starts whenever the initial differs from the last section's header
            if (CommonFunction.notEmpty(headerList.get(headerBeginPosition)) && !headerList.get(headerBeginPosition).equals(String.valueOf(header))) {
                // Only the last label is compared, so initials A, B, A give four sections (search,
                // A, B, A) rather than three.
                headerList.add(String.valueOf(header));
                headerBeginPosition++;
                // For initials A, A, B, and a search label that notEmpty accepts, the labels
                // become search, A, B. headerBeginPositionArray is then {0:0, 1:0, 2:2} and
                // positionHeaderArray is {0:1, 1:1, 2:2}, so sections 0 and 1 both start at row 0.
                headerBeginPositionArray.put(headerBeginPosition, i);
            }
            positionHeaderArray.put(i, headerBeginPosition);
        }
        // The labels and both maps are rebuilt on every call, so the indexer reflects the list's
        // contents only as of the last getSections call.
        return headerList.toArray(new String[headerList.size()]);
    }

}
