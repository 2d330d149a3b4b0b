/*
 * Lock-screen music player shown over the keyguard. It displays the clock and date, the playing
 * track's art, title and artist, scrolling lyrics, play or pause state and collected state.
 * Outside code reaches the running screen through the static instance: start() launches it, quit()
 * closes it, and the public show methods and beginUIOperate refresh the display. Sliding the
 * MaterialBackground calls slideFinish, which finishes the activity. If the app was not in front
 * when the screen opened, finish also moves the task to the back.
 */
package com.telrenix.Tool.Activity.Lock;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.format.Time;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Evaluator.IntEvaluator;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.DateFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.Interface.SlideInterface;
import com.telrenix.Tool.Interpolator.TelreNixDeceleratedInterpolator;
import com.telrenix.Tool.Lyric.LyricRow;
import com.telrenix.Tool.View.LyricView;
import com.telrenix.Tool.View.Material.MaterialBackground;

import java.util.List;

public class LockActivity extends BaseMusicActivity implements SlideInterface{
	/**
	 * Set in onCreate and cleared in releaseMemory; quit() checks it with
	 * CommonFunction.isActivityEnable before use.
	 */
	private static LockActivity instance;
	
	private TextView dayTimeView,yearTimeView,musicInformationView,unlockText;
	private LyricView lyricView;
	private ImageView musicImageView,playImage,pauseImage,collectMusicImage,nextMusicImage,unlockImage;
	private RelativeLayout musicInformationLayout,lyricLayout,unlockLayout;
	private LinearLayout changeMusicStateLayout;
	private RelativeLayout.LayoutParams collectCenterLayoutParams;
	/**
	 * True when start() ran while the app was not in front; finish() then sends the task to the
	 * back.
	 */
	private boolean moveToBackground;
	
	/**
	 * Cached date parts let showTimeInformation redraw the date only when it changes; month is
	 * zero-based, as in Time.
	 */
	private int hour,minute,year,month,day;
	/**
	 * Gate for previous/next: cleared when one is pressed and set again by showMusicInformation,
	 * so repeated presses before the new track loads are dropped.
	 */
	private boolean getNewMusicInformationFinish;
	private AnimationDrawable unlockAnimationDrawable;
	private MaterialBackground materialBackgroundView;
	private List<LyricRow> lyricRowList;
	
	//AnimationData
	private final int collectAnimationDuration=125;
	/**
	 * Normal and enlarged sizes of the collect button; with height 1920 they are 124 and 186
	 * pixels.
	 */
	private int operateMusicImageSize,operateMusicImageFinishSize;
	private final double operateMusicImageScale=0.5;
	private IntEvaluator collectOperateEvaluator;
	private TelreNixDeceleratedInterpolator collectOperateInterpolator;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // These window flags plus the keyguard-dialog type let the activity appear full screen
        // over the lock screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
       	getWindow().setType(WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
        init(R.layout.activity_lock);
	    instance=this;
    }
	
    protected void bindView(){
    	lyricView=(LyricView)findViewById(R.id.lyricView);
    	dayTimeView=(TextView)findViewById(R.id.dayTimeView);
    	yearTimeView=(TextView)findViewById(R.id.yearTimeView);
    	musicInformationView=(TextView)findViewById(R.id.musicInformationView);
    	unlockText=(TextView)findViewById(R.id.unlockText);
    	musicImageView=(ImageView)findViewById(R.id.musicImageView);
    	playImage=(ImageView)findViewById(R.id.playImage);
    	pauseImage=(ImageView)findViewById(R.id.pauseImage);
    	collectMusicImage=(ImageView)findViewById(R.id.collectMusicImage);
    	nextMusicImage=(ImageView)findViewById(R.id.nextMusicImage);
    	unlockImage=(ImageView)findViewById(R.id.unlockImage);
    	musicInformationLayout=(RelativeLayout)findViewById(R.id.musicInformationLayout);
    	lyricLayout=(RelativeLayout)findViewById(R.id.lyricLayout);
    	unlockLayout=(RelativeLayout)findViewById(R.id.unlockLayout);
    	changeMusicStateLayout=(LinearLayout)findViewById(R.id.changeMusicStateLayout);
    	materialBackgroundView=(MaterialBackground)findViewById(R.id.materialBackgroundView);
    }
	
