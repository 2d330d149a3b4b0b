/*
 * Adapter for a timeline of behaviors, where each row shows a time, a song with its cover and play
 * state, and a recorded voice clip. Rows can be swiped open to one side menu: delete when userId
 * is the signed-in user, report otherwise. getView fills a recycled row from the holder in its
 * tag, then hands off to showBehaviorTimeLine, showVoice and showMusicPlayState, which read shared
 * playback state from VoiceFunction and MusicFunction. Cover and voice taps change that playback
 * state, and the cover tap then calls notifyDataSetChanged so every row redraws its icons.
 */
package com.telrenix.Control.User;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Model.Behavior;
import com.telrenix.Model.Music.Helper.BehaviorHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.ReportText;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseSideArrayAdapter;
import com.telrenix.Tool.BaseClass.BaseSideViewHolder;
import com.telrenix.Tool.BaseClass.Context.BaseActivity;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Interface.SideListMenuClickInterface;
import com.telrenix.Tool.Interface.VoicePlayerInterface;
import com.telrenix.Tool.View.ListSide.ListSideMenu;
import com.telrenix.Tool.View.ListSide.ListSideMenuContainer;
import com.telrenix.Tool.View.Material.MaterialImageView;

import java.util.ArrayList;

public class BehaviorAdapter extends BaseSideArrayAdapter<Behavior>{
	private static final  int adapterViewResourceId=R.layout.row_behavior;	
	private BehaviorViewHolder viewHolder;
	/**
	 * Row height, 15% of the inherited height field; the timeline and the play icons are sized
	 * from it.
	 */
	private int listViewHeight;
	/**
	 * Holds only the last animation started by showVoice, so stopping it affects that one
	 * drawable.
	 */
	private AnimationDrawable voiceAnimationDrawable;	
	private ArrayList<Behavior> behaviorList;
	private VoicePlayerInterface voicePlayerInterface;
	private ListSideMenuContainer listSideMenuContainer;
	/**
	 * Id of the user whose behaviors are listed; it picks both the side menu and whose gender sets
	 * the voice icon.
	 */
	private int userId;
	
	public BehaviorAdapter(BaseActivity activityContext,ArrayList<Behavior> behaviorList,VoicePlayerInterface voicePlayerInterface,int userId) {
		super(activityContext, adapterViewResourceId, behaviorList);	
		this.voicePlayerInterface=voicePlayerInterface;
		this.behaviorList=behaviorList;
		this.userId=userId;
		// Called last, so anything it runs already sees userId, behaviorList and
		// voicePlayerInterface.
		initAdapter();
	}
	
	@Override
	public void initAdapterData() {	
		// On a 1920-high frame each row is 288 high.
		listViewHeight=(int) (height*0.15);
		listSideMenuContainer=new ListSideMenuContainer(true);	
			
		// Exactly one side menu is added: delete on the signed-in user's own list, report on
		// anyone else's.
		if(userId==CommonFunction.getUserId()){//自己
			ListSideMenu deleteSideMenu=new ListSideMenu.Builder()
			                                   .setText("删除").setDirection(-1)
			                                   .setBackground(new ColorDrawable(CommonFunction.getColorByResourceId(R.color.theme_red)))
			                                   .setTextColor(CommonFunction.getColorByResourceId(R.color.white)).setTextSize(17)
			                                   .setListSideMenuClickInterface(new SideListMenuClickInterface(){
			                                	 @Override
			                                	public void onClick(int position) {			                                		
			                                		 // The position is supplied by the menu click, so the
			                                		 // behavior at that row index is deleted.
			                                		 BehaviorHelper.DeleteBehavior(getItem(position));
			                                	}	                                	 
			                                   }).build(width);
			listSideMenuContainer.addItem(deleteSideMenu);
		}
		else{
			ListSideMenu reportSideMenu=new ListSideMenu.Builder()
                    						  .setText("举报").setDirection(-1)
                    						  .setBackground(new ColorDrawable(CommonFunction.getColorByResourceId(R.color.theme_red)))
                    						  .setTextColor(CommonFunction.getColorByResourceId(R.color.white)).setTextSize(17)
                    						  .setListSideMenuClickInterface(new SideListMenuClickInterface(){
			                                	 @Override
			                                	public void onClick(int position) {			                                		
			                                		Behavior behavior=getItem(position);	
			                                		// Reports the row's record id with a fixed reason
			                                		// text.
			                                		ReportText.UploadReportBehavior(behavior.getRecordId(), "举报本歌曲");
			                                	}	                                	 
			                                   }).build(width);
			listSideMenuContainer.addItem(reportSideMenu);
		}		
	}

