/*
 * Base activity for screens that control music playback. Subclasses opt in to a MusicBar, a
 * ConvenientPlayer or both by calling initMusicBar or initConvenientPlayer once views with the
 * fixed ids exist, and the flags these set decide which widgets onResume and prepareUIOperate
 * refresh. prepareUIOperate sends each known update type to the MusicBar, then the
 * ConvenientPlayer, then an empty subclass hook, and passes other types to beginUIOperate. The
 * ConvenientPlayer is a draggable round cover that spins while playing and keeps its angle when
 * stopped. A receiver registered in onCreate and unregistered in onDestroy can make the
 * ConvenientPlayer visible again.
 */
package com.telrenix.Tool.BaseClass.Context;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrenix.Control.MusicPlayer.MusicPlayerActivity;
import com.telrenix.R;
import com.telrenix.Tool.Data.MusicData;
import com.telrenix.Tool.Data.NotifyUIOperateType;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.MusicOperateInterface;
import com.telrenix.Tool.Interface.ShowMusicInformationInterface;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.RoundProgressBar;

/**
 * 需要对音乐的播放进行操作的上下文界面的Activity基类，继承于BaseActivity
 * 因为有MusicBar和ConvenientPlayer，所以要求在需要使用MusicBar/ConvenientPlayer的Activity中调用对应的init方法以
 * 提供初始化必要参数，例如TextView，ImageView等，再调用方法完成初始化操作
 */
public abstract class BaseMusicActivity extends BaseActivity implements ShowMusicInformationInterface, MusicOperateInterface {
	/**
	 * 用于判断BaseMusicActivity中相同的方法是否需要关联一个MusicBar的变量
	 */
	private boolean hasMusicBar = false;
	/**
	 * 用于判断BaseMusicActivity中相同的方法是否需要关联一个ConvenientPlayer的变量
	 */
	private boolean hasConvenientPlayer = false;
	
	// ----------------------------MusicBar----------------------------
	/**
	 * MusicBar当前播放音乐信息的歌名信息，在Activity中对应的TextView
	 */
	private TextView musicBarMusicNameView;
	/**
	 * MusicBar当前播放音乐信息的歌手信息，在Activity中对应的TextView
	 */
	private TextView musicBarArtistNameView;
	/**
	 * MusicBar中显示当前播放音乐图片的ImageView，在Activity中对应的ImageView
	 */
	private MaterialImageView musicBarImageView;
	/**
	 * MusicBar中切换收藏状态的显示对应状态的ImageView，在Activity中对应的ImageView
	 */
	private ImageView musicBarCollectImage;
	/**
	 * MusicBar中播放切换到暂停状态的显示图片的ImageView，在Activity中对应的ImageView
	 */
	private ImageView musicBarPlayImage;
	/**
	 * MusicBar中暂停切换到播放状态的显示图片的ImageView，在Activity中对应的ImageView
	 */
	private ImageView musicBarPauseImage;
	/**
	 * MusicBar中显示当前播放进度的progressBar，在Activity中对应的progressBar
	 */
	private ProgressBar musicBarPlayProgressBar;
	
	// ----------------------------ConvenientPlayer----------------------------
	/**
	 * ConvenientPlayer实际大小，单位px
	 */
	private int convenientPlayerImageSize;
	/**
	 * ConvenientPlayer的LayoutParams，在方法中存储用于在与用户交互环节中根据触屏动作调整ConvenientPlayer的位置
	 */
	private RelativeLayout.LayoutParams convenientPlayerLayoutParams;
	/**
	 * ConvenientPlayer的所有逻辑放在这个RelativeLayout中，通过处理这个RelativeLayout达到控制ConvenientPlayer的逻辑操作
	 */
	private RelativeLayout convenientPlayerLayout;
	/**
	 * ConvenientPlayer的旋转动画，用于在音乐播放时展示音乐正在播放状态
	 */
	private RotateAnimation convenientPlayerAnimation;
	/**
	 * ConvenientPlayer的旋转动画开始时间
	 */
	private long convenientPlayerAnimationStartTime;
	/**
	 * ConvenientPlayer的MaterialImageView，在Activity中对应的MaterialImageView
	 */
	private MaterialImageView convenientPlayerImage;
	/**
	 * ConvenientPlayer的RoundProgressBar，在Activity中对应的RoundProgressBar
	 */
	private RoundProgressBar convenientPlayerProgressBar;
	/**
	 * ConvenientPlayer所允许拖动到的最高位置，单位px
	 */
	private int convenientPlayerMaxTop;
	/**
	 * ConvenientPlayer所允许拖动到的最低位置，单位px
	 */
	private int convenientPlayerMaxBottom;
	/**
	 * ConvenientPlayer旋转动画转一圈的持续时间，单位毫秒
	 */
	private final int convenientPlayerAnimationDuration = 20000;
	
