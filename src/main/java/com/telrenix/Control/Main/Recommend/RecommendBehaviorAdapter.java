/*
 * Fills each row of a behavior list with the poster's photo and nickname, the behavior image, a
 * voice clip with play controls, voice tags, an optional song, and listen and praise counts, and
 * wires the row's taps. initViewHolder sizes a row's child views from the adapter's width and
 * height, scaling most heights from listViewHeight, which initAdapterData derives from width.
 * getView binds data on every call, reading the cached ViewHolder from the view's tag. Play state
 * comes from VoiceFunction and MusicFunction, so every row reflects whatever is playing app-wide.
 * Click handlers look up the item by position at tap time.
 */
package com.telrenix.Control.Main.Recommend;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Behavior.Detail.BehaviorDetailActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.JobData;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.PartImageLayout;
import com.telrenix.Tool.View.VoiceTagView;

import java.util.ArrayList;

public class RecommendBehaviorAdapter extends BaseArrayAdapter<Behavior>
{
    /**
     * One row layout serves both the super constructor and the inflation in getView, so both
     * always use the same view tree.
     */
    private static final int adapterViewResourceId = R.layout.row_behavior;

    /**
     * Pixel height of a row's content area, set to 70% of width; for example, width 1080 gives
     * 756. initViewHolder derives several sizes from it, so it must be set before any row is
     * sized.
     */
    private int listViewHeight;

    /**
     * Handed to Behavior.playToggleVoice on each play/pause tap; set once in the constructor.
     */
    private VoicePlayerInterface voicePlayerInterface;

    public RecommendBehaviorAdapter(BaseActivity activityContext, ArrayList<Behavior> nearbyBehaviorList,
                                    VoicePlayerInterface voicePlayerInterface)
    {
        super(activityContext, adapterViewResourceId, nearbyBehaviorList);
        this.voicePlayerInterface = voicePlayerInterface;
    }

    @Override
    public void initAdapterData()
    {
        listViewHeight = (int)(width * 0.7f);
    }

    @Override
    protected Object bindViewHolder(View convertView)
    {
        // Looks up every child once so later binds can reuse the references instead of searching
        // the view tree again.
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.voicePlayingView = convertView.findViewById(R.id.voicePlayingView);
        viewHolder.shadowView = convertView.findViewById(R.id.shadowView);

        viewHolder.nicknameView = (TextView)convertView.findViewById(R.id.nicknameView);
        viewHolder.behaviorDistanceView = (TextView)convertView.findViewById(R.id.behaviorDistanceView);
        viewHolder.jobView = (TextView)convertView.findViewById(R.id.jobView);
        viewHolder.heardCountView = (TextView)convertView.findViewById(R.id.heardCountView);
        viewHolder.behaviorVoiceLengthView = (TextView)convertView.findViewById(R.id.behaviorVoiceLengthView);
        viewHolder.musicNameView = (TextView)convertView.findViewById(R.id.musicNameView);
        viewHolder.praiseCountView = (TextView)convertView.findViewById(R.id.praiseCountView);

        viewHolder.authenticationImage = (ImageView)convertView.findViewById(R.id.authenticationImage);
        viewHolder.musicIconImage = (ImageView)convertView.findViewById(R.id.musicIconImage);
        viewHolder.behaviorVoicePlayImage = (ImageView)convertView.findViewById(R.id.behaviorVoicePlayImage);
        viewHolder.behaviorVoicePauseImage = (ImageView)convertView.findViewById(R.id.behaviorVoicePauseImage);
        viewHolder.behaviorVoiceLoadingImage = (ImageView)convertView.findViewById(R.id.behaviorVoiceLoadingImage);
        viewHolder.behaviorVoicePlayingImage = (ImageView)convertView.findViewById(R.id.behaviorVoicePlayingImage);
        viewHolder.praiseImage = (ImageView)convertView.findViewById(R.id.praiseImage);

        viewHolder.photoView = (MaterialImageView)convertView.findViewById(R.id.photoView);
        viewHolder.behaviorImageLayout = (PartImageLayout)convertView.findViewById(R.id.behaviorImageLayout);
        viewHolder.behaviorVoiceTagView = (VoiceTagView)convertView.findViewById(R.id.voiceTagView);

        viewHolder.behaviorContentLayout = (RelativeLayout)convertView.findViewById(R.id.behaviorContentLayout);
        viewHolder.behaviorInformationLayout = (RelativeLayout)convertView.findViewById(R.id.behaviorInformationLayout);
        viewHolder.photoLayout = (RelativeLayout)convertView.findViewById(R.id.photoLayout);
        viewHolder.heardCountLayout = (RelativeLayout)convertView.findViewById(R.id.heardCountLayout);
        viewHolder.musicInformationLayout = (RelativeLayout)convertView.findViewById(R.id.musicInformationLayout);
        viewHolder.behaviorOperateLayout = (RelativeLayout)convertView.findViewById(R.id.behaviorOperateLayout);
        viewHolder.behaviorVoicePlayToggleLayout
                = (RelativeLayout)convertView.findViewById(R.id.behaviorVoicePlayToggleLayout);
        viewHolder.praiseLayout = (RelativeLayout)convertView.findViewById(R.id.praiseLayout);

        return viewHolder;
    }

