/*
 * Displays the user's saved draft behaviors as list rows, each showing a cover image, a
 * voice-length label, the song and artist names and a formatted creation time, plus a play toggle
 * for the draft's recorded voice. The base adapter's hooks run in a fixed order: initAdapterData
 * derives a row height, bindViewHolder collects a row's child views and initViewHolder sizes them
 * from that row height and the base width and height. getView then fills a row and wires its
 * listeners. Tapping or long-pressing a row opens the same two-option dialog, which either uploads
 * the draft again or deletes it. The row's voice controls are redrawn from VoiceFunction's global
 * playback state, so they reflect whatever VoiceFunction reports when the row is bound.
 */
package com.telrenix.Control.User.DraftBehavior;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Behavior.Behavior;
import com.telrenix.Model.Behavior.DraftBehavior;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseArrayAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Dialog.CenterOptionDialog;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Interface.OptionInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.VoiceTagView;

import java.util.ArrayList;

public class DraftBehaviorAdapter extends BaseArrayAdapter<DraftBehavior>
{	
	/**
	 * Row content height, set once in initAdapterData and reused by initViewHolder for the content
	 * layout, the square cover image and several margins.
	 */
	private int listViewHeight;    
	private static final int adapterViewResourceId = R.layout.row_draft_behavior;
	/**
	 * Both operate indexes are compile-time constants so they can serve as switch case labels, and
	 * they must match the order of moreOperateArray: index 0 maps to upload and index 1 to delete.
	 */
	private static final int firstOperateIndex = 0;
	private static final int secondOperateIndex = 1;
	private String[] moreOperateArray = {"重传","删除"};
	/**
	 * Passed through to DraftBehavior.playToggleVoice whenever a row's play toggle is tapped.
	 */
	private VoicePlayerInterface voicePlayerInterface;	 

	public DraftBehaviorAdapter(BaseActivity activityContext,ArrayList<DraftBehavior> draftBehaviorList,VoicePlayerInterface voicePlayerInterface)
	{
		super(activityContext,adapterViewResourceId,draftBehaviorList);	
		this.voicePlayerInterface = voicePlayerInterface;
	}
	
	@Override
	public void initAdapterData() 
	{
		// Row height is 10.8% of the base height, e.g. 1920 gives (int)207.36 = 207 pixels.
		listViewHeight = (int)(height * 0.108);         
	}

	@Override
	protected Object bindViewHolder(View convertView) 
	{
		// Every view lookup casts to the layout's expected widget type, so a type change in
		// row_draft_behavior must be mirrored here and in ViewHolder.
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.voicePlayingView = convertView.findViewById(R.id.voicePlayingView);
		viewHolder.behaviorVoiceLengthView = (TextView)convertView.findViewById(R.id.behaviorVoiceLengthView);
		viewHolder.musicNameView = (TextView)convertView.findViewById(R.id.musicNameView);
		viewHolder.musicArtistView = (TextView)convertView.findViewById(R.id.musicArtistView);
		viewHolder.createTimeView = (TextView)convertView.findViewById(R.id.createTimeView);	
		viewHolder.behaviorImage = (ImageView)convertView.findViewById(R.id.behaviorImage);
		viewHolder.behaviorVoicePlayImage = (ImageView)convertView.findViewById(R.id.behaviorVoicePlayImage);
		viewHolder.behaviorVoicePauseImage = (ImageView)convertView.findViewById(R.id.behaviorVoicePauseImage);
		viewHolder.behaviorVoiceLoadingImage = (ImageView)convertView.findViewById(R.id.behaviorVoiceLoadingImage);	
		viewHolder.behaviorVoicePlayingImage = (ImageView)convertView.findViewById(R.id.behaviorVoicePlayingImage);
		viewHolder.behaviorVoiceTagView = (VoiceTagView)convertView.findViewById(R.id.voiceTagView);
		viewHolder.behaviorContentLayout = (RelativeLayout)convertView.findViewById(R.id.behaviorContentLayout);
		viewHolder.musicInformationLayout = (RelativeLayout)convertView.findViewById(R.id.musicInformationLayout);
		viewHolder.behaviorOperateLayout = (RelativeLayout)convertView.findViewById(R.id.behaviorOperateLayout);
		viewHolder.behaviorVoicePlayToggleLayout = (RelativeLayout)convertView.findViewById(R.id.behaviorVoicePlayToggleLayout);
		return viewHolder;
	}

