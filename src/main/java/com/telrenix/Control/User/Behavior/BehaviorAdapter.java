/*
 * Binds a list of Behavior items to rows that show the poster's photo and details, an image, voice
 * tags, a playable voice clip, attached music and praise, delete, share or report actions.
 * bindViewHolder caches a row's views in a ViewHolder, and initViewHolder sizes and styles them
 * from the inherited width and height; both are hooks called by the base adapter. getView fills
 * the cached views for one position and attaches click handlers. Which parts and which menu option
 * appear depends on whether the adapter's userId equals CommonFunction.getUserId(). Each handler
 * looks its item up again by position when tapped and hands the work to Behavior, BehaviorHelper,
 * ReportText, MusicFunction or VoiceFunction.
 */
package com.telrenix.Control.User.Behavior;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.Behavior.Detail.BehaviorDetailActivity;
import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Helper.BehaviorHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.ReportText;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.JobData;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Dialog.CenterOptionDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.PartImageLayout;
import com.telrenix.Tool.View.VoiceTagView;

import java.util.ArrayList;

public class BehaviorAdapter extends BaseArrayAdapter<Behavior>
{
	/**
	 * Handed to Behavior.playToggleVoice when the play toggle is tapped, so that the caller's
	 * player drives voice playback.
	 */
	private VoicePlayerInterface voicePlayerInterface;
	/**
	 * Id of the user whose behaviors are listed. It is compared with CommonFunction.getUserId()
	 * both when a row is styled and when a long-press option is chosen.
	 */
	private int userId;
	
	/**
	 * Height of a row's content area, set in initAdapterData as 70% of width. Most row sizes in
	 * initViewHolder scale from it; it is 0 until initAdapterData runs.
	 */
	private int listViewHeight;
	/**
	 * Labels shown in the long-press dialog, one entry. initViewHolder replaces it on every call,
	 * but userId never changes, so each call writes the same one-entry array.
	 */
	private String[] moreOperateArray = {"删除"};
	
	/**
	 * Row layout used both for the super constructor and for inflating new rows in getView.
	 */
	private static final int adapterViewResourceId = R.layout.row_behavior;
	/**
	 * Offset added to the dialog's chosen index before the switch. At 0, the first and only option
	 * maps to case 0.
	 */
	private static final int firstOperateIndex = 0;
	