	protected void initView(){
		// The lyric area holds three rows and two gaps; with height 1920, rows are 60 and gaps 27,
		// giving 3*60+2*27=234 for lyricLayout.
		int lyricRowHeight=(int) (height*0.0315f);
		int lyricRowPaddingHeight=(int) (height*0.0145f);
		
		operateMusicImageSize=(int) (height*0.065);
		operateMusicImageFinishSize=(int)(operateMusicImageSize*1.5);
		
		((RelativeLayout.LayoutParams)dayTimeView.getLayoutParams()).topMargin=(int) (height*0.045);
		
		musicImageView.getLayoutParams().width=(int) (height*0.365);
		musicImageView.getLayoutParams().height=musicImageView.getLayoutParams().width;
		((RelativeLayout.LayoutParams)musicImageView.getLayoutParams()).topMargin=(int) (height*0.025);
		((RelativeLayout.LayoutParams)musicImageView.getLayoutParams()).bottomMargin=((RelativeLayout.LayoutParams)musicImageView.getLayoutParams()).topMargin;
		
		musicInformationLayout.getLayoutParams().width=(int) (width*0.9);
		
		lyricLayout.getLayoutParams().height=lyricRowHeight*3+lyricRowPaddingHeight*2;
		((RelativeLayout.LayoutParams)lyricLayout.getLayoutParams()).topMargin=(int) (height*0.030);
		((RelativeLayout.LayoutParams)lyricLayout.getLayoutParams()).bottomMargin=((RelativeLayout.LayoutParams)lyricLayout.getLayoutParams()).topMargin;
		lyricView.getLayoutParams().width=(int) (width*0.9f);
		
		changeMusicStateLayout.getLayoutParams().width=(int) (width*0.9);
		changeMusicStateLayout.getLayoutParams().height=(int) (height*0.120);
			
		collectMusicImage.getLayoutParams().width=operateMusicImageSize;
		collectMusicImage.getLayoutParams().height=operateMusicImageSize;
		nextMusicImage.getLayoutParams().width=operateMusicImageSize;
		nextMusicImage.getLayoutParams().height=operateMusicImageSize;
		
		// Play and pause share one square 1.35 times the side buttons, so 167 when those are 124.
		playImage.getLayoutParams().width=(int) (operateMusicImageSize*1.35);
		playImage.getLayoutParams().height=playImage.getLayoutParams().width;
		pauseImage.getLayoutParams().width=playImage.getLayoutParams().width;
		pauseImage.getLayoutParams().height=playImage.getLayoutParams().width;
		
		unlockLayout.getLayoutParams().height=(int) (height*0.080);
		((RelativeLayout.LayoutParams)unlockLayout.getLayoutParams()).bottomMargin=(int) (height*0.0125);
		unlockImage.getLayoutParams().width=(int) (height*0.0335);
		unlockImage.getLayoutParams().height=unlockImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)unlockImage.getLayoutParams()).rightMargin=(int) (width*0.0425);
		
		dayTimeView.setTextSize(30.0f);
		yearTimeView.setTextSize(15.0f);
		musicInformationView.setTextSize(14.0f);
		unlockText.setTextSize(18.0f);
	}

	protected void initData(){
		activityId=ActivityId.Lock;
		getNewMusicInformationFinish=true;
		
		// A missing extra defaults to true, which means no move to the back on finish.
		moveToBackground=!getIntent().getBooleanExtra("ApplicationInTop",true);
		musicInformationView.setSelected(true);
		collectOperateEvaluator=new IntEvaluator();
		collectOperateInterpolator=new TelreNixDeceleratedInterpolator();
		
		// onNewIntent reads data through the same call, so a relaunch refreshes it.
		getDataFromIntent(getIntent());
		// Must come after initView, because it reads operateMusicImageSize, and before any collect
		// tap, because the animator listener writes into collectCenterLayoutParams.
		initLayoutParams();
		materialBackgroundView.setSlideInterface(this);
		collectMusicImage.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				collectOperate();
			}
		});
		nextMusicImage.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				MusicFunction.next();
			}
		});
		
		lyricView.setHighLyricColor(CommonFunction.getColorByResourceId(R.color.white));
		
		unlockImage.setImageResource(R.anim.lock_screen_unlock);
		
		// The drawable inflated from the animation resource is an AnimationDrawable, so it is
		// started here to play the unlock hint.
		unlockAnimationDrawable=(AnimationDrawable)unlockImage.getDrawable();
		unlockAnimationDrawable.start();
	}
	
	private void initLayoutParams(){
		// One centered LayoutParams object is reused on every animation frame, so the button grows
		// and shrinks around its center.
		collectCenterLayoutParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		collectCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		collectCenterLayoutParams.width=operateMusicImageSize;
		collectCenterLayoutParams.height=operateMusicImageSize;
		collectMusicImage.setLayoutParams(collectCenterLayoutParams);
	}
	
	public void onNewIntent(Intent intent){
		getDataFromIntent(intent);
	}
	
	public void onResume(){
		super.onResume();
		showTimeInformation();
	}
	
	protected void releaseMemory() {
		super.releaseMemory();
		instance=null;
	}
	
	public void onBackPressed(){
		// The back key does nothing; the screen is closed through slideFinish or quit.
		;
	}
	
	public void finish(){
		super.finish();
		if(moveToBackground){
			moveTaskToBack(true);
		}
	}
	
	public static LockActivity getInstance(){
		return instance;
	}
	
	public static void start(){
		// Starting from the application context rather than an activity requires
		// FLAG_ACTIVITY_NEW_TASK.
		Intent intent=new Intent(TelreNixApplication.getInstance(),LockActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(2010);
		// This value becomes moveToBackground in initData.
		intent.putExtra("ApplicationInTop",Variable.applicationInTop);
		TelreNixApplication.getInstance().startActivity(intent);
	}
	
	public static void quit(){
		if(CommonFunction.isActivityEnable(instance)){
			instance.finish();
		}
	}
	
	private void collectOperate(){
		// The button grows from operateMusicImageSize to operateMusicImageFinishSize in 125 ms,
		// then onAnimationEnd starts a second 125 ms animator back down, about 250 ms in all.
		ValueAnimator valueAnimator=ValueAnimator.ofInt(operateMusicImageSize,operateMusicImageFinishSize);
		valueAnimator.addUpdateListener(collectOperateUpdateListener);
		valueAnimator.addListener(new BaseAnimatorListener(){
			public void onAnimationEnd(Animator animation){
				ValueAnimator valueAnimator=ValueAnimator.ofInt(operateMusicImageFinishSize,operateMusicImageSize);
				valueAnimator.addUpdateListener(collectOperateUpdateListener);
				valueAnimator.setDuration(collectAnimationDuration);
				valueAnimator.setEvaluator(collectOperateEvaluator);
				valueAnimator.setInterpolator(collectOperateInterpolator);
				valueAnimator.start();
			}
		});
		valueAnimator.setDuration(collectAnimationDuration);
		valueAnimator.setEvaluator(collectOperateEvaluator);
		valueAnimator.setInterpolator(collectOperateInterpolator);
		valueAnimator.start();
		
		// The collect state toggles at once rather than after the animation; showCollectState is
		// what updates the button's selected look.
		if(MusicFunction.IsPlayingMusicCollected()){
			Variable.playingMusic.cancelCollectMusic();
		}else{
			Variable.playingMusic.collectMusic();
		}
	}
	
	private ValueAnimator.AnimatorUpdateListener collectOperateUpdateListener=new ValueAnimator.AnimatorUpdateListener(){
		public void onAnimationUpdate(ValueAnimator animation){
			// Width and height take the same value so the button stays square; setLayoutParams is
			// called again to trigger a new layout on each frame.
			int nowCollectCenterLayoutSize=(Integer) animation.getAnimatedValue();
			collectCenterLayoutParams.width=nowCollectCenterLayoutSize;
			collectCenterLayoutParams.height=nowCollectCenterLayoutSize;
			collectMusicImage.setLayoutParams(collectCenterLayoutParams);
		}
	};
	
	private void showTimeInformation(){
		Time t=new Time();
		t.setToNow();
		
		hour=t.hour;
		minute=t.minute;
		
		// The clock text is redrawn on every call. The date only changes in cascade: a new year
		// resets month and day, and a new month resets day. Moving from 31 January to 1 February
		// keeps the year, changes the month from 0 to 1, and redraws. Because the fields start at
		// 0, the first call always draws the date.
		showDayInformation();
		if(year!=t.year){
			year=t.year;
			month=t.month;
			day=t.monthDay;
			showYearInformation();
		}else{
			if(month!=t.month){
				month=t.month;
				day=t.monthDay;
				showYearInformation();
			}else{
				if(day!=t.monthDay){
					day=t.monthDay;
					showYearInformation();
				}
			}
		}
	}
	
	private void showDayInformation(){
		String dayTime;
		
		// Hour and minute are zero-padded, so 9:05 shows as "09:05".
		if(hour<10){
			dayTime="0"+hour;
		}else{
			dayTime=""+hour;
		}
		
		dayTime+=":";
		
		if(minute<10){
			dayTime+="0"+minute;
		}else{
			dayTime+=minute;
		}
		
		dayTimeView.setText(dayTime);
	}
	
	private void showYearInformation(){
		// One is added because Time months run 0 to 11; DateFunction.getWeek is passed the same
		// one-based month.
		yearTimeView.setText((month+1)+"月"+day+"日，"+CommonFunction.getWeekFromWeekNumber(DateFunction.getWeek(year,month+1,day)));
	}
	
	private void showLyric(){
		// The lyric view keeps its current rows when no local lyric was found.
		if(lyricRowList!=null){
			lyricView.setLyricRowList(lyricRowList);
		}
	}

	public void showMusicImage() {
		Variable.playingMusic.getImage(musicImageView);
	}

	public void showCollectState() {
		if(MusicFunction.IsPlayingMusicCollected()){
			collectMusicImage.setSelected(true);
		}else{
			collectMusicImage.setSelected(false);
		}
	}
	
	public void showPlayToggleState(){
		if(MusicFunction.isPlaying()){
    		playImage.setVisibility(View.GONE);
    		pauseImage.setVisibility(View.VISIBLE);
    	}else{
    		playImage.setVisibility(View.VISIBLE);
    		pauseImage.setVisibility(View.GONE);
    	}
	}

	public void showMusicProgress() {
		int duration=MusicFunction.getDuration();
		int currentPosition=MusicFunction.getCurrentPosition();
		
		// The view only seeks while the position is within the duration. The clock is refreshed on
		// each progress update, which keeps the time current while the screen stays open.
		if(currentPosition<=duration){
			lyricView.seekTo(currentPosition, false, false);
		}
		showTimeInformation();
	}

	public void showMusicInformation() {
		// Re-opens the previous/next gate now that the new track's details have arrived.
		getNewMusicInformationFinish=true;
		
		// Clears the old lyrics before loading new ones, so a track without local lyrics does not
		// show the last track's text.
		lyricView.reset();
		lyricRowList=CommonFunction.getLyricFromLocal(Variable.playingMusic);
		showLyric();
		showMusicImage();
		showPlayToggleState();
		showCollectState();
		
		musicInformationView.setText(MusicFunction.getPlayingMusicSongName()+" - "+MusicFunction.getPlayingMusicArtistName());
	}

	public void playPrevious(View v) {
		if(getNewMusicInformationFinish){
			getNewMusicInformationFinish=false;
			MusicFunction.previous();
		}
	}

	public void playNext(View v) {
		if(getNewMusicInformationFinish){
			getNewMusicInformationFinish=false;
			MusicFunction.next();
		}
	}

	public void beginUIOperate(int notifyUIOperateType,Bundle extraData){
		long songPathListId;
		
		switch(notifyUIOperateType){
			// lyric of a song was updated
			case NotifyUIOperateType.UpdateLyric:
				// A missing extra gives -1; lyrics reload only when the id matches the playing
				// song.
				songPathListId=extraData.getLong("ExtraData",-1);
				if(Variable.playingMusic.hasSongId()&&songPathListId==Variable.playingMusic.getSongId()){
					lyricRowList=CommonFunction.getLyricFromLocal(Variable.playingMusic);
					showLyric();
				}
				break;
		}
	}

	/**
	 * Called by materialBackgroundView through SlideInterface once the slide gesture completes.
	 */
	public void slideFinish(){
		finish();
	}
}
