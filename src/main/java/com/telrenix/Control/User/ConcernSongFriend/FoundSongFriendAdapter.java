/*
 * Fills the rows of a list of found song friends: each row shows a friend's nickname, avatar, song
 * name, artist and a shared music picture, plus whisper, concern and cancel-concern buttons.
 * bindViewHolder looks up a row's views into the shared foundSongFriendViewHolder field, and
 * initViewHolder then sizes them from the inherited width and height, so bind must run before
 * init. getView reads the holder back from the row's tag, takes the friend from a global cache or
 * builds a minimal one, and wires clicks to the home page, chat and the activity's concern
 * callbacks.
 */
package com.telrenix.Control.User.ConcernSongFriend;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.FoundSongFriend;
import com.telrenix.Model.User.TelreNixFriend;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.List;

public class FoundSongFriendAdapter extends BaseArrayAdapter<FoundSongFriend> {
    /**
     * The single row layout, used both by the constructor and when getView inflates a new row.
     */
    private static final int adapterViewResourceId = R.layout.row_found_song_friend;
    /**
     * Shared scratch slot: bindViewHolder fills it, initViewHolder sizes what it holds, and
     * getView overwrites it with the holder of whichever row it is binding.
     */
    private FoundSongFriendViewHolder foundSongFriendViewHolder;
    /**
     * Loaded lazily on the first getView and then reused for every row's music picture.
     */
    private Bitmap musicImage;

    /**
     * Caches a row's child views so that rebinding a recycled row needs no further findViewById
     * calls.
     */
    public class FoundSongFriendViewHolder {
        public TextView nicknameView;
        public TextView songNameView;
        public TextView artistNameView;
        public TextView whisperText;
        public TextView concernText;
        public TextView cancelConcernText;
        public ImageView musicImageView;
        public ImageView whisperImage;
        public ImageView concernImage;
        public ImageView cancelConcernImage;
        public MaterialImageView photoView;
        public RelativeLayout foundSongFriendLayout;
        public RelativeLayout mainBodyLayout;
        public RelativeLayout informationLayout;
        public RelativeLayout userInformationLayout;
        public RelativeLayout photoLayout;
        public RelativeLayout musicInformationLayout;
        public RelativeLayout whisperLayout;
        public RelativeLayout concernLayout;
        public RelativeLayout cancelConcernLayout;
    }

    /**
     * The list is handed straight to the base adapter, which serves it through getItem(position).
     */
    public FoundSongFriendAdapter(BaseActivity activityContext, List<FoundSongFriend> foundSongFriendList) {
        super(activityContext, adapterViewResourceId, foundSongFriendList);
    }

    @Override
    protected void bindViewHolder(View view) {
        // A new holder is made for each inflated row; the field then points at it until the next
        // bind or getView.
        foundSongFriendViewHolder = new FoundSongFriendViewHolder();
        foundSongFriendViewHolder.nicknameView = (TextView) view.findViewById(R.id.nicknameView);
        foundSongFriendViewHolder.songNameView = (TextView) view.findViewById(R.id.musicNameView);
        foundSongFriendViewHolder.artistNameView = (TextView) view.findViewById(R.id.artistNameView);
        foundSongFriendViewHolder.whisperText = (TextView) view.findViewById(R.id.whisperText);
        foundSongFriendViewHolder.concernText = (TextView) view.findViewById(R.id.concernText);
        foundSongFriendViewHolder.cancelConcernText = (TextView) view.findViewById(R.id.cancelConcernText);
        foundSongFriendViewHolder.musicImageView = (ImageView) view.findViewById(R.id.musicImageView);
        foundSongFriendViewHolder.whisperImage = (ImageView) view.findViewById(R.id.whisperImage);
        foundSongFriendViewHolder.concernImage = (ImageView) view.findViewById(R.id.concernImage);
        foundSongFriendViewHolder.cancelConcernImage = (ImageView) view.findViewById(R.id.cancelConcernImage);
        // The avatar is a MaterialImageView, so this cast fails if the layout holds a plain view
        // under this id.
        foundSongFriendViewHolder.photoView = (MaterialImageView) view.findViewById(R.id.photoView);
        foundSongFriendViewHolder.foundSongFriendLayout = (RelativeLayout) view.findViewById(R.id.foundSongFriendLayout);
        foundSongFriendViewHolder.mainBodyLayout = (RelativeLayout) view.findViewById(R.id.mainBodyLayout);
        foundSongFriendViewHolder.informationLayout = (RelativeLayout) view.findViewById(R.id.informationLayout);
        foundSongFriendViewHolder.userInformationLayout = (RelativeLayout) view.findViewById(R.id.userInformationLayout);
        foundSongFriendViewHolder.photoLayout = (RelativeLayout) view.findViewById(R.id.photoLayout);
        foundSongFriendViewHolder.musicInformationLayout = (RelativeLayout) view.findViewById(R.id.musicInformationLayout);
        foundSongFriendViewHolder.whisperLayout = (RelativeLayout) view.findViewById(R.id.whisperLayout);
        foundSongFriendViewHolder.concernLayout = (RelativeLayout) view.findViewById(R.id.concernLayout);
        foundSongFriendViewHolder.cancelConcernLayout = (RelativeLayout) view.findViewById(R.id.cancelConcernLayout);
    }

