/*
 * Drives the now-playing screen: it sizes every control from the inherited screen width and
 * height, builds a two-page lyric pager (a scrolling lyric view and a section view) and wires the
 * seek bar, play/pause, previous/next, collect, playback-mode and lyric-toggle controls to
 * MusicFunction and Variable.playingMusic. Playback state is never held here; showMusicInformation
 * re-reads it for the current track on resume, on a new intent and when the base class calls it,
 * and the narrower show methods refresh single parts. The activity keeps a little state of its
 * own: a static instance for outside access, a flag that blocks previous/next until the new
 * track's information has been shown, and the selected lyric page, which decides which lyric view
 * setLyric updates.
 */
package com.telrenix.Control.MusicPlayer;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.telrenix.Control.AdjustAudioEffect.AdjustAudioEffectActivity;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.BaseClass.BaseOnPageChangeListener;
import com.telrenix.Tool.BaseClass.BaseOnSeekBarChangeListener;
import com.telrenix.Tool.BaseClass.BasePagerAdapter;
import com.telrenix.Tool.BaseClass.Context.BaseMusicActivity;
import com.telrenix.Tool.Data.ActivityAnimationData;
import com.telrenix.Tool.Data.ActivityId;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Dialog.MusicListDialog;
import com.telrenix.Tool.Evaluator.IntEvaluator;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.StorageDataFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interpolator.TelreNixDeceleratedInterpolator;
import com.telrenix.Tool.Lyric.LyricRow;
import com.telrenix.Tool.View.TelreNixViewPager;
import com.telrenix.Tool.View.LyricSectionView;
import com.telrenix.Tool.View.LyricView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class MusicPlayerActivity extends BaseMusicActivity{

	/**
	 * Set in onCreate only after init returns, and cleared in releaseMemory, so getInstance
	 * returns null before creation and after release.
	 */
	private static MusicPlayerActivity instance;

	/**
	 * Page indices match the order in which initData adds the layouts to lyricViewList: the
	 * scrolling lyric page comes first and the section page second.
	 */
	private final int lyricPage = 0;
	private final int lyricSectionPage = 1;
	//歌词分页组件
	private LayoutInflater inflater;
	/**
	 * Both page layouts are inflated without a parent, so the pager gives them their layout
	 * parameters when it adds them as pages.
	 */
	private View lyricViewLayout;
	private View lyricViewSectionLayout;
	private ArrayList<View> lyricViewList;
	private BasePagerAdapter lyricPagerAdapter;
	//歌词视图组件
	private LyricView lyricView;
	private LyricSectionView lyricSectionView;

	private TelreNixViewPager lyricViewPager;

	private RelativeLayout backLayout;
	private RelativeLayout musicLayout;
	private RelativeLayout lyricLayout;
	private RelativeLayout musicInformationLayout;
	private RelativeLayout adjustAudioEffectLayout;
	private RelativeLayout musicStateLayout;
	private LinearLayout operateMusicLayout;
	private LinearLayout changeMusicStateLayout;
	private ImageView mediaPlayerBackImage;
	private ImageView playListImage;
	private ImageView musicImageView;
	private ImageView downloadMusicImage;
	private ImageView shareMusicImage;
	private ImageView hideLyricImage;
	private ImageView showLyricImage;
	private ImageView playbackModeImage;
	private ImageView adjustAudioEffectImage;
	private ImageView playImage;
	private ImageView pauseImage;
	private ImageView collectMusicImage;
	private ImageView playPreviousButton;
	private ImageView playNextButton;
	private TextView musicNameView;
	private TextView artistNameView;
	private TextView musicCurrentTimeView;
	private TextView musicTotalTimeView;
	private SeekBar musicSeekBar;

	/**
	 * The interpolator and evaluator are shared by the grow and shrink animators of the collect
	 * button.
	 */
	private TelreNixDeceleratedInterpolator collectOperateInterpolator;
	private IntEvaluator collectOperateEvaluator;
	/**
	 * The single params instance set on collectMusicImage by initLayoutParams; the animation
	 * mutates it on every frame.
	 */
	private RelativeLayout.LayoutParams collectCenterLayoutParams;
	/**
	 * Milliseconds for each half of the collect pulse, so one full grow-and-shrink takes 250 ms.
	 */
	private final int collectAnimationDuration = 125;
	/**
	 * The collect icon grows by half its size; for example a 45 px icon animates to (int)(45 *
	 * 1.5) = 67 px.
	 */
	private final double operateMusicImageScale = 0.5;
	private int highLightLyricRowHeight, //歌词当前播放的行的高度
	lyricRowHeight, //普通歌词的行的高度
	lyricRowPaddingHeight;//歌词行与行之间的间隔
	private int operateMusicImageSize,
	operateMusicImageFinishSize;

	private List<LyricRow> lyricRowList; //歌词Array

	/**
	 * Gate for previous/next: playPrevious and playNext clear it and showMusicInformation sets it
	 * again, so while one track change is pending, further taps are ignored.
	 */
	private boolean getNewMusicInformationFinish;

	/**
	 * Starts at 0, so setLyric drives the scrolling lyric view until the pager reports another
	 * page.
	 */
	private int currentLyricPageIndex;

	private MusicListDialog musicListDialog;

	/**
	 * Forwards a position chosen by dragging the lyric view straight to the player.
	 */
	private LyricView.OnSeekToListener onSeekToListener = new LyricView.OnSeekToListener() {
		@Override
		public void onSeekTo(int progress) {
			MusicFunction.seekTo(progress);
		}
	};

	/**
	 * Writes the animated value to both width and height so the icon stays square, then reassigns
	 * the params so the new size takes effect.
	 */
	private ValueAnimator.AnimatorUpdateListener collectOperateUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			int nowCollectCenterLayoutSize = (int)animation.getAnimatedValue();
			collectCenterLayoutParams.width = nowCollectCenterLayoutSize;
			collectCenterLayoutParams.height = nowCollectCenterLayoutSize;
			collectMusicImage.setLayoutParams(collectCenterLayoutParams);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The animation type is read before init so it is in place before the base class sets up
		// the screen. It is Slide when the extra is absent.
		activityAnimationType = getIntent().getIntExtra("ActivityAnimationType", ActivityAnimationData.Slide);
		init(R.layout.activity_music_player);
		// Published only after init has finished, so callers of getInstance never see an activity
		// that has not been set up.
		instance = this;
	}

	@Override
	protected void bindView() {
		inflater = LayoutInflater.from(this);
		lyricViewLayout = inflater.inflate(R.layout.layout_lyric, null);
		lyricViewSectionLayout = inflater.inflate(R.layout.layout_lyric_section, null);
		lyricViewPager = (TelreNixViewPager)findViewById(R.id.lyricViewPager);
		musicNameView = (TextView)findViewById(R.id.musicNameView);
		artistNameView = (TextView)findViewById(R.id.artistNameView);
		musicCurrentTimeView = (TextView)findViewById(R.id.musicCurrentTimeView);
		musicTotalTimeView = (TextView)findViewById(R.id.musicTotalTimeView);
		mediaPlayerBackImage = (ImageView)findViewById(R.id.backImage);
		playListImage = (ImageView)findViewById(R.id.playListImage);
		musicImageView = (ImageView)findViewById(R.id.musicImageView);
		downloadMusicImage = (ImageView)findViewById(R.id.downloadMusicImage);
		shareMusicImage = (ImageView)findViewById(R.id.shareMusicImage);
		hideLyricImage = (ImageView)findViewById(R.id.hideLyricImage);
		showLyricImage = (ImageView)findViewById(R.id.showLyricImage);
		playbackModeImage = (ImageView)findViewById(R.id.playbackModeImage);
		adjustAudioEffectImage = (ImageView)findViewById(R.id.adjustAudioEffectImage);
		playImage = (ImageView)findViewById(R.id.playImage);
		pauseImage = (ImageView)findViewById(R.id.pauseImage);
		collectMusicImage = (ImageView)findViewById(R.id.collectMusicImage);
		playPreviousButton = (ImageView)findViewById(R.id.playPreviousButton);
		playNextButton = (ImageView)findViewById(R.id.playNextButton);
		backLayout = (RelativeLayout)findViewById(R.id.backLayout);
		musicLayout = (RelativeLayout)findViewById(R.id.musicLayout);
		lyricLayout = (RelativeLayout)findViewById(R.id.lyricLayout);
		musicInformationLayout = (RelativeLayout)findViewById(R.id.musicInformationLayout);
		adjustAudioEffectLayout = (RelativeLayout)findViewById(R.id.adjustAudioEffectLayout);
		musicStateLayout = (RelativeLayout)findViewById(R.id.musicStateLayout);
		operateMusicLayout = (LinearLayout)findViewById(R.id.operateMusicLayout);
		changeMusicStateLayout = (LinearLayout)findViewById(R.id.changeMusicStateLayout);
		musicSeekBar = (SeekBar)findViewById(R.id.musicSeekBar);
		// Looked up inside the inflated page layouts rather than through findViewById on the
		// activity, because these pages are not yet part of the activity's view tree.
		lyricView = (LyricView)lyricViewLayout.findViewById(R.id.lyricView);
		lyricSectionView = (LyricSectionView)lyricViewSectionLayout.findViewById(R.id.lyricSectionView);
	}

	@Override
	protected void initView() {
		// All sizes scale with screen height; for example, a height of 2000 gives a 216×200 back
		// area and a 160 px back icon.
		int backLayoutWidth = (int)(height * 0.108);
		int backLayoutHeight = (int)(height * 0.1);
		int backImageSize = (int)(height * 0.08);

		// With a height of 2000: highlight row 64, normal row 50, row gap 55, control icons 90 and
		// the grown collect icon 135.
		highLightLyricRowHeight = (int)(height * 0.032);
		lyricRowHeight = (int)(height * 0.025);
		lyricRowPaddingHeight = (int)(height * 0.0275);
		operateMusicImageSize = (int)(height * 0.045);
		operateMusicImageFinishSize = (int)(operateMusicImageSize * (1 + operateMusicImageScale));

		backLayout.getLayoutParams().width = backLayoutWidth;
		backLayout.getLayoutParams().height = backLayoutHeight;

		mediaPlayerBackImage.getLayoutParams().width = backImageSize;
		mediaPlayerBackImage.getLayoutParams().height = backImageSize;

		// Album art and its container are square and as wide as the screen.
		musicLayout.getLayoutParams().width = width;
		musicLayout.getLayoutParams().height = width;

		musicImageView.getLayoutParams().width = width;
		musicImageView.getLayoutParams().height = width;

		// The pager fits six normal rows with their gaps plus one highlighted row; with the
		// numbers above that is (50 + 55) * 6 + 64 = 694 px.
		lyricViewPager.getLayoutParams().height = (lyricRowHeight + lyricRowPaddingHeight) * 6 + highLightLyricRowHeight;

		musicInformationLayout.getLayoutParams().width = (int)(width * 0.8);
		((RelativeLayout.LayoutParams)musicInformationLayout.getLayoutParams()).topMargin = (int)(height * 0.03);
		((RelativeLayout.LayoutParams)musicInformationLayout.getLayoutParams()).bottomMargin = (int)(height * 0.02);
		((RelativeLayout.LayoutParams)artistNameView.getLayoutParams()).topMargin = (int)(height * 0.0125);

		operateMusicLayout.getLayoutParams().width = (int)(width * 0.72);
		operateMusicLayout.getLayoutParams().height = (int)(height * 0.06);
		musicStateLayout.getLayoutParams().height = (int)(height * 0.06);

		musicSeekBar.getLayoutParams().width = (int)(width * 0.785);

		((RelativeLayout.LayoutParams)musicCurrentTimeView.getLayoutParams()).leftMargin = (int)(width * 0.04);
		((RelativeLayout.LayoutParams)musicTotalTimeView.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)musicCurrentTimeView.getLayoutParams()).leftMargin;
		changeMusicStateLayout.getLayoutParams().width = (int)(width * 0.9);

		downloadMusicImage.getLayoutParams().width = operateMusicImageSize;
		downloadMusicImage.getLayoutParams().height = operateMusicImageSize;

		shareMusicImage.getLayoutParams().width = operateMusicImageSize;
		shareMusicImage.getLayoutParams().height = operateMusicImageSize;

		hideLyricImage.getLayoutParams().width = operateMusicImageSize;
		hideLyricImage.getLayoutParams().height = operateMusicImageSize;

		showLyricImage.getLayoutParams().width = operateMusicImageSize;
		showLyricImage.getLayoutParams().height = operateMusicImageSize;

		playbackModeImage.getLayoutParams().width = operateMusicImageSize;
		playbackModeImage.getLayoutParams().height = operateMusicImageSize;


		collectMusicImage.getLayoutParams().width = operateMusicImageSize;
		collectMusicImage.getLayoutParams().height = operateMusicImageSize;
		playPreviousButton.getLayoutParams().width = operateMusicImageSize;
		playPreviousButton.getLayoutParams().height = operateMusicImageSize;
		playNextButton.getLayoutParams().width = operateMusicImageSize;
		playNextButton.getLayoutParams().height = operateMusicImageSize;
		playListImage.getLayoutParams().width = operateMusicImageSize;
		playListImage.getLayoutParams().height = operateMusicImageSize;
		playImage.getLayoutParams().width = operateMusicImageSize;
		playImage.getLayoutParams().height = operateMusicImageSize;
		pauseImage.getLayoutParams().width = operateMusicImageSize;
		pauseImage.getLayoutParams().height = operateMusicImageSize;

		// The single-argument setTextSize uses sp, so text sizes follow the user's font scale and
		// not the screen height.
		musicNameView.setTextSize(17);
		artistNameView.setTextSize(13);
		musicCurrentTimeView.setTextSize(10);
		musicTotalTimeView.setTextSize(10);
	}

	@Override
	protected void initData() {
		activityId = ActivityId.MusicPlayer;
		// Starts open, so the first previous/next tap is accepted.
		getNewMusicInformationFinish = true;
		collectOperateEvaluator = new IntEvaluator();
		collectOperateInterpolator = new TelreNixDeceleratedInterpolator();
		// Reads operateMusicImageSize, which initView sets; if it ran before initView, the collect
		// icon would get size 0.
		initLayoutParams();
		lyricView.setOnSeekToListener(onSeekToListener);
		// The order of adding defines the page indices lyricPage and lyricSectionPage.
		lyricViewList = new ArrayList<View>();
		lyricViewList.add(lyricViewLayout);
		lyricViewList.add(lyricViewSectionLayout);
		lyricPagerAdapter = new BasePagerAdapter(lyricViewList);
		lyricViewPager.setAdapter(lyricPagerAdapter);
		musicListDialog = new MusicListDialog(this);

		showPlaybackModeState();

		musicSeekBar.setOnSeekBarChangeListener(new BaseOnSeekBarChangeListener(){
			public void onStopTrackingTouch(SeekBar seekBar) {
				// A release within the last 10 ms jumps to the next track instead of seeking; for
				// example, with a duration of 200000, a release at 199995 calls next. A duration
				// of 0 means nothing is loaded, and the release is ignored.
				int musicDuration = MusicFunction.getDuration();
				if(musicDuration != 0) {
					if (seekBar.getProgress() >= musicDuration - 10)
						MusicFunction.next();
					else
						MusicFunction.seekTo(seekBar.getProgress());
				}
			}
			// This also fires for setProgress calls from showMusicProgress (fromUser false), so
			// lyrics and time follow playback; values beyond the duration are skipped.
			public void onProgressChanged(SeekBar seekBar,int progress, boolean fromUser) {
				if (seekBar.getProgress() <= MusicFunction.getDuration()) {
					setLyric(progress, true, fromUser);
					musicCurrentTimeView.setText(CommonFunction.FormatMusicDuration(progress));
				}
			}
		});

		lyricViewPager.setOnPageChangeListener(new BaseOnPageChangeListener(){
			// The newly shown lyric page may be out of date, because setLyric only updates the
			// visible page, so it is synced to the current position here.
			public void onPageSelected(int pageIndex) {
				currentLyricPageIndex = pageIndex;
				setLyric(MusicFunction.getCurrentPosition(), false, false);
			}
		});

		lyricViewPager.stopScroll();
		lyricView.setHighLyricColor(CommonFunction.getColorByResourceId(R.color.white));
		lyricView.setNormalLyricColor(CommonFunction.getColorByResourceId(R.color.player_normal_lyric_text));
		// These row metrics must match the ones used for the pager height in initView, or the
		// visible rows will not fit the pager.
		lyricView.setLyricViewParameter(lyricRowHeight, highLightLyricRowHeight, lyricRowPaddingHeight);

		collectMusicImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				collectOperate();
			}
		});

	}

	/**
	 * Replaces the collect icon's layout parameters with fresh centred ones, so the size animation
	 * grows and shrinks around the centre; any other rules from the layout file are dropped.
	 */
	private void initLayoutParams() {
		collectCenterLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
		collectCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		collectCenterLayoutParams.width = operateMusicImageSize;
		collectCenterLayoutParams.height = operateMusicImageSize;
		collectMusicImage.setLayoutParams(collectCenterLayoutParams);
	}

	/**
	 * A mode other than the three PlaybackMode values leaves the icon as it was.
	 */
	private void showPlaybackModeState(){
		switch (Variable.playbackMode){
			case MusicData.PlaybackMode.RepeatTotal:
				playbackModeImage.setImageResource(R.drawable.selector_player_mode_loop);
				break;
			case MusicData.PlaybackMode.Shuffle:
				playbackModeImage.setImageResource(R.drawable.selector_player_mode_random);
				break;
			case MusicData.PlaybackMode.RepeatSingle:
				playbackModeImage.setImageResource(R.drawable.selector_player_mode_single_loop);
				break;
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		showMusicInformation();
	}

	@Override
	public void onResume(){
		super.onResume();
		showMusicInformation();
	}

	@Override
	protected void releaseMemory(){
		super.releaseMemory();
		instance = null;
	}

	public static MusicPlayerActivity getInstance() {
		return instance;
	}

	private void collectOperate() {
		// Grows the icon, and the end listener starts a mirror animator that shrinks it back; each
		// click creates new animators, so quick repeated clicks run them at the same time on the
		// same params.
		ValueAnimator valueAnimator = ValueAnimator.ofInt(operateMusicImageSize, operateMusicImageFinishSize);
		valueAnimator.addUpdateListener(collectOperateUpdateListener);
		valueAnimator.addListener(new BaseAnimatorListener(){
			@Override
			public void onAnimationEnd(Animator animation){
				ValueAnimator valueAnimator = ValueAnimator.ofInt(operateMusicImageFinishSize, operateMusicImageSize);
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

		// Toggles collection directly on the playing track, choosing the opposite of the current
		// state; this method does not call showCollectState itself.
		if(MusicFunction.IsPlayingMusicCollected())
			Variable.playingMusic.cancelCollectMusic();
		else
			Variable.playingMusic.collectMusic();

	}

	public void goPlayList(View v) {
		musicListDialog.show();
	}

	/**
	 * Sends the position only to the view on the selected page; the other page catches up through
	 * the page-change listener.
	 */
	private void setLyric(int position, boolean fromSeekBar, boolean fromUser) {
		switch (currentLyricPageIndex){
			case lyricPage:
				lyricView.seekTo(position, fromSeekBar, fromUser);
				break;
			case lyricSectionPage:
				lyricSectionView.seekTo(position);
				break;
		}
	}

	@Override
	public void collectMusic(View v) {
		// Goes through MusicFunction, unlike collectOperate, which calls the track object
		// directly.
		if(MusicFunction.IsPlayingMusicCollected())
			MusicFunction.cancelCollectPlayingMusic();
		else
			MusicFunction.collectPlayingMusic(1);
	}

	public void shareMusic(View v) {
		TelreNixMusic.ShowShareDialog(this,null,Variable.playingMusic);
	}

	public void downloadMusic(View v) {
		Variable.playingMusic.downloadMusic();
	}

	/**
	 * The mode cycles RepeatTotal → RepeatSingle → Shuffle → RepeatTotal. Each toast names the
	 * newly selected mode. Other values leave the mode unchanged, but it is still saved.
	 */
	public void switchPlayMode(View v) {
		switch (Variable.playbackMode){
			case MusicData.PlaybackMode.RepeatTotal:
				Variable.playbackMode = MusicData.PlaybackMode.RepeatSingle;
				application.showToast("单曲循环", "MusicPlayerActivity");
				break;
			case MusicData.PlaybackMode.Shuffle:
				Variable.playbackMode = MusicData.PlaybackMode.RepeatTotal;
				application.showToast("顺序播放", "MusicPlayerActivity");
				break;
			case MusicData.PlaybackMode.RepeatSingle:
				Variable.playbackMode = MusicData.PlaybackMode.Shuffle;
				application.showToast("随机播放", "MusicPlayerActivity");
				break;
		}
		showPlaybackModeState();
		// The new mode is written to the settings preferences with commit, so it is saved
		// synchronously before the method returns.
		StorageDataFunction.GetSettingSharedPreferencesEditor().putInt("PlaybackMode", Variable.playbackMode).commit();
	}

	public void switchLyricState(View v) {
		// Only GONE counts as hidden; any other visibility state is treated as shown, and the next
		// tap hides the lyrics.
		if(lyricLayout.getVisibility() == View.GONE) {
			showLyricImage.setVisibility(View.GONE);
			hideLyricImage.setVisibility(View.VISIBLE);
			lyricLayout.setVisibility(View.VISIBLE);
		}
		else {
			showLyricImage.setVisibility(View.VISIBLE);
			hideLyricImage.setVisibility(View.GONE);
			lyricLayout.setVisibility(View.GONE);
		}
	}

	public void adjustAudioEffect(View v) {
		startActivity(new Intent(this, AdjustAudioEffectActivity.class));
	}

	private void showLyric() {
		// When no local lyric exists, the views are left as they are; showMusicInformation has
		// already reset them, so they show nothing.
		if(lyricRowList != null){
			lyricView.setLyricRowList(lyricRowList);
			lyricSectionView.setLyricRowList(lyricRowList);
		}
	}

	private void reloadMusic(){
		musicListDialog.reloadMusic();
	}

	@Override
	public void showMusicImage() {
		Variable.playingMusic.getImage(musicImageView);
	}

	@Override
	public void showCollectState() {
		// The selected state lets the icon's drawable show whether the track is collected.
		if(MusicFunction.IsPlayingMusicCollected())
			collectMusicImage.setSelected(true);
		else
			collectMusicImage.setSelected(false);
	}

	@Override
	public void showPlayToggleState() {
		if(MusicFunction.isPlaying()){
			playImage.setVisibility(View.GONE);
			pauseImage.setVisibility(View.VISIBLE);
		}else{
			playImage.setVisibility(View.VISIBLE);
			pauseImage.setVisibility(View.GONE);
		}
	}

	@Override
	public void showMusicProgress() {
		// The maximum is set before the progress because SeekBar clamps the progress to its
		// current maximum; the reverse order would cut a new track's position to the old length.
		int duration = MusicFunction.getDuration();
		int currentPosition = MusicFunction.getCurrentPosition();
		musicSeekBar.setMax(duration);
		musicSeekBar.setProgress(currentPosition);
		musicCurrentTimeView.setText(MusicFunction.getCurrentTime());
		musicTotalTimeView.setText(MusicFunction.getDurationTime());
		// Lyrics are moved only while the position is within the duration, as in the seek bar
		// listener.
		if(currentPosition <= duration)
			lyricView.seekTo(currentPosition, false, false);
	}

	@Override
	public void showMusicInformation() {
		// Reopens the previous/next gate, because reaching this point means the new track's
		// information is being shown.
		getNewMusicInformationFinish = true;
		// Both lyric views are cleared before the new lyrics load, so a track with no local lyric
		// does not show the previous track's rows.
		lyricView.reset();
		lyricSectionView.reset();
		lyricRowList = CommonFunction.getLyricFromLocal(Variable.playingMusic);
		showLyric();
		showMusicImage();
		showPlayToggleState();
		showMusicProgress();
		showCollectState();
		musicNameView.setText(MusicFunction.getPlayingMusicSongName());
		artistNameView.setText(MusicFunction.getPlayingMusicArtistName());
		musicListDialog.updateMusic();
	}

	@Override
	public void playToggle(View v) {
		MusicFunction.playToggle();
	}

	@Override
	public void playPrevious(View v) {
		// The flag is cleared before the call, so taps made before showMusicInformation runs for
		// the new track are ignored.
		if(getNewMusicInformationFinish) {
			getNewMusicInformationFinish = false;
			MusicFunction.previous();
		}
	}

	@Override
	public void playNext(View v) {
		if(getNewMusicInformationFinish) {
			getNewMusicInformationFinish = false;
			MusicFunction.next();
		}
	}

	@Override
	public void beginUIOperate(int notifyUIOperateType,Bundle extraData){
		switch (notifyUIOperateType){
			// refresh lyric
			case NotifyUIOperateType.UpdateLyric:
				// The notification carries a song id under "ExtraData" (default -1); lyrics are
				// reloaded only when it matches the playing track, so a notice about another track
				// does not replace the shown lyrics.
				if(Variable.playingMusic.hasSongId() && extraData.getLong("ExtraData", -1L) == Variable.playingMusic.getSongId()){
					lyricRowList = CommonFunction.getLyricFromLocal(Variable.playingMusic);
					showLyric();
				}
				break;
			// refresh current playing list
			case NotifyUIOperateType.ReloadMusic:
				reloadMusic();
				break;
		}
	}
}