	@Override
	protected void bindViewHolder(View convertView) {
		// Only fills in the view lookups; initViewHolder reads them, so this must run first.
		viewHolder=new BehaviorViewHolder();	
		viewHolder.behaviorTimeLine=(View)convertView.findViewById(R.id.behaviorTimeLine);
		viewHolder.voicePlayingView=(View)convertView.findViewById(R.id.voicePlayingView);
		viewHolder.behaviorTimeView=(TextView)convertView.findViewById(R.id.behaviorTimeView);
		viewHolder.musicNameView=(TextView)convertView.findViewById(R.id.musicNameView);
		viewHolder.musicInformationView=(TextView)convertView.findViewById(R.id.musicInformationView);
	    viewHolder.behaviorVoiceLengthView=(TextView)convertView.findViewById(R.id.behaviorVoiceLengthView);
	    viewHolder.musicPlayImage=(ImageView)convertView.findViewById(R.id.musicPlayImage);
	    viewHolder.musicPauseImage=(ImageView)convertView.findViewById(R.id.musicPauseImage);
	    viewHolder.behaviorVoicePlayImage=(ImageView)convertView.findViewById(R.id.behaviorVoicePlayImage);
	    viewHolder.musicImageView=(MaterialImageView)convertView.findViewById(R.id.musicImageView);
	    viewHolder.behaviorLayout=(RelativeLayout)convertView.findViewById(R.id.behaviorLayout);
	    viewHolder.musicImageLayout=(RelativeLayout)convertView.findViewById(R.id.musicImageLayout);
	    viewHolder.musicPlayToggleLayout=(RelativeLayout)convertView.findViewById(R.id.musicPlayToggleLayout);
	    viewHolder.musicInformationLayout=(RelativeLayout)convertView.findViewById(R.id.musicInformationLayout);
	}
		