    /**
     * Every margin below casts to RelativeLayout.LayoutParams, so each of these views must sit
     * directly inside a RelativeLayout or the cast throws.
     */
    @Override
    protected Object initViewHolder() {
        //垂直方向-----------------
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.foundSongFriendLayout.getLayoutParams()).topMargin = (int) (0.015 * height);
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.foundSongFriendLayout.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.foundSongFriendLayout.getLayoutParams()).topMargin;
        //水平方向-----------------
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.foundSongFriendLayout.getLayoutParams()).leftMargin = (int) (width * 0.03);
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.foundSongFriendLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.foundSongFriendLayout.getLayoutParams()).leftMargin;
        //正方形-----------------
        //音乐图片
        foundSongFriendViewHolder.musicImageView.getLayoutParams().width = (int) (height * 0.225);
        // The music picture is kept square: with height 1920 the width is 0.225 × 1920 = 432, and
        // the height copies it.
        foundSongFriendViewHolder.musicImageView.getLayoutParams().height = foundSongFriendViewHolder.musicImageView.getLayoutParams().width;
        // The information block takes the same height as the music picture, so the text and
        // buttons line up beside it.
        foundSongFriendViewHolder.informationLayout.getLayoutParams().height = foundSongFriendViewHolder.musicImageView.getLayoutParams().width;
        //头像
        foundSongFriendViewHolder.photoView.getLayoutParams().width = (int) (height * 0.09);
        // Avatar kept square: with height 1920, 0.09 × 1920 = 172.8 truncates to 172. Its four
        // margins then all copy leftMargin, e.g. 0.025 × 1080 = 27.
        foundSongFriendViewHolder.photoView.getLayoutParams().height = foundSongFriendViewHolder.photoView.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.photoView.getLayoutParams()).leftMargin = (int) (width * 0.025);
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.photoView.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.photoView.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.photoView.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.photoView.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.photoView.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.photoView.getLayoutParams()).leftMargin;
        //歌曲信息
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.musicInformationLayout.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.photoView.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.artistNameView.getLayoutParams()).topMargin = (int) (height * 0.006);
        //密语图标
        foundSongFriendViewHolder.whisperImage.getLayoutParams().width = (int) (width * 0.06);
        // With width 1080 the icon is 0.06 × 1080 = 64.8, truncated to 64, on both sides; its top
        // and bottom margins are 0.005 × 1920 = 9.
        foundSongFriendViewHolder.whisperImage.getLayoutParams().height = foundSongFriendViewHolder.whisperImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.whisperImage.getLayoutParams()).topMargin = (int) (height * 0.005);
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.whisperImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.whisperImage.getLayoutParams()).topMargin;
        //关注图标
        foundSongFriendViewHolder.concernImage.getLayoutParams().width = foundSongFriendViewHolder.whisperImage.getLayoutParams().width;
        // The concern icon copies the whisper icon's size and margins, so the three buttons stay
        // equal; it must run after the whisper icon is sized.
        foundSongFriendViewHolder.concernImage.getLayoutParams().height = foundSongFriendViewHolder.whisperImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.concernImage.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.whisperImage.getLayoutParams()).topMargin;
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.concernImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.whisperImage.getLayoutParams()).topMargin;
        //取消关注图标
        foundSongFriendViewHolder.cancelConcernImage.getLayoutParams().width = foundSongFriendViewHolder.whisperImage.getLayoutParams().width;
        // Same copy for the cancel-concern icon, which shares the concern button's slot.
        foundSongFriendViewHolder.cancelConcernImage.getLayoutParams().height = foundSongFriendViewHolder.whisperImage.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.cancelConcernImage.getLayoutParams()).topMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.whisperImage.getLayoutParams()).topMargin;
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.cancelConcernImage.getLayoutParams()).bottomMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.whisperImage.getLayoutParams()).topMargin;
        //密语、关注、取消关注文字
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.whisperText.getLayoutParams()).leftMargin = (int)(width*0.0075);
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.concernText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.whisperText.getLayoutParams()).leftMargin;
        ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.cancelConcernText.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams) foundSongFriendViewHolder.whisperText.getLayoutParams()).leftMargin;
        //字体大小=============
        foundSongFriendViewHolder.nicknameView.setTextSize(17F);
        // setTextSize(float) takes scaled pixels, so these sizes follow the user's font scale
        // rather than the screen-relative width and height used for margins.
        foundSongFriendViewHolder.songNameView.setTextSize(11.5F);
        foundSongFriendViewHolder.artistNameView.setTextSize(17F);
        foundSongFriendViewHolder.whisperText.setTextSize(15F);
        foundSongFriendViewHolder.concernText.setTextSize(15F);
        foundSongFriendViewHolder.cancelConcernText.setTextSize(15F);
        // The returned holder is the object getView later expects to read back from the row's tag.
        return foundSongFriendViewHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only a null convertView is inflated; a recycled row keeps its holder and its earlier
        // visibility state.
        if (convertView == null) convertView = createConvertView(parent, adapterViewResourceId);
        // The cast assumes the row's tag holds a FoundSongFriendViewHolder; reassigning the field
        // here lets the code below use this row's views.
        foundSongFriendViewHolder = (FoundSongFriendViewHolder) convertView.getTag();
        final FoundSongFriend foundSongFriend = getItem(position);
        // The global cache is tried first so a friend already known to the app shows its full
        // data, including pass state and photo.
        TelreNixFriend songFriend = Variable.userSparseArray.get(foundSongFriend.getSongFriendUserId());
        if (songFriend == null) {
            // On a cache miss a minimal friend is built from the id, and the nickname comes from
            // the found item, so the row still has a name.
            songFriend = TelreNixFriend.GetSimpleSongFriend(foundSongFriend.getSongFriendUserId());
            songFriend.setNickname(foundSongFriend.getSongFriendNickname());
        }
        // Show either the concern or the cancel-concern button depending on the pass state
        if (foundSongFriendViewHolder.cancelConcernLayout.getVisibility() == View.VISIBLE) {
            // A recycled row that showed cancel-concern for a friend with isPass other than 1 is
            // switched back to the concern button.
            if (songFriend.getIsPass() != 1) {
                foundSongFriendViewHolder.concernLayout.setVisibility(View.VISIBLE);
                foundSongFriendViewHolder.cancelConcernLayout.setVisibility(View.GONE);
            }
        } else {
            // Rows showing concern switch to cancel-concern only when isPass is exactly 1; any
            // other value leaves them as they are.
            if (songFriend.getIsPass() == 1) {
                foundSongFriendViewHolder.concernLayout.setVisibility(View.GONE);
                foundSongFriendViewHolder.cancelConcernLayout.setVisibility(View.VISIBLE);
            }
        }
        if (musicImage == null) {
            // Fetched once; later rows reuse the same bitmap instead of fetching it again.
            musicImage = ImageFunction.getDefaultMusicImage();
        }
        foundSongFriendViewHolder.nicknameView.setText(songFriend.getNickname());
        foundSongFriendViewHolder.songNameView.setText(foundSongFriend.getSongName());
        // The artist name gets a fixed label prefix before it is shown.
        foundSongFriendViewHolder.artistNameView.setText("歌手:" + foundSongFriend.getArtistName());
        // getPhoto is called with false on both the cached friend and a minimal one built on a
        // miss.
        foundSongFriendViewHolder.photoView.setImageBitmap(songFriend.getPhoto(false));
        foundSongFriendViewHolder.musicImageView.setImageBitmap(musicImage);
        foundSongFriendViewHolder.musicImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Listeners are set again on each bind, so a recycled row never keeps the previous row's
        // position.
        foundSongFriendViewHolder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by position at click time rather than taken from the
                // captured foundSongFriend. Like the other actions, this uses
                // getSongFriendUserId.
                TelreNixFriend.GoHomePage(activityContext, getItem(position).getSongFriendUserId());
            }
        });
        foundSongFriendViewHolder.whisperLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a chat with the row's friend, again reading the item by position when
                // tapped.
                TelreNixFriend.GoChat(activityContext, getItem(position).getSongFriendUserId());
            }
        });
        foundSongFriendViewHolder.concernLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the id is passed; the activity's static callback handles the concern
                // request.
                ConcernSongFriendActivity.notifyConcern(getItem(position).getSongFriendUserId());
            }
        });
        foundSongFriendViewHolder.cancelConcernLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This lookup uses the signed-in user's own song-friend array, not the global
                // cache used for display, and the local variable shadows the outer songFriend.
                final TelreNixFriend songFriend = TelreNixUser.getUser().getSongFriendSparseArray().get(getItem(position).getSongFriendUserId());
                // If the friend is not among the user's song friends, the tap does nothing.
                if (songFriend != null) ConcernSongFriendActivity.notifyCancelConcern(songFriend);

            }
        });
        // The same view is handed back whether it was newly inflated or recycled.
        return convertView;
    }
}