	@Override
	protected void initViewHolder(Object object) 
	{
		final ViewHolder viewHolder = (ViewHolder)object;
		// Sizes follow from width: for width 1080, the operate image is (int)91.8 = 91 pixels and
		// the shadow base is (int)326.88 = 326 pixels.
		int behaviorOperateImageSize = (int)(width * 0.085);
		int shadowHeight = (int)(width * 0.30266666f);
		
		// Cover image is a square as tall as the row, so it scales with listViewHeight.
		viewHolder.behaviorContentLayout.getLayoutParams().height = listViewHeight;
		viewHolder.behaviorImage.getLayoutParams().width = listViewHeight;
		viewHolder.behaviorImage.getLayoutParams().height = listViewHeight;
		((RelativeLayout.LayoutParams)viewHolder.musicInformationLayout.getLayoutParams()).leftMargin = (int)(width * 0.05);
		((RelativeLayout.LayoutParams)viewHolder.musicInformationLayout.getLayoutParams()).rightMargin = (int)(width * 0.03);
		((RelativeLayout.LayoutParams)viewHolder.musicArtistView.getLayoutParams()).topMargin = (int)(listViewHeight * 0.09);
		
		viewHolder.behaviorVoiceTagView.getLayoutParams().height = (int)(height * 0.05f);		
		viewHolder.behaviorOperateLayout.getLayoutParams().width = width;
		// For width 1080 this is (int)(326 * 0.64) = 208 pixels.
		viewHolder.behaviorOperateLayout.getLayoutParams().height = (int)(shadowHeight * 0.64f);    

		// The toggle area is a bit over twice the icon size, e.g. (int)(91 * 2.15) = 195 pixels,
		// with a left margin of a quarter icon.
		viewHolder.behaviorVoicePlayToggleLayout.getLayoutParams().width = (int)(behaviorOperateImageSize * 2.15);
		((RelativeLayout.LayoutParams)viewHolder.behaviorVoicePlayToggleLayout.getLayoutParams()).leftMargin = (int)(behaviorOperateImageSize * 0.25);
		// Play, pause and loading icons share one square size, so swapping their visibility in
		// showVoice does not shift the layout.
		viewHolder.behaviorVoicePlayImage.getLayoutParams().width = behaviorOperateImageSize;
		viewHolder.behaviorVoicePlayImage.getLayoutParams().height = behaviorOperateImageSize;
		viewHolder.behaviorVoicePauseImage.getLayoutParams().width = behaviorOperateImageSize;
		viewHolder.behaviorVoicePauseImage.getLayoutParams().height = behaviorOperateImageSize;	
		viewHolder.behaviorVoiceLoadingImage.getLayoutParams().width = behaviorOperateImageSize;
		viewHolder.behaviorVoiceLoadingImage.getLayoutParams().height = behaviorOperateImageSize;
		viewHolder.behaviorVoicePlayingImage.getLayoutParams().height = behaviorOperateImageSize;
		// The waveform keeps the icon height and is six times as wide, e.g. 91 gives 546 pixels.
		viewHolder.behaviorVoicePlayingImage.getLayoutParams().width = (int)(viewHolder.behaviorVoicePlayingImage.getLayoutParams().height * 6.0f);
		
		((RelativeLayout.LayoutParams)viewHolder.createTimeView.getLayoutParams()).rightMargin = (int)(width * 0.05);
		((RelativeLayout.LayoutParams)viewHolder.createTimeView.getLayoutParams()).bottomMargin = (int)(listViewHeight * 0.12);
		// setTextSize with one argument uses scaled pixels, so these sizes follow the user's font
		// scale.
		viewHolder.behaviorVoiceLengthView.setTextSize(13.5f);
		viewHolder.musicNameView.setTextSize(14.5f);
		viewHolder.musicArtistView.setTextSize(11f);
		viewHolder.createTimeView.setTextSize(10f);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		// A recycled row keeps its ViewHolder and sizing; only a fresh row goes through
		// createConvertView.
		if(convertView == null)
		{
			convertView = createConvertView(parent,R.layout.row_draft_behavior);
		}
		
		// The tag is cast to ViewHolder, so the view from createConvertView must carry one built
		// by bindViewHolder.
		ViewHolder viewHolder = (ViewHolder)convertView.getTag();
		final DraftBehavior draftBehavior = getItem(position); 		
		// The draft loads its own image into the view, so the adapter does not manage image
		// loading.
		draftBehavior.getImage(viewHolder.behaviorImage);			
		viewHolder.behaviorVoiceLengthView.setText(String.valueOf(draftBehavior.getTimeLen())+"s");		
		viewHolder.musicNameView.setText(draftBehavior.getSongName());
		viewHolder.musicArtistView.setText(draftBehavior.getArtistName());		
		// The stored creation time is formatted by CommonFunction.GetDate before display.
		viewHolder.createTimeView.setText(CommonFunction.GetDate(draftBehavior.getCreateTime()));		
		// Voice controls must be refreshed on every bind, because a recycled row may still show
		// another draft's playing or loading state.
		showVoice(draftBehavior, viewHolder);
		
		viewHolder.behaviorVoicePlayToggleLayout.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				// The item is fetched again at click time rather than captured from the bind, so
				// the click acts on whatever sits at this position when the tap happens.
				DraftBehavior draftBehavior = getItem(position);
				draftBehavior.playToggleVoice(voicePlayerInterface);     	
			}			
		});
		
		viewHolder.behaviorContentLayout.setOnClickListener(new View.OnClickListener() 
		{			
			@Override
			public void onClick(View v) 
			{
				final DraftBehavior draftBehavior = getItem(position);
				
				CenterOptionDialog optionDialog = new CenterOptionDialog(activityContext, new OptionInterface()
				{
					@Override
					public void chooseOption(int optionIndex) 
					{
						switch(optionIndex)
						{
						case firstOperateIndex:
							// Upload needs the activity context; delete does not take one.
							draftBehavior.upload(activityContext);
							break;
						case secondOperateIndex:	
							draftBehavior.deleteDraftBehavior();
							break;
						}
					}
				});			
		
				// Option labels come from moreOperateArray, whose order gives the indexes handled
				// above.
				optionDialog.showDialog(moreOperateArray);
			}
		});
		
		viewHolder.behaviorContentLayout.setOnLongClickListener(new View.OnLongClickListener() 
		{			
			@Override
			public boolean onLongClick(View v) 
			{
				// Long press builds the same dialog as a normal tap, so both gestures offer
				// identical options.
				final DraftBehavior draftBehavior = getItem(position);			
				CenterOptionDialog optionDialog = new CenterOptionDialog(activityContext, new OptionInterface()
				{
					@Override
					public void chooseOption(int optionIndex) 
					{
						switch(optionIndex)
						{
						case firstOperateIndex:
							draftBehavior.upload(activityContext);
							break;
						case secondOperateIndex:
							draftBehavior.deleteDraftBehavior();
							break;
						}
					}
				});			
		
				optionDialog.showDialog(moreOperateArray);
				// Returning true consumes the long press, so the click listener does not also run
				// when the touch is released.
				return true;
			}
		});
		
		return convertView;
		
	}
	
	/**
	 * 显示标签
	 * 
	 * @param behavior
	 * @param viewHolder
	 */
	private void showVoiceTag(Behavior behavior,ViewHolder viewHolder)
	{
		// With no tags the tag view is GONE rather than INVISIBLE, so it takes no space in the
		// row.
		if(behavior.isTagEmpty())
		{
			viewHolder.behaviorVoiceTagView.setVisibility(View.GONE);		
		}
		else
		{
			String[] tags = behavior.getTags();
			viewHolder.behaviorVoiceTagView.setVisibility(View.VISIBLE);
			// Visibility is set on both branches, so a recycled row that showed tags earlier is
			// hidden or refilled correctly.
			viewHolder.behaviorVoiceTagView.setVoiceTagArray(tags);	
		}
	}
	
	/**
	 * Puts the voice controls into one of three states: playing (animated waveform plus pause
	 * icon), selected but not yet playing (static waveform plus loading animation) or idle (static
	 * waveform plus play icon).
	 */
	private void showVoice(DraftBehavior draftBehavior,ViewHolder viewHolder)
	{	
		Drawable voicePlayingDrawable = viewHolder.behaviorVoicePlayingImage.getDrawable();
		AnimationDrawable voiceLoadingAnimationDrawable =  (AnimationDrawable)viewHolder.behaviorVoiceLoadingImage.getDrawable();
		// The waveform image may currently hold a static drawable, so only an AnimationDrawable is
		// kept for stopping.
		AnimationDrawable voicePlayingAnimationDrawable = null;
		if(voicePlayingDrawable instanceof AnimationDrawable)
		{
			voicePlayingAnimationDrawable = (AnimationDrawable)voicePlayingDrawable;
		}
				
		// A row counts as active only when VoiceFunction's current voice is this draft's local
		// composed voice URL.
		if(VoiceFunction.IsPlayVoice(draftBehavior.getLocalComposeVoiceUrl()))
		{
			viewHolder.behaviorVoicePlayImage.setVisibility(View.GONE);
			if(VoiceFunction.IsPlaying())
			{				
				// Setting the animation resource replaces the drawable, so it is fetched again
				// before start; the old reference would not drive the new frames.
				viewHolder.behaviorVoicePlayingImage.setImageResource(R.anim.behavior_voice_playing);
				voicePlayingAnimationDrawable = (AnimationDrawable)viewHolder.behaviorVoicePlayingImage.getDrawable();
				voicePlayingAnimationDrawable.start();
				if(voiceLoadingAnimationDrawable != null)
					voiceLoadingAnimationDrawable.stop();
				viewHolder.behaviorVoicePauseImage.setVisibility(View.VISIBLE);
				viewHolder.behaviorVoiceLoadingImage.setVisibility(View.GONE);
			}
			else
			{					
				if(voicePlayingAnimationDrawable != null)
					voicePlayingAnimationDrawable.stop();
				// Stopping the old animation before swapping in the static waves keeps a replaced
				// drawable from running on.
				viewHolder.behaviorVoicePlayingImage.setImageResource(R.drawable.behavior_voice_waves_normal);
				voiceLoadingAnimationDrawable.start();
				viewHolder.behaviorVoicePauseImage.setVisibility(View.GONE);
				viewHolder.behaviorVoiceLoadingImage.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// Idle state stops both animations, because a recycled row may carry them running from
			// another draft.
			if(voicePlayingAnimationDrawable != null)
				voicePlayingAnimationDrawable.stop();
			if(voiceLoadingAnimationDrawable != null)
				voiceLoadingAnimationDrawable.stop();
			viewHolder.behaviorVoicePlayingImage.setImageResource(R.drawable.behavior_voice_waves_normal);
			viewHolder.behaviorVoicePlayImage.setVisibility(View.VISIBLE);
			viewHolder.behaviorVoicePauseImage.setVisibility(View.GONE);
			viewHolder.behaviorVoiceLoadingImage.setVisibility(View.GONE);
		}		
	}

	/**
	 * Colors the song name by whether MusicFunction reports this music as playing in the behavior
	 * music type: theme yellow while playing, white otherwise.
	 */
	private void showMusicPlayState(TelreNixMusic music,ViewHolder viewHolder)
	{
		
		if(MusicFunction.isPlaying(MusicData.TelreNixMusicType.BehaviorMusic,-1, music))
		{
			viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_yellow));
		}
		else
		{
			viewHolder.musicNameView.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
		}
	}
	
	/**
	 * Holds a row's child views so getView can rebind a recycled row without looking the views up
	 * again.
	 */
	private class ViewHolder
	{
		public View voicePlayingView;
		public TextView behaviorVoiceLengthView;
		public TextView musicNameView;
		public TextView musicArtistView;
		public TextView createTimeView;
		public ImageView behaviorImage;
		public ImageView behaviorVoicePlayImage;
		public ImageView behaviorVoicePauseImage;	
		public ImageView behaviorVoiceLoadingImage;
		public ImageView behaviorVoicePlayingImage;
		public VoiceTagView behaviorVoiceTagView;
		public RelativeLayout behaviorContentLayout;
		public RelativeLayout musicInformationLayout;
		public RelativeLayout behaviorOperateLayout;
		public RelativeLayout behaviorVoicePlayToggleLayout;
	}
}