    @Override
    protected void initViewHolder(Object object)
    {
        ViewHolder viewHolder = (ViewHolder)object;

        // Worked sizes for width 1080 (listViewHeight 756): operate icons (int)91.8 = 91, shadow
        // (int)326.88 = 326, music icon (int)54.43 = 54. Each cast truncates toward zero.
        int behaviorOperateImageSize = (int)(width * 0.085);
        int shadowHeight = (int)(width * 0.30266666f);
        int musicIconImageSize = (int)(listViewHeight * 0.072);

        // Fixes the row's content height, so every row is the same height whatever its image.
        viewHolder.behaviorContentLayout.getLayoutParams().height = listViewHeight;
        viewHolder.shadowView.getLayoutParams().width = width;
        viewHolder.shadowView.getLayoutParams().height = shadowHeight;
        viewHolder.behaviorInformationLayout.getLayoutParams().width = width;
        // The information band is 33.5% of the row height, for example (int)253.26 = 253 at 756.
        viewHolder.behaviorInformationLayout.getLayoutParams().height = (int)(listViewHeight * 0.335f);
        // The photo is square, at 19.5% of the row height: 147 at 756.
        viewHolder.photoView.getLayoutParams().width = (int)(listViewHeight * 0.195f);
        viewHolder.photoView.getLayoutParams().height = viewHolder.photoView.getLayoutParams().width;
        ((RelativeLayout.LayoutParams)viewHolder.photoLayout.getLayoutParams()).leftMargin
                = (int)(width * 0.05);
        ((RelativeLayout.LayoutParams)viewHolder.photoLayout.getLayoutParams()).rightMargin
                = (int)(width * 0.02);

        // The verification badge is a quarter of the photo width, for example (int)36.75 = 36 for
        // a 147 photo.
        viewHolder.authenticationImage.getLayoutParams().width
                = (int)(viewHolder.photoView.getLayoutParams().width * 0.25f);
        viewHolder.authenticationImage.getLayoutParams().height
                = viewHolder.authenticationImage.getLayoutParams().width;

        ((RelativeLayout.LayoutParams)viewHolder.behaviorDistanceView.getLayoutParams()).leftMargin
                = (int)(width * 0.02);

        ((RelativeLayout.LayoutParams)viewHolder.jobView.getLayoutParams()).topMargin
                = (int)(height * 0.001);

        // The heard-count pill keeps a width-to-height ratio of about 2.87: a height of 81 gives a
        // width of (int)232.2 = 232, and the count text then gets a right margin of (int)40.6 =
        // 40.
        viewHolder.heardCountLayout.getLayoutParams().height = (int)(listViewHeight * 0.108f);
        viewHolder.heardCountLayout.getLayoutParams().width
                = (int)(viewHolder.heardCountLayout.getLayoutParams().height * 2.8666666f);
        ((RelativeLayout.LayoutParams)viewHolder.heardCountLayout.getLayoutParams()).leftMargin
                = ((RelativeLayout.LayoutParams)viewHolder.photoView.getLayoutParams()).rightMargin;
        ((RelativeLayout.LayoutParams)viewHolder.heardCountLayout.getLayoutParams()).rightMargin
                = (int)(width * 0.03);
        ((RelativeLayout.LayoutParams)viewHolder.heardCountView.getLayoutParams()).rightMargin
                = (int)(viewHolder.heardCountLayout.getLayoutParams().width * 0.175);

        viewHolder.musicInformationLayout.getLayoutParams().width = (int)(width * 0.75);
        viewHolder.musicInformationLayout.getLayoutParams().height = (int)(listViewHeight * 0.12);
        ((RelativeLayout.LayoutParams)viewHolder.musicInformationLayout.getLayoutParams()).rightMargin
                = (int)(width * 0.05);
        viewHolder.musicIconImage.getLayoutParams().width = musicIconImageSize;
        viewHolder.musicIconImage.getLayoutParams().height = musicIconImageSize;

        // This height is scaled from the screen height, unlike most sizes here, which follow
        // width.
        viewHolder.behaviorVoiceTagView.getLayoutParams().height = (int)(height * 0.05f);

        viewHolder.behaviorOperateLayout.getLayoutParams().width = width;
        // The operate bar is 64% of the shadow height, for example (int)208.64 = 208 for a 326
        // shadow.
        viewHolder.behaviorOperateLayout.getLayoutParams().height = (int)(shadowHeight * 0.64f);
        // The toggle area is 2.15 icons wide with a quarter-icon left margin: 195 and 22 for a 91
        // icon.
        viewHolder.behaviorVoicePlayToggleLayout.getLayoutParams().width
                = (int)(behaviorOperateImageSize * 2.15);
        ((RelativeLayout.LayoutParams)viewHolder.behaviorVoicePlayToggleLayout.getLayoutParams()).leftMargin
                = (int)(behaviorOperateImageSize * 0.25);
        viewHolder.behaviorVoicePlayImage.getLayoutParams().width = behaviorOperateImageSize;
        viewHolder.behaviorVoicePlayImage.getLayoutParams().height = behaviorOperateImageSize;
        viewHolder.behaviorVoicePauseImage.getLayoutParams().width = behaviorOperateImageSize;
        viewHolder.behaviorVoicePauseImage.getLayoutParams().height = behaviorOperateImageSize;
        viewHolder.behaviorVoiceLoadingImage.getLayoutParams().width = behaviorOperateImageSize;
        viewHolder.behaviorVoiceLoadingImage.getLayoutParams().height = behaviorOperateImageSize;
        viewHolder.behaviorVoicePlayingImage.getLayoutParams().height = behaviorOperateImageSize;
        // The playing-waves strip is one icon tall and six icons wide: 546 for a 91 icon.
        viewHolder.behaviorVoicePlayingImage.getLayoutParams().width
                = viewHolder.behaviorVoicePlayingImage.getLayoutParams().height * 6;
        viewHolder.praiseImage.getLayoutParams().width = behaviorOperateImageSize;
        viewHolder.praiseImage.getLayoutParams().height = behaviorOperateImageSize;
        ((RelativeLayout.LayoutParams)viewHolder.praiseImage.getLayoutParams()).leftMargin
                = (int)(width * 0.095f);

        // setTextSize(float) takes scaled pixels, so these sizes follow the user's font scale.
        viewHolder.nicknameView.setTextSize(13.5f);
        viewHolder.behaviorDistanceView.setTextSize(12);
        viewHolder.jobView.setTextSize(11.5f);
        viewHolder.heardCountView.setTextSize(12);
        viewHolder.behaviorVoiceLengthView.setTextSize(13.5f);
        viewHolder.musicNameView.setTextSize(12.5f);
        viewHolder.praiseCountView.setTextSize(11.5f);

        viewHolder.photoView.setShowType(2);
        viewHolder.behaviorImageLayout.disableImageViewTouch();
        viewHolder.behaviorImageLayout.enableImageSpring();
        // Pads the song name on the left by one music-icon width, for example 54 at width 1080.
        viewHolder.musicNameView.setPadding(musicIconImageSize, 0, 0, 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // A view is inflated only when none is passed for recycling; a recycled view keeps its
        // holder and sizes and is only rebound below.
        if(null == convertView)
        {
            convertView = createConvertView(parent, adapterViewResourceId);
        }

        // Relies on the view's tag holding the ViewHolder built for it when the view was created.
        final ViewHolder viewHolder = (ViewHolder)convertView.getTag();
        final Behavior behavior = getItem(position);
        final BaseUser user = behavior.getUser();
        final TelreNixMusic music = behavior.getMusic();

        user.getPhoto(viewHolder.photoView);
        behavior.getImage(viewHolder.behaviorImageLayout.getPartImageView());

        // Each show helper sets both the on and the off state, because a recycled row still
        // carries the previous item's visibility and animations.
        showVoiceTag(behavior, viewHolder);
        showAuthenticationState(user, viewHolder);
        showPraiseState(behavior, viewHolder);
        showVoice(behavior, viewHolder);
        showMusicPlayState(music, viewHolder);

        int heardCount = behavior.getPlayCount();
        int praiseCount = behavior.getPraiseCount();

        viewHolder.nicknameView.setText(user.getNickname());
        viewHolder.jobView.setText(JobData.GetString(user.getJob()));
        // Counts go through HandleBehaviorNumber for display rather than being shown raw.
        viewHolder.heardCountView.setText(CommonFunction.HandleBehaviorNumber(heardCount));
        viewHolder.behaviorVoiceLengthView.setText(String.valueOf(behavior.getTimeLen()) + "s");
        // When music exists, this padded text is replaced by the bare song name below; otherwise
        // the name and icon are hidden.
        viewHolder.musicNameView.setText(" " + music.getSongName() + " ");
        viewHolder.praiseCountView.setText(CommonFunction.HandleBehaviorNumber(praiseCount));
        viewHolder.behaviorVoiceTagView.setVoiceTagArray(behavior.getTags());
        if(music.IsExist())
        {
            viewHolder.musicIconImage.setVisibility(View.VISIBLE);
            viewHolder.musicNameView.setVisibility(View.VISIBLE);
            viewHolder.musicNameView.setText(music.getSongName());
        }
        else
        {
            viewHolder.musicIconImage.setVisibility(View.GONE);
            viewHolder.musicNameView.setVisibility(View.GONE);
        }

        // Listeners are recreated on each bind. They capture position and fetch the item when
        // tapped, so they act on whatever item sits at that position then.
        viewHolder.photoView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                BaseUser.GoHomepage(activityContext, getItem(position).getUser().getUserId());
            }
        });

        viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Behavior behavior = getItem(position);

                // Chooses cancel or praise from the item's current state, so each tap flips it.
                if(behavior.isPraised())
                {
                    behavior.cancelPraiseBehavior();
                }
                else
                {
                    behavior.praiseBehavior();
                }
            }
        });

        viewHolder.behaviorVoicePlayToggleLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Behavior behavior = getItem(position);

                behavior.playToggleVoice(voicePlayerInterface);
            }
        });

        viewHolder.musicNameView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TelreNixMusic music = getItem(position).getMusic();

                // If this song is already the behavior music that is playing, the tap only pauses
                // or resumes it; otherwise it starts an audition of this song.
                if(MusicFunction.isPlaying(MusicData.TelreNixMusicType.BehaviorMusic, -1, music))
                {
                    MusicFunction.playToggle();
                }
                else
                {
                    MusicFunction.PlayAuditionMusic(MusicData.TelreNixMusicType.BehaviorMusic, music);
                }
                // Redraws every row so that showMusicPlayState recolours both the tapped row and
                // any row whose song was playing before.
                notifyDataSetChanged();
            }
        });

        viewHolder.behaviorImageLayout.setOnImageClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The detail screen receives the behavior through this static field, so it must be
                // assigned before startActivity.
                Variable.detailBehavior = getItem(position);
                activityContext.startActivity(new Intent(activityContext, BehaviorDetailActivity.class));
            }
        });

        viewHolder.behaviorContentLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // A tap anywhere on the content area is passed to the image layout's onImageClick.
                viewHolder.behaviorImageLayout.onImageClick();
            }
        });

        return convertView;
    }

    private void showVoiceTag(Behavior behavior, ViewHolder viewHolder)
    {
        // Hides the tag view when there are no tags, so an empty row leaves no gap.
        if(behavior.isTagEmpty())
        {
            viewHolder.behaviorVoiceTagView.setVisibility(View.GONE);
        }
        else
        {
            String[] tags = behavior.getTags();

            viewHolder.behaviorVoiceTagView.setVisibility(View.VISIBLE);
            viewHolder.behaviorVoiceTagView.setVoiceTagArray(tags);
        }
    }

    private void showAuthenticationState(BaseUser user, ViewHolder viewHolder)
    {
        // The badge is shown only for verified users.
        if(user.isVerify())
        {
            viewHolder.authenticationImage.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.authenticationImage.setVisibility(View.GONE);
        }
    }

    private void showPraiseState(Behavior behavior, ViewHolder viewHolder)
    {
        // The selected state mirrors isPraised, so a state-based drawable can show praised and
        // unpraised looks.
        viewHolder.praiseImage.setSelected(behavior.isPraised());
    }

    /**
     * Puts the voice controls into one of three states: this behavior's clip is playing (pause
     * button and animated waves), this clip is chosen but not yet playing (loading animation), or
     * another clip or none is active (play button and static waves).
     */
    private void showVoice(Behavior behavior, ViewHolder viewHolder)
    {
        Drawable voicePlayingDrawable = viewHolder.behaviorVoicePlayingImage.getDrawable();
        AnimationDrawable voiceLoadingAnimationDrawable
                = (AnimationDrawable)viewHolder.behaviorVoiceLoadingImage.getDrawable();
        AnimationDrawable voicePlayingAnimationDrawable = null;

        // The playing image may hold the static waves drawable, so it is cast only when it really
        // is an animation.
        if(voicePlayingDrawable instanceof AnimationDrawable)
        {
            voicePlayingAnimationDrawable = (AnimationDrawable)voicePlayingDrawable;
        }

        if(VoiceFunction.IsPlayVoice(behavior.getFileUrl()))
        {
            viewHolder.behaviorVoicePlayImage.setVisibility(View.GONE);
            if(VoiceFunction.IsPlaying())
            {
                // setImageResource installs a new drawable, so it has to be read again before its
                // animation can start.
                viewHolder.behaviorVoicePlayingImage.setImageResource(R.anim.behavior_voice_playing);
                voicePlayingAnimationDrawable = (AnimationDrawable)viewHolder.behaviorVoicePlayingImage.getDrawable();
                voicePlayingAnimationDrawable.start();

                if(voiceLoadingAnimationDrawable != null)
                {
                    voiceLoadingAnimationDrawable.stop();
                }

                viewHolder.behaviorVoicePauseImage.setVisibility(View.VISIBLE);
                viewHolder.behaviorVoiceLoadingImage.setVisibility(View.GONE);
            }
            else
            {
                // Loading state: the waves are stopped and reset to the static image while the
                // loading animation runs.
                if(voicePlayingAnimationDrawable != null)
                {
                    voicePlayingAnimationDrawable.stop();
                }

                viewHolder.behaviorVoicePlayingImage.setImageResource(R.drawable.behavior_voice_waves_normal);
                voiceLoadingAnimationDrawable.start();
                viewHolder.behaviorVoicePauseImage.setVisibility(View.GONE);
                viewHolder.behaviorVoiceLoadingImage.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            // Not this clip: both animations are stopped so a recycled row does not keep
            // animating.
            if(voicePlayingAnimationDrawable != null)
            {
                voicePlayingAnimationDrawable.stop();
            }

            if(voiceLoadingAnimationDrawable != null)
            {
                voiceLoadingAnimationDrawable.stop();
            }

            viewHolder.behaviorVoicePlayingImage.setImageResource(R.drawable.behavior_voice_waves_normal);
            viewHolder.behaviorVoicePlayImage.setVisibility(View.VISIBLE);
            viewHolder.behaviorVoicePauseImage.setVisibility(View.GONE);
            viewHolder.behaviorVoiceLoadingImage.setVisibility(View.GONE);
        }
    }

    private void showMusicPlayState(TelreNixMusic music, ViewHolder viewHolder)
    {
        // The song name turns theme yellow while this song plays as behavior music and is white
        // otherwise.
        if(MusicFunction.isPlaying(MusicData.TelreNixMusicType.BehaviorMusic, -1, music))
        {
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_yellow));
        }
        else
        {
            viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
        }
    }

    /**
     * Holds cached child views for one row. It is stored in the view's tag so getView can rebind
     * recycled rows without new lookups.
     */
    private class ViewHolder
    {
        public View voicePlayingView;
        public View shadowView;

        public TextView nicknameView;
        public TextView behaviorDistanceView;
        public TextView jobView;
        public TextView heardCountView;
        public TextView behaviorVoiceLengthView;
        public TextView musicNameView;
        public TextView praiseCountView;

        public ImageView authenticationImage;
        public ImageView musicIconImage;
        public ImageView behaviorVoicePlayImage;
        public ImageView behaviorVoicePauseImage;
        public ImageView behaviorVoiceLoadingImage;
        public ImageView behaviorVoicePlayingImage;
        public ImageView praiseImage;

        public MaterialImageView photoView;
        public PartImageLayout behaviorImageLayout;
        public VoiceTagView behaviorVoiceTagView;

        public RelativeLayout behaviorContentLayout;
        public RelativeLayout behaviorInformationLayout;
        public RelativeLayout photoLayout;
        public RelativeLayout heardCountLayout;
        public RelativeLayout musicInformationLayout;
        public RelativeLayout behaviorOperateLayout;
        public RelativeLayout behaviorVoicePlayToggleLayout;
        public RelativeLayout praiseLayout;
    }
}