	/**
	 * A sender must use this action and put the extra ShowConvenientPlayer with the value show for
	 * the receiver to act.
	 */
	public static final String BROADCAST_ACTION = "com.qiaoqiao.com";
	/**
	 * Created and registered in onCreate and unregistered in onDestroy, so each instance registers
	 * exactly once.
	 */
	MyMusicPlayingBR mymusicplayingBR;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mymusicplayingBR = new MyMusicPlayingBR();
		
		// 注册广播
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BROADCAST_ACTION);
		// Must stay paired with the unregisterReceiver call in onDestroy, because unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		registerReceiver(mymusicplayingBR, intentFilter);
	}
	
	/**
	 * 专门用于配合Activity提供需要展示MusicBar的Activity去初始化MusicBar的参数，并不提供在没有MusicBar的Activity中调用
	 * MusicBar方式，需要显示MusicBar的Activity中需要提供相关的xml引用ID提供用于初始化MusicBar的内容
	 */
	protected void initMusicBar() {
		// 声明拥有MusicBar
		hasMusicBar = true;
		
		// 赋值初始化MusicBar参数
		musicBarMusicNameView = (TextView) findViewById(R.id.musicBarMusicNameView);
		// Every id looked up here must exist in the subclass layout, because findViewById returns
		// null otherwise and, with hasMusicBar already true, onResume would then fail in
		// showMusicBarInformation.
		musicBarArtistNameView = (TextView) findViewById(R.id.musicBarArtistNameView);
		musicBarCollectImage = (ImageView) findViewById(R.id.musicBarCollectImage);
		musicBarPlayImage = (ImageView) findViewById(R.id.musicBarPlayImage);
		musicBarPauseImage = (ImageView) findViewById(R.id.musicBarPauseImage);
		musicBarImageView = (MaterialImageView) findViewById(R.id.musicBarImageView);
		musicBarPlayProgressBar = (ProgressBar) findViewById(R.id.musicBarPlayProgressBar);
		// The ConvenientPlayer image uses the same show type, so both covers are drawn alike.
		musicBarImageView.setShowType(2);
	}
	
	/**
	 * 专门用于配合Activity提供需要展示ConvenientPlayer的Activity去初始化ConvenientPlayer的参数和实现显示效果的独特方法，并不
	 * 提供在没有ConvenientPlayer的Activity中调用ConvenientPlayer方式，需要显示ConvenientPlayer的Activity中需要提供相关
	 * 的xml引用ID提供用于初始化ConvenientPlayer的内容
	 */
	protected void initConvenientPlayer() {
		// 声明拥有ConvenientPlayer
		hasConvenientPlayer = true;
		
		// 按屏幕高度计算ConvenientPlayer图片的实际大小
		convenientPlayerImageSize = (int) (height * 0.075D);
		// 保存ConvenientPlayer的所允许拖动到的高度范围
		convenientPlayerMaxTop = Variable.statusBarHeight;
		// The drag range starts as status bar height to screen height, and subclasses can narrow
		// it with the two setters.
		convenientPlayerMaxBottom = height;
		
		// 设置ConvenientPlayer的ProgressBar的边框宽度
		int convenientPlayerProgressBarStrokeRoundWidth = (int) (convenientPlayerImageSize * 0.04D);
		// 计算播放器实际大小
		int convenientPlayerLayoutSize = convenientPlayerImageSize + convenientPlayerProgressBarStrokeRoundWidth * 2;
		
		// 设定ConvenientPlayer的相关参数
		convenientPlayerProgressBar = (RoundProgressBar)this.findViewById(R.id.convenientPlayerProgressBar);
		convenientPlayerImage = (MaterialImageView)this.findViewById(R.id.convenientPlayerImage);
		convenientPlayerLayout = (RelativeLayout)this.findViewById(R.id.convenientPlayerLayout);
		
		// 提前设置当前ConvenientPlayer中的图片的size
		convenientPlayerImage.getLayoutParams().width = convenientPlayerImageSize;
		convenientPlayerImage.getLayoutParams().height = convenientPlayerImageSize;
		
		// 先设定好不需要动态改变的参数
		convenientPlayerProgressBar.setRoundBackgroundColor(CommonFunction.getColorByResourceId(R.color.white));
		convenientPlayerProgressBar.setRoundProgressColor(CommonFunction.getColorByResourceId(R.color.music_play_progress_bar));
		// The bar gets the whole layout size and the stroke width. For example, with a height of
		// 1920 the image is 144 px, the stroke is (int) 5.76 = 5 px and the layout is 144 + 2 * 5
		// = 154 px, leaving one stroke width on each side of the image.
		convenientPlayerProgressBar.init(convenientPlayerLayoutSize, convenientPlayerProgressBarStrokeRoundWidth, 1.0F);
		
		// 计算ConvenientPlayer的初始位置，默认贴在屏幕右边的垂直居中处
		convenientPlayerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		convenientPlayerLayoutParams.width = convenientPlayerLayoutSize;
		convenientPlayerLayoutParams.height = convenientPlayerLayoutSize;
		// The right edge of the player touches the right edge of the screen. With a width of 1080
		// and a layout of 154, leftMargin is 926, and with a height of 1920 topMargin is (1920 -
		// 154) / 2 = 883.
		convenientPlayerLayoutParams.leftMargin = width - convenientPlayerLayoutSize;
		convenientPlayerLayoutParams.topMargin = (height - convenientPlayerLayoutSize) / 2;
		// 5.0及以上系统需要加上状态栏的高度
		if (VersionFunction.hasLOLLIPOP()) {
			convenientPlayerLayoutParams.topMargin += Variable.statusBarHeight;
		}
		// This LayoutParams object is kept in a field and reused by adjustConvenientPlayerLayout
		// to store each drop position.
		convenientPlayerLayout.setLayoutParams(convenientPlayerLayoutParams);
		
		// 添加拖拽监听
		convenientPlayerLayout.setOnTouchListener(new ConvenientPlayerDragOnTouchListener());
		
		// 设置样式
		convenientPlayerImage.setShowType(2);
		// 禁用掉单击点击效果
		convenientPlayerImage.disableTouch();
		// 设置点击动作，点击时进入播放器界面
		convenientPlayerImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delegating to goMusicPlayer means a subclass override also changes where a tap
				// on the ConvenientPlayer leads.
				goMusicPlayer(v);
			}
		});
		
		// 设置旋转动画效果的参数
		convenientPlayerAnimation = new RotateAnimation(0F, 360F, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5F, android.view.animation.Animation.RELATIVE_TO_SELF, 0.5F);
		// One full turn takes 20 s, that is 18 degrees per second.
		// stopConvenientPlayerRotationAnimation uses the same constant to work out the angle, so
		// the two must agree.
		convenientPlayerAnimation.setDuration(convenientPlayerAnimationDuration);
		// 设置匀速旋转，这个使用的是插值器
		convenientPlayerAnimation.setInterpolator(new LinearInterpolator());
		// 设置无限制的旋转动画
		convenientPlayerAnimation.setRepeatCount(RotateAnimation.INFINITE);
		// 在旋转结束时保留动画最后一刻状态
		convenientPlayerAnimation.setFillAfter(true);
	}
	
	// --------------------------------设置ConvenientPlayer触屏监听器--------------------------------
	/**
	 * 用于设置ConvenientPlayer触屏动作监听的监听器，主要用于ConvenientPlayer在界面上可以被拖来拖去
	 */
	private class ConvenientPlayerDragOnTouchListener implements View.OnTouchListener {
		private int lastX;
		private int lastY;
		/**
		 * The press position is kept for the tap test on ACTION_UP, which compares it with the
		 * release position.
		 */
		private int lastDownX;
		private int lastDownY;
		/**
		 * The press and release times are handed to CommonFunction.isOneClick to tell a tap from a
		 * drag.
		 */
		private long lastDownTime;
		private long lastUpTime;
		
		@Override
		public boolean onTouch(View view, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				lastDownTime = System.currentTimeMillis();
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				lastDownX = lastX;
				lastDownY = lastY;
				break;
			case MotionEvent.ACTION_MOVE:
				int nowX = (int) event.getRawX();
				int nowY = (int) event.getRawY();
				// The top follows the finger, offset by half the image size, and only the vertical
				// position changes. For example, a rawY of 500 with a 144 px image gives a top of
				// 428 and, for a 154 px view, a bottom of 582.
				int top = nowY - convenientPlayerImageSize / 2;
				int bottom = top + view.getHeight();
				
				// 将播放器限制在允许的上下范围内
				if (top < convenientPlayerMaxTop) {
					// For example, a top of 10 with a maximum top of 63 is moved down to 63, and
					// the bottom is recomputed from the view height.
					top = convenientPlayerMaxTop;
					bottom = top + view.getHeight();
				}
				
				// This check runs second, so when the allowed range is shorter than the view, the
				// bottom limit wins and the top may go above the maximum top.
				if (bottom > convenientPlayerMaxBottom) {
					bottom = convenientPlayerMaxBottom;
					top = bottom - view.getHeight();
				}
				// layout() moves the view without touching its LayoutParams, so a later layout
				// pass would put it back unless adjustConvenientPlayerLayout saves the position.
				view.layout(view.getLeft(), top, view.getRight(), bottom);
				lastX = nowX;
				lastY = nowY;
				break;
			case MotionEvent.ACTION_UP:
				lastUpTime = System.currentTimeMillis();
				// 手指抬起的时候判断是否为单击事件而不是拖动事件
				if (CommonFunction.isOneClick(lastUpTime, lastDownTime) && CommonFunction.isInClickDistance(event.getRawX(), lastDownX, event.getRawY(), lastDownY)) {
					// 执行ConvenientPlayer的点击事件
					convenientPlayerImage.onClick();
				}
				
				// This runs on every release, tap or drag, so the position last set by layout() is
				// always written into the margins.
				adjustConvenientPlayerLayout();
				break;
			default:
			}
			// Returning true consumes the whole gesture so ACTION_MOVE and ACTION_UP keep
			// arriving. ACTION_CANCEL falls to default, so a cancelled drag does not save its
			// position.
			return true;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the registration made in onCreate.
		unregisterReceiver(mymusicplayingBR);
	}
	
	@Override
	protected void onResume() {
		// Everything is refreshed on resume because playback may have changed while the activity
		// was not in the foreground. The subclass hook runs last.
		super.onResume();
		
		if (hasMusicBar) {
			showMusicBarInformation();
		}
		
		if (hasConvenientPlayer) {
			showConvenientPlayerInformation();
		}
		
		showMusicInformation();
	}
	
	@Override
	protected void releaseMemory() {
		super.releaseMemory();
		
		// The flag check keeps the ConvenientPlayer fields, which are null before
		// initConvenientPlayer, from being used.
		if (hasConvenientPlayer) {
			stopConvenientPlayerRotationAnimation();
		}
	}
	
	/**
	 * 根据UI操作类型刷新MusicBar、ConvenientPlayer和子类的音乐信息展示，其余类型交由beginUIOperate处理
	 */
	@Override
	public void prepareUIOperate(int notifyUIOperateType, Bundle extraData) {
		// Each known type refreshes the MusicBar, then the ConvenientPlayer, then the subclass
		// hook. The ConvenientPlayer has no collect state, so UpdateMusicCollectState skips it.
		// Only unknown types receive extraData, through beginUIOperate.
		switch (notifyUIOperateType) {
		case NotifyUIOperateType.UpdateMusicInformation:
			if (hasMusicBar) {
				showMusicBarInformation();
			}
			
			if (hasConvenientPlayer) {
				showConvenientPlayerInformation();
			}
			
			showMusicInformation();
			break;
		case NotifyUIOperateType.UpdateMusicImage:
			if (hasMusicBar) {
				showMusicBarImage();
			}
			
			if (hasConvenientPlayer) {
				showConvenientPlayerImage();
			}
			
			showMusicImage();
			break;
		case NotifyUIOperateType.UpdatePlayToggleState:
			if (hasMusicBar) {
				showMusicBarPlayToggleState();
			}
			
			if (hasConvenientPlayer) {
				showConvenientPlayerPlayToggleState();
			}
			
			showPlayToggleState();
			break;
		case NotifyUIOperateType.UpdatePlayProgress:
			if (hasMusicBar) {
				showMusicBarPlayProgress();
			}
			
			if (hasConvenientPlayer) {
				showConvenientPlayerProgress();
			}
			
			showMusicProgress();
			break;
		case NotifyUIOperateType.UpdateMusicCollectState:
			if (hasMusicBar) {
				showMusicBarCollectState();
			}
			
			showCollectState();
			break;
		default:
			beginUIOperate(notifyUIOperateType, extraData);
		}
	}
	
	// --------------------------------进行MusicBar的音乐信息展示操作--------------------------------
	/**
	 * 展示MusicBar上当前播放音乐的全部信息
	 */
	private void showMusicBarInformation() {
		// After the two texts it calls the same helpers that the single-type updates use, so a
		// full refresh matches running each of those updates.
		musicBarMusicNameView.setText(MusicFunction.getPlayingMusicSongName());
		musicBarArtistNameView.setText(MusicFunction.getPlayingMusicArtistName());
		showMusicBarImage();
		showMusicBarPlayToggleState();
		showMusicBarPlayProgress();
		showMusicBarCollectState();
	}
	
	/**
	 * MusicBar对接当前播放音乐的图片展示操作的处理方法
	 */
	private void showMusicBarImage() {
		// Dereferences Variable.playingMusic directly, so it must be non-null whenever the
		// MusicBar is refreshed.
		Variable.playingMusic.getImage(musicBarImageView);
	}
	
	/**
	 * MusicBar对接当前播放音乐的播放暂停切换状态展示操作的处理方法
	 */
	private void showMusicBarPlayToggleState() {
		// Exactly one of the two images is visible: while playing the pause image shows, otherwise
		// the play image does.
		if (MusicFunction.isPlaying()) {
			musicBarPlayImage.setVisibility(View.GONE);
			musicBarPauseImage.setVisibility(View.VISIBLE);
		} else {
			musicBarPlayImage.setVisibility(View.VISIBLE);
			musicBarPauseImage.setVisibility(View.GONE);
		}
	}
	
	/**
	 * MusicBar对接当前播放音乐的播放进度展示操作的处理方法
	 */
	private void showMusicBarPlayProgress() {
		int duration;
		int currentPosition;
		duration = MusicFunction.getDuration();
		currentPosition = MusicFunction.getCurrentPosition();
		// A position past the duration is ignored and the bar keeps its last values. The max is
		// set before the progress so ProgressBar does not clamp the new progress to the old max.
		if (currentPosition <= duration) {
			musicBarPlayProgressBar.setMax(duration);
			musicBarPlayProgressBar.setProgress(currentPosition);
		}
	}
	
	/**
	 * MusicBar对接当前播放音乐的收藏状态展示操作的处理方法
	 */
	private void showMusicBarCollectState() {
		// The collect image shows the collected flag only through its selected state.
		if (MusicFunction.IsPlayingMusicCollected()) {
			musicBarCollectImage.setSelected(true);
		} else {
			musicBarCollectImage.setSelected(false);
		}
	}
	
	// --------------------------------ConvenientPlayer的音乐信息展示、旋转动画与位置调整--------------------------------

	/**
	 * 展示ConvenientPlayer上当前播放音乐的全部信息
	 */
	private void showConvenientPlayerInformation() {
		// Unlike the MusicBar, there is no text or collect state here, only image, play state and
		// progress.
		showConvenientPlayerImage();
		showConvenientPlayerPlayToggleState();
		showConvenientPlayerProgress();
	}
	
	/**
	 * ConvenientPlayer对接当前播放音乐的图片展示操作的处理方法
	 */
	private void showConvenientPlayerImage() {
		Variable.playingMusic.getImage(convenientPlayerImage);
	}
	
	/**
	 * ConvenientPlayer对接当前播放音乐的播放暂停切换状态展示操作的处理方法
	 */
	private void showConvenientPlayerPlayToggleState() {
		if(MusicFunction.isPlaying()){
			// Only playing spins. Any other playing state resets the image to 0 degrees instead of
			// keeping the angle the way stopConvenientPlayerRotationAnimation does.
			if (MusicFunction.getMusicPlayerState() == MusicData.MusicPlayerState.playing) {
				// 播放器处于播放状态时开始旋转
				startConvenientPlayerRotationAnimation();
			} else {
				// 其他状态下立刻移除动画效果
				convenientPlayerAnimation.cancel();
				convenientPlayerImage.clearAnimation();
				// 同时恢复ConvenientPlayer的0度角度
				convenientPlayerImage.setRotation(0F);
				// A value of -1 marks that no rotation is running. It is read only in the stop
				// method, which first checks that an animation is attached.
				convenientPlayerAnimationStartTime = -1L;
			}
		} else {
			// 在非播放状态始终停止ConvenientPlayer的旋转
			stopConvenientPlayerRotationAnimation();
		}
	}
	
	/**
	 * ConvenientPlayer对接当前播放音乐的播放进度展示操作的处理方法
	 */

	private void showConvenientPlayerProgress() {
		int duration = MusicFunction.getDuration();
		int currentPosition = MusicFunction.getCurrentPosition();
		if (currentPosition <= duration) {
			// Uses the same rule and order as the MusicBar: the max first, then the current
			// progress.
			convenientPlayerProgressBar.setMaxProgress(duration);
			convenientPlayerProgressBar.setCurrentProgress(currentPosition);
		}
	}
	
	/**
	 * 开始一个ConvenientPlayer的旋转效果
	 */
	private void startConvenientPlayerRotationAnimation() {
		// The null check keeps repeated play-state updates from restarting the spin and resetting
		// the start time, which would make the stop angle wrong.
		if (convenientPlayerImage.getAnimation() == null) {
			convenientPlayerAnimationStartTime = System.currentTimeMillis();
			convenientPlayerImage.startAnimation(convenientPlayerAnimation);
		}
	}
	
	/**
	 * 结束一个ConvenientPlayer的旋转效果，并保留停止时的角度
	 */
	private void stopConvenientPlayerRotationAnimation() {
		// When nothing is spinning, repeated calls leave the stored angle unchanged.
		if (convenientPlayerImage.getAnimation() != null) {
			// 计算动画开始以来在当前这一圈中转过的角度
			float timePassDegrees = (System.currentTimeMillis() - convenientPlayerAnimationStartTime) % convenientPlayerAnimationDuration / (float) convenientPlayerAnimationDuration * 360F;
			// 获取现在的角度加上转过的角度取余获取到当前实际角度用于保存
			float nowRotaionDegrees = (convenientPlayerImage.getRotation() + timePassDegrees) % 360F;
			// The animation draws on top of the view's own rotation, so the visible angle is the
			// stored rotation plus the part of the current turn. For example, 25000 ms elapsed
			// gives 5000 / 20000 * 360 = 90 degrees, and a stored 300 becomes (300 + 90) % 360 =
			// 30.
			convenientPlayerImage.setRotation(nowRotaionDegrees);
			convenientPlayerAnimationStartTime = -1L;
			
			// 移除动画效果
			convenientPlayerAnimation.cancel();
			// clearAnimation detaches the animation so getAnimation returns null and the next
			// start can run.
			convenientPlayerImage.clearAnimation();
		}
	}
	
	/**
	 * 当ConvenientPlayer停止拖动的时候，将当前位置保存到LayoutParams中
	 */
	private void adjustConvenientPlayerLayout() {
		// Copies the position set by layout() during the drag into the margins so the next layout
		// pass keeps the player where it was dropped.
		convenientPlayerLayoutParams.leftMargin = convenientPlayerLayout.getLeft();
		convenientPlayerLayoutParams.topMargin = convenientPlayerLayout.getTop();
		convenientPlayerLayout.setLayoutParams(convenientPlayerLayoutParams);
	}
	
	/**
	 * 隐藏ConvenientPlayer
	 */
	protected void hideConvenientPlayer() {
		if (hasConvenientPlayer) {
			// Does nothing before initConvenientPlayer, since the layout field is still null.
			convenientPlayerLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 显示ConvenientPlayer
	 */
	protected void showConvenientPlayer() {
		if (hasConvenientPlayer) {
			convenientPlayerLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 更新ConvenientPlayer的最高位置
	 */
	protected void setConvenientPlayerMaxTop(int convenientPlayerMaxTop) {
		// Only later drags use the new value, and the current position is not clamped again.
		this.convenientPlayerMaxTop = convenientPlayerMaxTop;
	}
	
	/**
	 * 更新ConvenientPlayer的最低位置
	 */
	protected void setConvenientPlayerMaxBottom(int convenientPlayerMaxBottom) {
		// Like the top limit, this only affects drags that start afterwards.
		this.convenientPlayerMaxBottom = convenientPlayerMaxBottom;
	}
	
	// --------------------------------由实现BaseMusicActivity的继承类实现的特色方法--------------------------------
	@Override
	public void showMusicImage() {}
	/**
	 * These empty defaults let a subclass override only what it shows; each one is called after
	 * the MusicBar and ConvenientPlayer are refreshed.
	 */
	@Override
	public void showPlayToggleState() {}
	@Override
	public void showMusicProgress() {}
	@Override
	public void showCollectState() {}
	@Override
	public void showMusicInformation() {}
	
	// --------------------------------实现MusicOperateInterface操作音乐的方法--------------------------------
	@Override
	public void playNext(View v) {
		// These operations only change playback through MusicFunction and do not update any view
		// here.
		MusicFunction.next();
	}
	
	@Override
	public void playToggle(View v) {
		MusicFunction.playToggle();
	}
	
	@Override
	public void playPrevious(View v) {
		MusicFunction.previous();
	}
	
	@Override
	public void collectMusic(View v) {
		// 切换收藏状态
		if (MusicFunction.IsPlayingMusicCollected()) {
			MusicFunction.cancelCollectPlayingMusic();
		} else {
			MusicFunction.collectPlayingMusic(1);
		}
	}
	
	@Override
	public void goMusicPlayer(View v) {
		// The intent has no flags, so each call starts a new MusicPlayerActivity unless its launch
		// mode says otherwise.
		Intent intent = new Intent(this, MusicPlayerActivity.class);
		startActivity(intent);
	}
	
	class MyMusicPlayingBR extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Comparing from the constant side handles a missing extra (null) without an
			// exception. No broadcast hides the player, and showConvenientPlayer ignores the call
			// when there is no ConvenientPlayer.
			if("show".equals(intent.getStringExtra("ShowConvenientPlayer"))){
				
				BaseMusicActivity.this.showConvenientPlayer();
			}
		}
	}
}
