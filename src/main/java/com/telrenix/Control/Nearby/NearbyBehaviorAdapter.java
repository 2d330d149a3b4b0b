/*
 * Shows nearby users' behaviors as list rows. Each row has an avatar, a voice clip with a play
 * icon, and a music snippet with a play/pause toggle, plus a swipe-out side menu that reports the
 * row's user. Rows are recycled: bindViewHolder finds the views, initViewHolder sizes them from
 * screen dimensions, and getView refills every recycled row from its Behavior. Each row sets its
 * voice and music visuals both ways from shared player state in VoiceFunction and MusicFunction.
 * Music clicks call notifyDataSetChanged so every row redraws against the new playback state.
 */
package com.telrenix.Control.Nearby;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.ReportText;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixFriend;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseSideArrayAdapter;
import com.telrenix.Tool.BaseClass.BaseSideViewHolder;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Interface.SideListMenuClickInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.ListSide.ListSideMenu;
import com.telrenix.Tool.View.ListSide.ListSideMenuContainer;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

public class NearbyBehaviorAdapter extends BaseSideArrayAdapter<Behavior>
{
    /**
     * Row layout passed to the base constructor.
     */
    private final static int adapterViewResourceId = R.layout.row_nearby_behavior;
    /**
     * Holds the single report menu that is attached to every row.
     */
    private ListSideMenuContainer listSideMenuContainer;

    /**
     * Base row height in pixels, 17% of the inherited height value; every size in initViewHolder
     * is scaled from it.
     */
    private int listViewHeight;

    /**
     * Shared scratch holder: bindViewHolder stores the new holder here before initViewHolder reads
     * it, and getView overwrites it with each row's tag.
     */
    private NearbyBehaviorViewHolder viewHolder;

    /**
     * Passed unchanged to VoiceFunction.SwitchPlayVoice whenever a row's voice icon is clicked.
     */
    private VoicePlayerInterface voicePlayerInterface;
    /**
     * Only one running voice animation is tracked at a time, so only it can be stopped later.
     */
    private AnimationDrawable voiceAnimationDrawable;

    public NearbyBehaviorAdapter(BaseActivity activityContext, ArrayList<Behavior> nearbyBehaviorList, VoicePlayerInterface voicePlayerInterface)
    {
        super(activityContext, adapterViewResourceId, nearbyBehaviorList);
        this.voicePlayerInterface = voicePlayerInterface;
        // Runs after the base constructor because it reads width and height, which are not
        // declared in this class.
        initAdapterData();
    }

    /**
     * Caches a row's views so recycled rows skip repeated findViewById lookups.
     */
    public class NearbyBehaviorViewHolder extends BaseSideViewHolder
    {
        public View voicePlayingView;

        public RelativeLayout nearbyBehaviorLayout;
        public RelativeLayout photoLayout;
        public RelativeLayout behaviorMainBodyLayout;
        public RelativeLayout behaviorStateInformationLayout;
        public RelativeLayout musicInformationLayout;
        public RelativeLayout behaviorInformationLayout;
        public RelativeLayout musicPlayToggleLayout;

        public MaterialImageView photoView;
        public TextView nicknameView;
        public TextView behaviorTimeView;
        public TextView behaviorDistanceView;
        public TextView behaviorVoiceLengthView;
        public TextView musicNameView;
        public TextView musicArtistNameView;
        public ImageView behaviorVoicePlayImage;
        public ImageView musicPlayImage;
        public ImageView musicPauseImage;
    }

    @Override
    public void initAdapterData()
    {
        // For example, a height of 1920 gives (int) 326.4 = 326.
        listViewHeight = (int) (height * 0.17);

        // Builds one report entry and adds it to the container; the listener resolves the row
        // through getItem(position) at click time.
        listSideMenuContainer = new ListSideMenuContainer(true);
        ListSideMenu reportSideMenu = new ListSideMenu.Builder()
                .setText("举报")
                .setDirection(-1)
                .setBackground(new ColorDrawable(CommonFunction.getColorByResourceId(R.color.theme_red)))
                .setTextColor(CommonFunction.getColorByResourceId(R.color.white))
                .setTextSize((float) 17)
                .setListSideMenuClickInterface(new SideListMenuClickInterface()
                {
                    @Override
                    public void onClick(int position)
                    {
                        Behavior behavior = getItem(position);
                        // Reporting yourself is refused with a toast; any other user is sent to
                        // ReportText.UploadReportUser.
                        if (behavior.getUserId() == CommonFunction.getUserId())
                        {
                            CommonFunction.showToast("无法举报自己", "NearbyBehaviorAdapter");
                        }
                        else
                        {
                            ReportText.UploadReportUser(behavior.getUser(), "举报用户");
                        }
                    }
                })
                .build(width);
        listSideMenuContainer.addItem(reportSideMenu);
    }