	@Override
	protected BaseSideViewHolder initViewHolder() {
		// With a row height of 288 and a width of 1080: the time column is 97 wide with 38-pixel
		// side margins, the play and pause icons are 103 squares in a 144-wide toggle area, and
		// the cover is 12% of height, 230 on a 1920 frame.
		viewHolder.behaviorLayout.getLayoutParams().height=listViewHeight;
		viewHolder.behaviorTimeView.getLayoutParams().width=(int) (width*0.09);
		((RelativeLayout.LayoutParams)viewHolder.behaviorTimeView.getLayoutParams()).leftMargin=(int) (width*0.036);
		((RelativeLayout.LayoutParams)viewHolder.behaviorTimeView.getLayoutParams()).rightMargin=((RelativeLayout.LayoutParams)viewHolder.behaviorTimeView.getLayoutParams()).leftMargin;
		viewHolder.behaviorTimeLine.getLayoutParams().width=(int) (width*0.006);
		viewHolder.musicImageView.getLayoutParams().width=(int) (height*0.12);
		viewHolder.musicImageView.getLayoutParams().height=viewHolder.musicImageView.getLayoutParams().width;
		((RelativeLayout.LayoutParams)viewHolder.musicImageLayout.getLayoutParams()).rightMargin=(int) (width*0.03);
		((RelativeLayout.LayoutParams)viewHolder.musicInformationView.getLayoutParams()).topMargin=(int) (height*0.006);
		viewHolder.musicPlayToggleLayout.getLayoutParams().width=(int) (listViewHeight*0.5);
		viewHolder.musicPlayImage.getLayoutParams().width=(int) (listViewHeight*0.36);
		viewHolder.musicPlayImage.getLayoutParams().height=viewHolder.musicPlayImage.getLayoutParams().width;
		viewHolder.musicPauseImage.getLayoutParams().width=viewHolder.musicPlayImage.getLayoutParams().width;
		viewHolder.musicPauseImage.getLayoutParams().height=viewHolder.musicPlayImage.getLayoutParams().width;
		viewHolder.behaviorVoicePlayImage.getLayoutParams().height=(int) (listViewHeight*0.3);
		// The voice button keeps a fixed width-to-height ratio: a height of 86 gives a width of
		// 180, and the clip length text sits 27 pixels to its left.
		viewHolder.behaviorVoicePlayImage.getLayoutParams().width=(int) (viewHolder.behaviorVoicePlayImage.getLayoutParams().height*2.09375);
		((RelativeLayout.LayoutParams)viewHolder.behaviorVoicePlayImage.getLayoutParams()).rightMargin=(int) (width*0.05);
		((RelativeLayout.LayoutParams)viewHolder.behaviorVoiceLengthView.getLayoutParams()).rightMargin=(int) (viewHolder.behaviorVoicePlayImage.getLayoutParams().width*0.15);
		
		viewHolder.behaviorTimeView.setTextSize(12);
		viewHolder.musicNameView.setTextSize(15);
		viewHolder.musicInformationView.setTextSize(11.5f);
		viewHolder.behaviorVoiceLengthView.setTextSize(14.5f);
		viewHolder.musicImageView.setShowType(2);
		return viewHolder;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {		
			// A new row gets the shared side menu container; recycled rows keep the one they were
			// built with.
			convertView=createSlideConvertView(parent,adapterViewResourceId,listSideMenuContainer);	
		}			
		// The tag must hold a BehaviorViewHolder, or this cast throws.
		viewHolder = (BehaviorViewHolder) convertView.getTag();		
		Behavior behavior=getItem(position);			
		behavior.getMusic().getImage(true,viewHolder.musicImageView);	
		showBehaviorTimeLine(viewHolder,position);
		showVoice(behavior,viewHolder);
		showMusicPlayState(behavior.getMusic(),viewHolder);			
		viewHolder.behaviorTimeView.setText(CommonFunction.HandleTime(behavior.getCreateTime()));
		viewHolder.behaviorVoiceLengthView.setText(String.valueOf(behavior.getTimeLen())+"s");
		viewHolder.musicNameView.setText(behavior.getMusic().getSongName());
		viewHolder.musicInformationView.setText(behavior.getMusic().getArtistName());
		
		// Listeners are reset on every bind and look the item up again by position at click time,
		// so a recycled row acts on its current item.
		viewHolder.behaviorVoicePlayImage.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				VoiceFunction.SwitchPlayVoice(getItem(position).getFileUrl(), 2, voicePlayerInterface);
			}			
		});	
		
		viewHolder.musicImageView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				TelreNixMusic music=getItem(position).getMusic();
				// If this song is already the current one, play and pause are toggled; otherwise
				// it becomes the only song playing.
				if(MusicFunction.isPlaying(15,-1, music)){
					MusicFunction.playToggle();
				}
				else{
					MusicFunction.changeSingleMusic(music, 15);
				}
				// Redraws every row so that play and pause icons elsewhere in the list also
				// update.
				notifyDataSetChanged();
			}			
		});
		
		// Recycled rows must be closed or opened here explicitly; only the row at sideOutPosition
		// shows its menu.
		if(sideOutPosition==position){
			showSideMenu(viewHolder);
		}
		else{
			hideSideMenu(viewHolder);
		}
		
		initSideListMenuClickInterface(viewHolder, position);
		initSideListMenuStateInterface(viewHolder, position);
		
		return convertView;
	}
	
	public class BehaviorViewHolder extends BaseSideViewHolder{		
		public View behaviorTimeLine,voicePlayingView;	
		public ImageView musicPlayImage,musicPauseImage,behaviorVoicePlayImage;
		public MaterialImageView musicImageView;	
		public TextView behaviorTimeView,musicNameView,musicInformationView,behaviorVoiceLengthView;	
		public RelativeLayout behaviorLayout,musicImageLayout,musicPlayToggleLayout,musicInformationLayout;
	}
	
	private void showBehaviorTimeLine(BehaviorViewHolder viewHolder,int position){
		// A single item gets no line. Otherwise, with a row height of 288, the first row's line is
		// 144 tall and starts 144 down (it runs from the middle to the bottom), the last row's is
		// 144 from the top, and middle rows get the full 288.
		if(behaviorList.size()==1){
			viewHolder.behaviorTimeLine.setVisibility(View.GONE);	
		}
		else{
			viewHolder.behaviorTimeLine.setVisibility(View.VISIBLE);
			if(position==0){//如果是第一项
				// The first row's top margin is set, and every other row resets it to 0, because a
				// recycled row may still carry the first row's offset.
				viewHolder.behaviorTimeLine.getLayoutParams().height=listViewHeight/2;	
				((RelativeLayout.LayoutParams)viewHolder.behaviorTimeLine.getLayoutParams()).topMargin=listViewHeight/2;	
			}
			else{
				((RelativeLayout.LayoutParams)viewHolder.behaviorTimeLine.getLayoutParams()).topMargin=0;	
				if(position==behaviorList.size()-1){//如果是最后一项
					viewHolder.behaviorTimeLine.getLayoutParams().height=listViewHeight/2;						
				}
				else{//既不是第一项也不是最后一项
					viewHolder.behaviorTimeLine.getLayoutParams().height=listViewHeight;		
				}	
				// Also resets any Y offset the recycled view had.
				viewHolder.behaviorTimeLine.setY(0);	
			}				
		}
	}
	
	private void showVoice(Behavior behavior,BehaviorViewHolder viewHolder){
		BaseUser user=null;
		// On the signed-in user's own list the user comes from TelreNixUser, otherwise from the
		// behavior. A gender of "f" selects the _f images; any other value selects the _m ones.
		if(userId==CommonFunction.getUserId()){
			user=TelreNixUser.getUser();
		}
		else{
			user=behavior.getUser();
		}
		// Playback is matched by file URL; a playing clip gets the animated icon, which is started
		// and remembered in voiceAnimationDrawable.
		if(VoiceFunction.IsPlayingVoice(behavior.getFileUrl())){
			if(user.getGender().equals("f")){
				viewHolder.behaviorVoicePlayImage.setImageResource(R.anim.nearby_voice_animation_f);
			}
			else{
				viewHolder.behaviorVoicePlayImage.setImageResource(R.anim.nearby_voice_animation_m);
			}
			voiceAnimationDrawable=(AnimationDrawable) viewHolder.behaviorVoicePlayImage.getDrawable();	
			voiceAnimationDrawable.start();
			viewHolder.voicePlayingView.setVisibility(View.VISIBLE);
		}
		else{
			// A visible playing marker means this recycled row last showed a playing clip, so it
			// is hidden and the remembered animation is stopped before the still icon is set.
			if(viewHolder.voicePlayingView.getVisibility()==View.VISIBLE){
	    		viewHolder.voicePlayingView.setVisibility(View.GONE);	
				if(voiceAnimationDrawable!=null){
					voiceAnimationDrawable.stop();
					voiceAnimationDrawable=null;
				}					
			}
			if(user.getGender().equals("f")){
				viewHolder.behaviorVoicePlayImage.setImageResource(R.drawable.nearby_icon_voice_f_normal);
			}
			else{
				viewHolder.behaviorVoicePlayImage.setImageResource(R.drawable.nearby_icon_voice_m_normal);
			}
		}
	}
	
	private void showMusicPlayState(TelreNixMusic music,BehaviorViewHolder viewHolder){
		// The pause icon is shown only when this song is the current one and the player is
		// actually playing; a current song that is paused shows the play icon.
		if(MusicFunction.isPlaying(15,-1, music)&&MusicFunction.isPlaying()){
			viewHolder.musicPlayImage.setVisibility(View.GONE);	
			viewHolder.musicPauseImage.setVisibility(View.VISIBLE);
		}
		else{
			viewHolder.musicPlayImage.setVisibility(View.VISIBLE);	
			viewHolder.musicPauseImage.setVisibility(View.GONE);
		}
	}
}