	public BehaviorAdapter(BaseActivity activityContext, ArrayList<Behavior> behaviorList, VoicePlayerInterface voicePlayerInterface, int userId)
	{
		super(activityContext, adapterViewResourceId, behaviorList);
		this.voicePlayerInterface = voicePlayerInterface;
		this.userId = userId;
	}
	@Override
	public void initAdapterData()
	{
		// Example: width 1080 gives listViewHeight (int)(756.0) = 756.
		listViewHeight = (int)(width * 0.7f);
	}
	@Override
	protected Object bindViewHolder(View convertView)
	{
		// Looks up every view once, so that getView can reuse them through the holder instead of
		// searching the row again on each bind.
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
		viewHolder.praiseTextView = (TextView)convertView.findViewById(R.id.praiseTextView);
		viewHolder.deleteTextView = (TextView)convertView.findViewById(R.id.deleteTextView);
		viewHolder.shareTextView = (TextView)convertView.findViewById(R.id.shareTextView);
		
		viewHolder.authenticationImage = (ImageView)convertView.findViewById(R.id.authenticationImage);
		viewHolder.musicIconImage = (ImageView)convertView.findViewById(R.id.musicIconImage);
		viewHolder.behaviorVoicePlayImage = (ImageView)convertView.findViewById(R.id.behaviorVoicePlayImage);
		viewHolder.behaviorVoicePauseImage = (ImageView)convertView.findViewById(R.id.behaviorVoicePauseImage);
		viewHolder.behaviorVoiceLoadingImage = (ImageView)convertView.findViewById(R.id.behaviorVoiceLoadingImage);
		viewHolder.behaviorVoicePlayingImage = (ImageView)convertView.findViewById(R.id.behaviorVoicePlayingImage);
		viewHolder.praiseImage = (ImageView)convertView.findViewById(R.id.praiseImage);
		viewHolder.praiseOtherImage = (ImageView)convertView.findViewById(R.id.praiseOtherImage);
		viewHolder.deleteImage = (ImageView)convertView.findViewById(R.id.deleteImage);
		viewHolder.shareImage = (ImageView)convertView.findViewById(R.id.shareImage);
		
		viewHolder.photoView = (MaterialImageView)convertView.findViewById(R.id.photoView);
		viewHolder.behaviorImageLayout = (PartImageLayout)convertView.findViewById(R.id.behaviorImageLayout);
		viewHolder.behaviorVoiceTagView = (VoiceTagView)convertView.findViewById(R.id.voiceTagView);
		
		viewHolder.behaviorContentLayout = (RelativeLayout)convertView.findViewById(R.id.behaviorContentLayout);
		viewHolder.behaviorInformationLayout = (RelativeLayout)convertView.findViewById(R.id.behaviorInformationLayout);
		viewHolder.photoLayout = (RelativeLayout)convertView.findViewById(R.id.photoLayout);
		viewHolder.heardCountLayout = (RelativeLayout)convertView.findViewById(R.id.heardCountLayout);
		viewHolder.musicInformationLayout = (RelativeLayout)convertView.findViewById(R.id.musicInformationLayout);
		viewHolder.behaviorOperateLayout = (RelativeLayout)convertView.findViewById(R.id.behaviorOperateLayout);
		viewHolder.behaviorVoicePlayToggleLayout = (RelativeLayout)convertView.findViewById(R.id.behaviorVoicePlayToggleLayout);
		viewHolder.praiseLayout = (RelativeLayout)convertView.findViewById(R.id.praiseLayout);
		viewHolder.praiseOtherLayout = (RelativeLayout)convertView.findViewById(R.id.praiseOtherLayout);
		viewHolder.deleteLayout = (RelativeLayout)convertView.findViewById(R.id.deleteLayout);
		viewHolder.shareLayout = (RelativeLayout)convertView.findViewById(R.id.shareLayout);
		
		viewHolder.behaviorMoreOperateLayout = (LinearLayout)convertView.findViewById(R.id.behaviorMoreOperateLayout);
		
		return viewHolder;
	}
	@SuppressWarnings("deprecation")
	@Override
	protected void initViewHolder(Object object)
	{
		final BehaviorAdapter.ViewHolder viewHolder = (BehaviorAdapter.ViewHolder)object;

		// Sizes are fractions of width, height or listViewHeight, truncated to int. With width
		// 1080 and listViewHeight 756: operate images 91, shadow 326, music icon 54.
		int behaviorOperateImageSize = (int)(width * 0.085);
		int shadowHeight = (int)(width * 0.30266666f);
		int musicIconImageSize = (int)(listViewHeight * 0.072);
		int moreOperateTextHorizontalMargin = (int)(width * 0.01);
		int moreOperateImageSize = (int)(height * 0.05);
		
		// The content height fixes the row's main area. Every listViewHeight-based size below
		// would be 0 if initAdapterData had not run.
		viewHolder.behaviorContentLayout.getLayoutParams().height = listViewHeight;
		viewHolder.shadowView.getLayoutParams().width = width;
		viewHolder.shadowView.getLayoutParams().height = (int)(width * 0.30266666f);
		
		viewHolder.behaviorInformationLayout.getLayoutParams().width = width;
		viewHolder.behaviorInformationLayout.getLayoutParams().height = (int)(listViewHeight * 0.335f);
		
		// The photo is square, at 19.5% of the content height. For 756 that is 147, and the
		// verification badge is a quarter of it: (int)(147 × 0.25) = 36.
		viewHolder.photoView.getLayoutParams().width = (int)(listViewHeight * 0.195f);
		viewHolder.photoView.getLayoutParams().height = viewHolder.photoView.getLayoutParams().width;
		((RelativeLayout.LayoutParams)viewHolder.photoLayout.getLayoutParams()).leftMargin = (int)(width * 0.05);
		((RelativeLayout.LayoutParams)viewHolder.photoLayout.getLayoutParams()).rightMargin = (int)(width * 0.02);
		viewHolder.authenticationImage.getLayoutParams().width = (int)(viewHolder.photoView.getLayoutParams().width * 0.25f);
		viewHolder.authenticationImage.getLayoutParams().height = viewHolder.authenticationImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)viewHolder.behaviorDistanceView.getLayoutParams()).leftMargin = (int)(width * 0.02);
		((RelativeLayout.LayoutParams)viewHolder.jobView.getLayoutParams()).topMargin = (int)(height * 0.001);
		
		// The heard-count pill keeps a fixed aspect ratio. Height 81 for 756 gives width (int)(81
		// × 2.8666666) = 232, and the count's right margin is (int)(232 × 0.175) = 40.
		viewHolder.heardCountLayout.getLayoutParams().height = (int)(listViewHeight * 0.108f);
		viewHolder.heardCountLayout.getLayoutParams().width = (int)(viewHolder.heardCountLayout.getLayoutParams().height * 2.8666666f);
		((RelativeLayout.LayoutParams)viewHolder.heardCountLayout.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)viewHolder.photoView.getLayoutParams()).rightMargin;
		((RelativeLayout.LayoutParams)viewHolder.heardCountLayout.getLayoutParams()).rightMargin = (int)(width * 0.03);
		((RelativeLayout.LayoutParams)viewHolder.heardCountView.getLayoutParams()).rightMargin = (int)(viewHolder.heardCountLayout.getLayoutParams().width * 0.175);
		
		viewHolder.musicInformationLayout.getLayoutParams().width = (int)(width * 0.75);
		viewHolder.musicInformationLayout.getLayoutParams().height = (int)(listViewHeight * 0.12);
		((RelativeLayout.LayoutParams)viewHolder.musicInformationLayout.getLayoutParams()).rightMargin = (int)(width * 0.05);

		viewHolder.musicIconImage.getLayoutParams().width = musicIconImageSize;
		viewHolder.musicIconImage.getLayoutParams().height = musicIconImageSize;
		viewHolder.behaviorVoiceTagView.getLayoutParams().height = (int)(height * 0.05f);

		viewHolder.behaviorOperateLayout.getLayoutParams().width = width;
		// The operate bar takes 64% of the shadow height: (int)(326 × 0.64) = 208 for width 1080.
		viewHolder.behaviorOperateLayout.getLayoutParams().height = (int)(shadowHeight * 0.64f);
		// The play toggle holds the play, pause or loading icon side by side with spacing. Width
		// (int)(91 × 2.15) = 195, left margin (int)(91 × 0.25) = 22.
		viewHolder.behaviorVoicePlayToggleLayout.getLayoutParams().width = (int)(behaviorOperateImageSize * 2.15);
		((RelativeLayout.LayoutParams)viewHolder.behaviorVoicePlayToggleLayout.getLayoutParams()).leftMargin =(int)(behaviorOperateImageSize * 0.25);
		
		viewHolder.behaviorVoicePlayImage.getLayoutParams().width = behaviorOperateImageSize;
		viewHolder.behaviorVoicePlayImage.getLayoutParams().height = behaviorOperateImageSize;
		viewHolder.behaviorVoicePauseImage.getLayoutParams().width = behaviorOperateImageSize;
		viewHolder.behaviorVoicePauseImage.getLayoutParams().height = behaviorOperateImageSize;
		viewHolder.behaviorVoiceLoadingImage.getLayoutParams().width = behaviorOperateImageSize;
		viewHolder.behaviorVoiceLoadingImage.getLayoutParams().height = behaviorOperateImageSize;
		viewHolder.behaviorVoicePlayingImage.getLayoutParams().height = behaviorOperateImageSize;
		// The wave image is six icon-heights wide, 546 for an icon of 91.
		viewHolder.behaviorVoicePlayingImage.getLayoutParams().width = (int)(viewHolder.behaviorVoicePlayingImage.getLayoutParams().height * 6.0f);
		viewHolder.praiseImage.getLayoutParams().width = behaviorOperateImageSize;
		viewHolder.praiseImage.getLayoutParams().height = behaviorOperateImageSize;
		((RelativeLayout.LayoutParams)viewHolder.praiseImage.getLayoutParams()).leftMargin = (int)(width * 0.095f);
		
		viewHolder.behaviorMoreOperateLayout.getLayoutParams().height = (int)(height * 0.09);
		viewHolder.praiseOtherImage.getLayoutParams().width = moreOperateImageSize;
		viewHolder.praiseOtherImage.getLayoutParams().height = moreOperateImageSize;
		viewHolder.deleteImage.getLayoutParams().width = moreOperateImageSize;
		viewHolder.deleteImage.getLayoutParams().height = moreOperateImageSize;
		viewHolder.shareImage.getLayoutParams().width = moreOperateImageSize;
		viewHolder.shareImage.getLayoutParams().height = moreOperateImageSize;
		((RelativeLayout.LayoutParams)viewHolder.praiseTextView.getLayoutParams()).leftMargin = moreOperateTextHorizontalMargin;
		((RelativeLayout.LayoutParams)viewHolder.deleteTextView.getLayoutParams()).leftMargin = moreOperateTextHorizontalMargin;
		((RelativeLayout.LayoutParams)viewHolder.shareTextView.getLayoutParams()).leftMargin = moreOperateTextHorizontalMargin;
		
		viewHolder.nicknameView.setTextSize(13.5f);
		viewHolder.behaviorDistanceView.setTextSize(12);
		viewHolder.jobView.setTextSize(11.5f);
		viewHolder.heardCountView.setTextSize(12);
		viewHolder.behaviorVoiceLengthView.setTextSize(13.5f);
		viewHolder.musicNameView.setTextSize(12.5f);
		viewHolder.praiseCountView.setTextSize(11.5f);
		viewHolder.praiseTextView.setTextSize(13.5f);
		viewHolder.deleteTextView.setTextSize(13.5f);
		viewHolder.shareTextView.setTextSize(13.5f);
		
		// The photo shape and the image layout's touch and spring behaviour are configured once
		// per row view, not per bind.
		viewHolder.photoView.setShowType(2);
		viewHolder.behaviorImageLayout.disableImageViewTouch();
		viewHolder.behaviorImageLayout.enableImageSpring();
		
		// Own behaviors can be deleted, other users' behaviors can be reported
		if(userId == CommonFunction.getUserId())
		{
			// On the user's own list the name, distance and job are hidden. getView still sets
			// their text, but it stays invisible.
			moreOperateArray = new String[] {"删除"};
			viewHolder.nicknameView.setVisibility(View.GONE);
			viewHolder.behaviorDistanceView.setVisibility(View.GONE);
			viewHolder.jobView.setVisibility(View.GONE);
		}
		else
		{
			moreOperateArray = new String[] {"举报"};
			// For other users' lists the inline delete button is removed. Deletion there is
			// reachable only through the long-press dialog, and only on the own list.
			viewHolder.deleteLayout.setVisibility(View.GONE);
		}
		// Left padding equal to the icon size starts the song name one icon-width in.
		viewHolder.musicNameView.setPadding(musicIconImageSize, 0, 0, 0);
		viewHolder.behaviorMoreOperateLayout.setVisibility(View.VISIBLE);
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// The holder is read from the row's tag; the cast requires createConvertView to have
		// stored the ViewHolder built by bindViewHolder there.
		if(convertView == null) convertView = createConvertView(parent, adapterViewResourceId);
		final ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		final Behavior behavior = getItem(position);
		final BaseUser user = behavior.getUser();
		final TelreNixMusic music = behavior.getMusic();

		// Photo, verification badge and praise icon are refreshed only for other users' lists. On
		// the own list these views keep whatever they already show.
		if(userId != CommonFunction.getUserId())
		{
			user.getPhoto(viewHolder.photoView);
			showAuthenticationState(user, viewHolder);
			showPraiseState(behavior, viewHolder);
		}
		
		behavior.getImage(viewHolder.behaviorImageLayout.getPartImageView());
		
		showVoiceTag(behavior, viewHolder);
		showVoice(behavior, viewHolder);
		showMusicPlayState(music, viewHolder);
		
		int heardCount = behavior.getPlayCount();
		int praiseCount = behavior.getPraiseCount();
		
		// INVISIBLE rather than GONE keeps the space of the missing voice controls, so rows
		// without a voice file keep the same layout.
		if(behavior.getFileUrl() == null)
		{
			viewHolder.behaviorVoicePlayingImage.setVisibility(View.INVISIBLE);
			viewHolder.behaviorVoicePlayToggleLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			viewHolder.behaviorVoicePlayingImage.setVisibility(View.VISIBLE);
			viewHolder.behaviorVoicePlayToggleLayout.setVisibility(View.VISIBLE);
		}

		viewHolder.nicknameView.setText(user.getNickname());
		viewHolder.behaviorDistanceView.setText(CommonFunction.HandleDistance(behavior.getDist()));
		viewHolder.jobView.setText(JobData.GetString(user.getJob()));
		viewHolder.heardCountView.setText(CommonFunction.HandleBehaviorNumber(heardCount));
		// Duration is shown as seconds with an "s" suffix, e.g. getTimeLen() 12 becomes "12s".
		viewHolder.behaviorVoiceLengthView.setText(String.valueOf(behavior.getTimeLen()) + "s");
		// This spaced text is replaced by the bare song name when the music exists, and hidden
		// otherwise.
		viewHolder.musicNameView.setText(" " + music.getSongName() + " ");
		viewHolder.praiseCountView.setText(CommonFunction.HandleBehaviorNumber(praiseCount));
		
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

		// Listeners capture position and call getItem at click time, so a recycled row acts on the
		// item it is currently bound to.
		viewHolder.photoView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				BaseUser.GoHomepage(activityContext, getItem(position).getUser().getUserId());
			}
		});
		
		// Toggles praise on the item. Nothing in this listener redraws the row; praiseImage's
		// selected state changes only when the row is bound again.
		viewHolder.praiseLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Behavior behavior = getItem(position);
				if(behavior.isPraised()) behavior.cancelPraiseBehavior();
				else behavior.praiseBehavior();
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
			public void onClick(View v)
			{
				TelreNixMusic music = getItem(position).getMusic();
				// A failure to show the quick player is logged and playback still proceeds.
				try { BehaviorActivity.getInstance().showPlayer(); }catch(Exception e){ LogFunction.error("点击展示快捷播放器", e.toString()); } 
				// If this song is already the behavior music playing, the tap toggles pause or
				// resume; otherwise it starts an audition of it. notifyDataSetChanged then rebinds
				// rows so showMusicPlayState recolours every song name.
				if(MusicFunction.isPlaying(MusicData.TelreNixMusicType.BehaviorMusic, -1, music)) MusicFunction.playToggle();
				else MusicFunction.PlayAuditionMusic(MusicData.TelreNixMusicType.BehaviorMusic, music);
				notifyDataSetChanged();				
			}
		});
		
		viewHolder.behaviorImageLayout.setOnImageClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The detail screen receives its item through the static Variable.detailBehavior
				// rather than through the Intent, so it must be set before startActivity.
				Variable.detailBehavior = getItem(position);
				activityContext.startActivity(new Intent(activityContext, BehaviorDetailActivity.class));
			}
		});
		
		viewHolder.behaviorContentLayout.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// A tap anywhere in the content area is handed to the image layout's own click
				// handling.
				viewHolder.behaviorImageLayout.onImageClick();
			}
		});
		
		viewHolder.behaviorContentLayout.setOnLongClickListener(new View.OnLongClickListener()
		{
			@Override
			public boolean onLongClick(View view)
			{
				final Behavior behavior = getItem(position);
				CenterOptionDialog optionDialog = new CenterOptionDialog(activityContext, new OptionInterface()
				{
					@Override
					public void chooseOption(int optionIndex)
					{
						// The index is offset by firstOperateIndex before matching. Owner or not
						// is checked again at choice time: owner deletes, anyone else reports.
						switch(optionIndex + firstOperateIndex)
						{
							case 0:
								if(userId == CommonFunction.getUserId()) BehaviorHelper.DeleteBehavior(behavior);
								else ReportText.UploadReportBehavior(behavior);
								break;
						}
					}
				});
				optionDialog.showDialog(moreOperateArray);
				// Returning true consumes the long press, so the content area's click handler does
				// not also fire.
				return true;
			}
		});
		
		// Same praise toggle as praiseLayout, for the button in the more-operations bar.
		viewHolder.praiseOtherLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Behavior behavior = getItem(position);
				if(behavior.isPraised()) behavior.cancelPraiseBehavior();
				else behavior.praiseBehavior();
			}
		});
		
		// Deletes immediately with no confirmation. This layout is hidden for other users' lists,
		// so it is only reachable on the own list.
		viewHolder.deleteLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Behavior behavior = getItem(position);
				BehaviorHelper.DeleteBehavior(behavior);
			}
		});
		
		viewHolder.shareLayout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				Behavior behavior = getItem(position);
				Behavior.ShowShareDialog(activityContext, null, behavior);
			}
		});
		
		return convertView;
	}
	
	/**
	 * The tag view is GONE when there are no tags, so it takes no space; otherwise it is shown
	 * with the behavior's tags.
	 */
	private void showVoiceTag(Behavior behavior, ViewHolder viewHolder)
	{
		// When isTagEmpty() is true the tag view is hidden. Otherwise it shows getTags().
		if(behavior.isTagEmpty()) viewHolder.behaviorVoiceTagView.setVisibility(View.GONE);
		else
		{
			String[] tags = behavior.getTags();
			viewHolder.behaviorVoiceTagView.setVisibility(View.VISIBLE);
			viewHolder.behaviorVoiceTagView.setVoiceTagArray(tags);
		}
	}
	/**
	 * The verification badge shows only for users whose isVerify() is true.
	 */
	private void showAuthenticationState(BaseUser user, ViewHolder viewHolder)
	{
		if(user.isVerify()) viewHolder.authenticationImage.setVisibility(View.VISIBLE);
		else viewHolder.authenticationImage.setVisibility(View.GONE);
	}
	/**
	 * The selected state lets the praise image's drawable states show praised versus not praised.
	 */
	private void showPraiseState(Behavior behavior, ViewHolder viewHolder)
	{
		viewHolder.praiseImage.setSelected(behavior.isPraised());
	}
	/**
	 * Chooses one of three voice states: not the current voice (play icon, static waves), current
	 * and playing (pause icon, wave animation), or current but not yet playing (loading
	 * animation). The loading image's drawable must be an AnimationDrawable for the cast to
	 * succeed.
	 */
	private void showVoice(Behavior behavior, ViewHolder viewHolder)
	{
		Drawable voicePlayingDrawable = viewHolder.behaviorVoicePlayingImage.getDrawable();
		AnimationDrawable voiceLoadingAnimationDrawable = (AnimationDrawable)viewHolder.behaviorVoiceLoadingImage.getDrawable();
		AnimationDrawable voicePlayingAnimationDrawable = null;
		// The playing image switches between an animation and a static drawable, so it is only
		// treated as an animation when it currently is one.
		if(voicePlayingDrawable instanceof AnimationDrawable) voicePlayingAnimationDrawable = (AnimationDrawable)voicePlayingDrawable;

		// VoiceFunction.IsPlayVoice compares this row's file URL with the voice the player holds,
		// so only that row shows pause or loading.
		if(VoiceFunction.IsPlayVoice(behavior.getFileUrl()))
		{
			viewHolder.behaviorVoicePlayImage.setVisibility(View.GONE);
			if(VoiceFunction.IsPlaying())
			{
				// Setting the resource creates a fresh drawable, so it is read again before
				// start() is called.
				viewHolder.behaviorVoicePlayingImage.setImageResource(R.anim.behavior_voice_playing);
				voicePlayingAnimationDrawable = (AnimationDrawable)viewHolder.behaviorVoicePlayingImage.getDrawable();
				voicePlayingAnimationDrawable.start();
				if(voiceLoadingAnimationDrawable != null) voiceLoadingAnimationDrawable.stop();
				viewHolder.behaviorVoicePauseImage.setVisibility(View.VISIBLE);
				viewHolder.behaviorVoiceLoadingImage.setVisibility(View.GONE);
			}
			else
			{
				if(voicePlayingAnimationDrawable != null) voicePlayingAnimationDrawable.stop();
				viewHolder.behaviorVoicePlayingImage.setImageResource(R.drawable.behavior_voice_waves_normal);
				voiceLoadingAnimationDrawable.start();
				viewHolder.behaviorVoicePauseImage.setVisibility(View.GONE);
				viewHolder.behaviorVoiceLoadingImage.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if(voicePlayingAnimationDrawable != null) voicePlayingAnimationDrawable.stop();
			if(voiceLoadingAnimationDrawable != null) voiceLoadingAnimationDrawable.stop();
			viewHolder.behaviorVoicePlayingImage.setImageResource(R.drawable.behavior_voice_waves_normal);
			viewHolder.behaviorVoicePlayImage.setVisibility(View.VISIBLE);
			viewHolder.behaviorVoicePauseImage.setVisibility(View.GONE);
			viewHolder.behaviorVoiceLoadingImage.setVisibility(View.GONE);
		}
	}
	/**
	 * The song name is drawn in the theme yellow while it is the behavior music playing (index
	 * -1), and in white otherwise.
	 */
	private void showMusicPlayState(TelreNixMusic music, ViewHolder viewHolder)
	{
		if(MusicFunction.isPlaying(MusicData.TelreNixMusicType.BehaviorMusic, -1, music)) viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_yellow));
		else viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
	}
	
	/**
	 * Holds one row's views, found once in bindViewHolder and reused on every getView for that row
	 * view.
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
		public TextView praiseTextView;
		public TextView deleteTextView;
		public TextView shareTextView;
		
		public ImageView authenticationImage;
		public ImageView musicIconImage;
		public ImageView behaviorVoicePlayImage;
		public ImageView behaviorVoicePauseImage;
		public ImageView behaviorVoiceLoadingImage;
		public ImageView behaviorVoicePlayingImage;
		public ImageView praiseImage;
		public ImageView praiseOtherImage;
		public ImageView deleteImage;
		public ImageView shareImage;
		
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
		public RelativeLayout praiseOtherLayout;
		public RelativeLayout deleteLayout;
		public RelativeLayout shareLayout;

		public LinearLayout behaviorMoreOperateLayout;
	}
}