    @Override
    protected BaseSideViewHolder bindViewHolder(View convertView)
    {
        // Must be assigned before initViewHolder runs, because initViewHolder works on this field
        // rather than on a parameter.
        viewHolder = new NearbyBehaviorViewHolder();

        viewHolder.voicePlayingView = convertView.findViewById(R.id.voicePlayingView);

        viewHolder.nicknameView = (TextView) convertView.findViewById(R.id.nicknameView);
        viewHolder.behaviorDistanceView = (TextView) convertView.findViewById(R.id.behaviorDistanceView);
        viewHolder.behaviorTimeView = (TextView) convertView.findViewById(R.id.behaviorTimeView);
        viewHolder.behaviorVoiceLengthView = (TextView) convertView.findViewById(R.id.behaviorVoiceLengthView);
        viewHolder.musicNameView = (TextView) convertView.findViewById(R.id.musicNameView);
        viewHolder.musicArtistNameView = (TextView) convertView.findViewById(R.id.musicArtistNameView);
        viewHolder.behaviorVoicePlayImage = (ImageView) convertView.findViewById(R.id.behaviorVoicePlayImage);
        viewHolder.musicPlayImage = (ImageView) convertView.findViewById(R.id.musicPlayImage);
        viewHolder.musicPauseImage = (ImageView) convertView.findViewById(R.id.musicPauseImage);

        viewHolder.photoView = (MaterialImageView) convertView.findViewById(R.id.photoView);

        viewHolder.nearbyBehaviorLayout = (RelativeLayout) convertView.findViewById(R.id.nearbyBehaviorLayout);
        viewHolder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.photoLayout);
        viewHolder.behaviorMainBodyLayout = (RelativeLayout) convertView.findViewById(R.id.behaviorMainBodyLayout);
        viewHolder.behaviorStateInformationLayout = (RelativeLayout) convertView.findViewById(R.id.behaviorStateInformationLayout);
        viewHolder.musicInformationLayout = (RelativeLayout) convertView.findViewById(R.id.musicInformationLayout);
        viewHolder.behaviorInformationLayout = (RelativeLayout) convertView.findViewById(R.id.behaviorInformationLayout);
        viewHolder.musicPlayToggleLayout = (RelativeLayout) convertView.findViewById(R.id.musicPlayToggleLayout);
        // Sizing happens once per inflated row, not on every getView call.
        return initViewHolder();
    }

    /**
     * Sets every size relative to listViewHeight or width so rows scale with the screen. With
     * listViewHeight 326, the photo area is 391 square, the photo is 234, and the voice icon is 81
     * high and 169 wide. The voice-length margin is then 25, and the music strip is 97 high with a
     * 32 bottom margin.
     */
    protected BaseSideViewHolder initViewHolder()
    {
        viewHolder.nearbyBehaviorLayout.getLayoutParams().height = listViewHeight;
        viewHolder.photoLayout.getLayoutParams().width = (int) (listViewHeight * 1.2);
        // Height copies the computed width to keep the photo area square.
        viewHolder.photoLayout.getLayoutParams().height = viewHolder.photoLayout.getLayoutParams().width;
        viewHolder.photoView.getLayoutParams().width = (int) (listViewHeight * 0.72);
        viewHolder.photoView.getLayoutParams().height = viewHolder.photoView.getLayoutParams().width;
        ((RelativeLayout.LayoutParams) viewHolder.behaviorMainBodyLayout.getLayoutParams()).rightMargin = (int) (width * 0.036);
        viewHolder.behaviorInformationLayout.getLayoutParams().height = (int) (listViewHeight * 0.6);
        ((RelativeLayout.LayoutParams) viewHolder.behaviorStateInformationLayout.getLayoutParams()).topMargin = (int) (listViewHeight * 0.06);
        ((RelativeLayout.LayoutParams) viewHolder.behaviorTimeView.getLayoutParams()).rightMargin = (int) (width * 0.075);
        viewHolder.behaviorVoicePlayImage.getLayoutParams().height = (int) (listViewHeight * 0.25);
        // Width is tied to height by a fixed 2.09375 ratio; for a height of 81, 81 * 2.09375 =
        // 169.59 truncates to 169.
        viewHolder.behaviorVoicePlayImage.getLayoutParams().width = (int) (viewHolder.behaviorVoicePlayImage.getLayoutParams().height * 2.09375);
        ((RelativeLayout.LayoutParams) viewHolder.behaviorVoiceLengthView.getLayoutParams()).rightMargin = (int) (viewHolder.behaviorVoicePlayImage.getLayoutParams().width * 0.15);
        viewHolder.musicInformationLayout.getLayoutParams().height = (int) (listViewHeight * 0.3);
        ((RelativeLayout.LayoutParams) viewHolder.musicInformationLayout.getLayoutParams()).bottomMargin = (int) (listViewHeight * 0.1);
        ((RelativeLayout.LayoutParams) viewHolder.musicNameView.getLayoutParams()).leftMargin = (int) (listViewHeight * 0.075);
        ((RelativeLayout.LayoutParams) viewHolder.musicNameView.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams) viewHolder.musicNameView.getLayoutParams()).leftMargin;
        viewHolder.musicPlayToggleLayout.getLayoutParams().width = (int) (listViewHeight * 0.5);
        viewHolder.musicPlayImage.getLayoutParams().width = (int) (listViewHeight * 0.225);
        viewHolder.musicPlayImage.getLayoutParams().height = viewHolder.musicPlayImage.getLayoutParams().width;
        // Pause icon copies the play icon's size so the two can swap in place without a layout
        // shift.
        viewHolder.musicPauseImage.getLayoutParams().width = viewHolder.musicPlayImage.getLayoutParams().width;
        viewHolder.musicPauseImage.getLayoutParams().height = viewHolder.musicPlayImage.getLayoutParams().width;

        viewHolder.nicknameView.setTextSize((float) 17);
        viewHolder.behaviorTimeView.setTextSize((float) 12.5);
        viewHolder.behaviorDistanceView.setTextSize((float) 12.5);
        viewHolder.behaviorVoiceLengthView.setTextSize((float) 13.5);
        viewHolder.musicNameView.setTextSize((float) 13.5);
        viewHolder.musicArtistNameView.setTextSize((float) 12);

        viewHolder.photoView.setShowType(2);

        return viewHolder;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // New rows come from createSlideConvertView, which receives the side menu container;
        // recycled rows reuse the holder stored in their tag.
        if (null == convertView)
        {
            convertView = createSlideConvertView(parent, R.layout.row_nearby_behavior, listSideMenuContainer);
        }

        // Assumes the tag holds a NearbyBehaviorViewHolder built by bindViewHolder.
        viewHolder = (NearbyBehaviorViewHolder) convertView.getTag();

        final Behavior nearbyBehavior = getItem(position);
        // Behavior must have a user, because getGender and the photo load are called on it with no
        // null check.
        final BaseUser user = nearbyBehavior.getUser();

        user.getPhoto(viewHolder.photoView);

        // Both helpers set every visual in both branches, so a recycled row never keeps another
        // item's playing state.
        showVoice(nearbyBehavior, viewHolder);
        showMusicPlayState(nearbyBehavior.getMusic(), viewHolder);

        viewHolder.nicknameView.setText(nearbyBehavior.getUser().getNickname());
        viewHolder.behaviorDistanceView.setText(CommonFunction.HandleDistance(nearbyBehavior.getDist()));
        viewHolder.behaviorTimeView.setText(CommonFunction.HandleTime(nearbyBehavior.getCreateTime()));
        // Clip length shown in seconds, e.g. 8 becomes "8s".
        viewHolder.behaviorVoiceLengthView.setText(String.valueOf(nearbyBehavior.getTimeLen()) + "s");
        viewHolder.musicNameView.setText(nearbyBehavior.getMusic().getSongName());
        viewHolder.musicArtistNameView.setText(nearbyBehavior.getMusic().getArtistName());

        // Listeners are reattached on every bind, so each click acts on this position's current
        // item.
        viewHolder.photoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TelreNixFriend.GoHomePage(activityContext, getItem(position).getUser().getUserId());
            }
        });
        viewHolder.behaviorVoicePlayImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                VoiceFunction.SwitchPlayVoice(getItem(position).getFileUrl(), 2, voicePlayerInterface);
            }
        });
        viewHolder.musicInformationLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                TelreNixMusic music = getItem(position).getMusic();
                // If this row's song is already the current behavior music, the click only toggles
                // pause/resume; otherwise the row's song starts as an audition.
                if (MusicFunction.isPlaying(MusicData.TelreNixMusicType.BehaviorMusic, -1, music))
                {
                    MusicFunction.playToggle();
                }
                else
                {
                    MusicFunction.PlayAuditionMusic(MusicData.TelreNixMusicType.BehaviorMusic, music);
                }
                // Redraws all rows, so the previous song's row loses its highlight and this row
                // shows the new state.
                notifyDataSetChanged();
            }
        });

        // Both branches are needed: a recycled view may still have its menu out from another
        // position.
        if (sideOutPosition == position)
        {
            showSideMenu(viewHolder);
        }
        else
        {
            hideSideMenu(viewHolder);
        }

        // Rebinds the menu click and state callbacks to this position on each bind.
        initSideListMenuClickInterface(viewHolder, position);
        initSideListMenuStateInterface(viewHolder, position);

        return convertView;
    }

    /**
     * Chooses an animated or static voice icon by whether this behavior's file URL is the one
     * playing. The gender "f" picks the female variant and any other value picks the male one.
     */
    private void showVoice(Behavior behavior, NearbyBehaviorViewHolder viewHolder)
    {
        BaseUser user = behavior.getUser();
        if (VoiceFunction.IsPlayingVoice(behavior.getFileUrl()))
        {
            if (user.getGender().equals("f"))
            {
                viewHolder.behaviorVoicePlayImage.setImageResource(R.anim.nearby_voice_animation_f);
            }
            else
            {
                viewHolder.behaviorVoicePlayImage.setImageResource(R.anim.nearby_voice_animation_m);
            }

            // The animation resource is a frame animation, so the drawable is cast and started,
            // and kept so it can be stopped later.
            voiceAnimationDrawable = (AnimationDrawable) viewHolder.behaviorVoicePlayImage.getDrawable();
            voiceAnimationDrawable.start();
            viewHolder.voicePlayingView.setVisibility(View.VISIBLE);
        }
        else
        {
            // A visible playing view means this recycled row last showed a playing clip, so its
            // indicator is hidden and the tracked animation is stopped and cleared.
            if (viewHolder.voicePlayingView.getVisibility() == View.VISIBLE)
            {
                viewHolder.voicePlayingView.setVisibility(View.GONE);
                if (voiceAnimationDrawable != null)
                {
                    voiceAnimationDrawable.stop();
                    voiceAnimationDrawable = null;
                }
            }

            // Resetting to the static icon also replaces any animation drawable left on the
            // ImageView.
            if (user.getGender().equals("f"))
            {
                viewHolder.behaviorVoicePlayImage.setImageResource(R.drawable.nearby_icon_voice_f_normal);
            }
            else
            {
                viewHolder.behaviorVoicePlayImage.setImageResource(R.drawable.nearby_icon_voice_m_normal);
            }
        }
    }

    /**
     * The first check asks whether this music is the current behavior music; the argument-free
     * check asks whether the player is actively playing. The current song shows pause while
     * playing and play while paused, with red text. Every other song shows an unselected play icon
     * and default colors.
     */
    private void showMusicPlayState(TelreNixMusic music, NearbyBehaviorViewHolder viewHolder)
    {
        if (MusicFunction.isPlaying(MusicData.TelreNixMusicType.BehaviorMusic, -1, music))
        {
            if (MusicFunction.isPlaying())
            {
                viewHolder.musicPlayImage.setVisibility(View.GONE);
                viewHolder.musicPauseImage.setVisibility(View.VISIBLE);
                // Selected state marks the active song's icon and is cleared again in the inactive
                // branch.
                viewHolder.musicPauseImage.setSelected(true);
            }
            else
            {
                viewHolder.musicPlayImage.setVisibility(View.VISIBLE);
                viewHolder.musicPauseImage.setVisibility(View.GONE);
                viewHolder.musicPlayImage.setSelected(true);
            }
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
            viewHolder.musicArtistNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_red));
        }
        else
        {
            viewHolder.musicPlayImage.setVisibility(View.VISIBLE);
            viewHolder.musicPauseImage.setVisibility(View.GONE);
            // Both selections are cleared because either icon may have been selected when the row
            // was recycled.
            viewHolder.musicPlayImage.setSelected(false);
            viewHolder.musicPauseImage.setSelected(false);
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_text));
            viewHolder.musicArtistNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
        }
    }
}
