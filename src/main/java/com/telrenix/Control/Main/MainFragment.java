/*
 * Drives the main player screen: it sizes the views from the screen dimensions and shows the
 * playing track's title, artist, cover, lyrics, circular progress and collect state. It turns
 * vertical drags, reported through handleVerticalMove and handleVerticalMoveFinish, into two
 * slides: an upward drag moves the cover off the top to send the track, and a downward drag lowers
 * the body to reveal a radar panel and start receiving music, which a later drag undoes. The first
 * step of a drag picks the layout, setViewHelperValue tracks slideProgress, and the finish either
 * completes or reverts the slide; the animator listeners then reset the shared slide state. Other
 * code pushes refreshes in through beginUIOperate with numeric codes, and a handler repeats the
 * progress refresh every second. A static instance is reachable through getInstance between
 * onActivityCreated and onDestroy.
 */
package com.telrenix.Control.Main;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ResideMenu.ResideMenuContainer;
import com.telrenix.Model.Music.Helper.ReceiveMusicHelper;
import com.telrenix.Model.Music.TelreNixMusic;
import com.telrenix.Model.User.TelreNixUser;
import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.BaseClass.Context.BaseFragment;
import com.telrenix.Tool.Evaluator.IntEvaluator;
import com.telrenix.Tool.Function.AnimatorFunction;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Function.VoiceFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Interface.ReceiveMusicContainerInterface;
import com.telrenix.Tool.Interface.ResideMenuOperateInterface;
import com.telrenix.Tool.Interpolator.TelreNixDeceleratedInterpolator;
import com.telrenix.Tool.Lyric.LyricRow;
import com.telrenix.Tool.View.LyricView;
import com.telrenix.Tool.View.Material.MaterialButton;
import com.telrenix.Tool.View.Material.MaterialImageView;
import com.telrenix.Tool.View.Material.MaterialTextView;
import com.telrenix.Tool.View.MenuTitleView;
import com.telrenix.Tool.View.ReceiveMusicView;
import com.telrenix.Tool.View.RoundProgressBar;
import com.nineoldandroids.view.ViewHelper;

import java.util.List;

public class MainFragment extends BaseFragment implements ResideMenuOperateInterface, ReceiveMusicContainerInterface
{
	//静态引用
	private static MainFragment instance;

	/**
	 * Compile-time constants used as the case labels of the slideLayoutType switches; -1 in
	 * slideLayoutType means no layout has been chosen yet.
	 */
	private final int slideMusicLayout = 0;
	private final int slideRadarScanLayout = 1;
	/**
	 * Each half of the collect pulse runs this long, so one tap animates for about 250 ms in
	 * total.
	 */
	private final int collectAnimationDuration = 125;
	private final int bodyLayoutSlideDuration = 275;
	private final int musicImageLayoutSlideDuration = 275;
	private final int musicImageLayoutAlphaDuration = 400;
	private final int moreLayoutAnimationDuration = 150;
	/**
	 * The radar sweep makes one full turn in 7.5 s and repeats until it is cancelled.
	 */
	private final int radarScanAnimationDuration = 7500;
	/**
	 * Length of one full cover turn; stopMusicImageRotationAnimation also uses it to work out how
	 * far the current turn has gone.
	 */
	private final int musicImageAnimationDuration = 20000;//以毫秒为单位
	private final double operateMusicImageScale = 0.5;
	/**
	 * A slide completes only if slideProgress ends strictly above this fraction, so a drag of
	 * exactly 10% springs back.
	 */
	private final static float TriggerSlideProgress = 0.1f;
	/**
	 * Changed only at the end of the menu animation, so while the menu is still growing or
	 * shrinking it reports the state from before the animation.
	 */
	private boolean isShowMore;
	/**
	 * Flipped only by bodyLayoutSlideListener after a slide that changes state finishes, so during
	 * that slide it still holds the old value.
	 */
	private boolean isReceiveMusic;
	private boolean movingMoreLayout;
	/**
	 * True while a slide or the cover fade-in runs; handleVerticalMove, handleVerticalMoveFinish
	 * and every slide method do nothing while it is set, which keeps animations from overlapping.
	 */
	private boolean verticalSlidingLayout;
	private boolean stopRefreshProgressBarState;
	private int titleLayoutHeight;
	private int moreLayoutWidth;
	private int nearbyLayoutHeight;
	private int slideDuration;
	/**
	 * Either slideMusicLayout, slideRadarScanLayout or -1; it is chosen on the first step of a
	 * drag and set back to -1 by the slide listeners.
	 */
	private int slideLayoutType;
	/**
	 * Fraction from 0 to 1 of the current slide that is complete, written by setViewHelperValue;
	 * the listeners set it back to 0 so that the next drag can pick its layout again.
	 */
	private float slideProgress;
	private int musicImageSize;
	private int musicImageLayoutSize;
	private int operateMusicImageSize;
	private int operateMusicImageFinishSize;
	private int musicPlayProgressBarStrokeRoundWidth;
	/**
	 * Resting Y of the cover layout, which is the title height plus the radar-finish button size;
	 * it is also the lower limit when the cover is dragged.
	 */
	private int musicImageLayoutTopMargin;
	private ResideMenuContainer resideMenuContainer;
	private RelativeLayout.LayoutParams musicImageLayoutParams;
	/**
	 * One shared params object that collectOperateUpdateListener changes on every frame, so the
	 * collect icon stays centred while it grows and shrinks.
	 */
	private RelativeLayout.LayoutParams collectCenterLayoutParams;
	//控件模板引用
	//Button
	private Button recordVoiceButton;
	//TextView
	private TextView homepageMenuText;
	private TextView downloadMenuText;
	private TextView shareMusicMenuText;
	//Image
	private ImageView radarScanImage;
	private ImageView playImage;
	private ImageView pauseImage;
	private ImageView collectMusicImage;
	private ImageView nextMusicImage;
	private ImageView unreadMessageImage;
	private ImageView homepageMenuImage;
	private ImageView downloadMenuImage;
	private ImageView shareMusicMenuImage;
	//MaterialTextView
	private MaterialTextView musicNameView;
	private MaterialTextView musicArtistNameView;
	private MaterialTextView unreadMessageView;
	//MaterialImageView
	private MaterialImageView musicImageView;
	//MaterialButton
	private MaterialButton listButton;
	private MaterialButton moreButton;
	private MaterialButton radarFinishButton;
	//RelativeLayout
	private RelativeLayout titleLayout;
	private RelativeLayout listImageLayout;
	private RelativeLayout moreImageLayout;
	private RelativeLayout nearbyLayout;
	private RelativeLayout radarScanLayout;
	private RelativeLayout bodyLayout;
	private RelativeLayout musicImageLayout;
	private RelativeLayout playLayout;
	private RelativeLayout recordVoiceLayout;
	private RelativeLayout lyricLayout;
	private RelativeLayout operateMusicLayout;
	private RelativeLayout collectMusicLayout;
	private RelativeLayout nextMusicLayout;
	private RelativeLayout moreLayout;
	private RelativeLayout homepageMenuLayout;
	private RelativeLayout downloadMenuLayout;
	private RelativeLayout shareMusicMenuLayout;
	//LinearLayout
	private LinearLayout menuLayout;
	//View
	private View bodyFakeTitleView;
	private View bodyBackgroundView;
	//Others
	private MenuTitleView menuTitleView;
	private TelreNixDeceleratedInterpolator collectOperateInterpolator;
	private IntEvaluator collectOperateEvaluator;
	private BaseHandler progressBarHandler;
	private RotateAnimation musicImageAnimation;
	private RotateAnimation radarScanAnimation;
	private List<LyricRow> lyricRowList;
	private ReceiveMusicView receiveMusicView;
	private RoundProgressBar musicPlayProgressBar;
	private LyricView lyricView;

	//Object Variable
	private float recordVoiceDownY;
	
	/**
	 * How far, in pixels, a finger must move up from its press point on the record button to give
	 * up the recording (5% of the screen height).
	 */
	private int recordVoiceGiveUpHeight;

	/**
	 * Refreshes the progress and reschedules itself one second later until
	 * stopRefreshProgressBarState is set; removing pending callbacks before posting keeps a single
	 * loop from queuing several copies.
	 */
	private Runnable refreshProgressBarThread = new Runnable()
	{
		public void run()
		{
			if(!stopRefreshProgressBarState)
			{
				showMusicProgress();
				progressBarHandler.removeCallbacks(refreshProgressBarThread);
				progressBarHandler.postDelayed(refreshProgressBarThread, 1000);
			}
		}
	};
	/**
	 * Ends a cover slide. When the slide sent the track, the cover is snapped back to its resting
	 * place, made invisible and faded in again, and verticalSlidingLayout stays true until the
	 * fade ends.
	 */
	private BaseAnimatorListener musicImageLayoutSlideListener= new BaseAnimatorListener()
	{
		public void onAnimationStart(Animator animation)
		{
			verticalSlidingLayout = true;
		}

		public void onAnimationEnd(Animator animation)
		{
			if(changeState)
			{
				// The cover is moved back to its resting Y at alpha 0, so it reappears in place
				// instead of sliding down from above.
				ViewHelper.setY(musicImageLayout, musicImageLayoutTopMargin);
				ViewHelper.setAlpha(musicImageLayout, 0);
				// The rotation is frozen and then reset to 0, so the faded-in cover always starts
				// upright.
				stopMusicImageRotationAnimation();
				musicImageView.setRotation(0);
				AnimatorSet musicImageLayoutAlphaAnimatorSet = AnimatorFunction.buildAlphaAnimatorSet(musicImageLayout, 1, musicImageLayoutAlphaDuration);
				musicImageLayoutAlphaAnimatorSet.addListener(musicImageLayoutAlphaListener);
				musicImageLayoutAlphaAnimatorSet.start();
			}
			else
			{
				verticalSlidingLayout = false;
			}
			// Clearing both values lets the next handleVerticalMove choose a direction again.
			slideProgress = 0;
			slideLayoutType = -1;
		}
	};
	/**
	 * Runs when the cover fade-in ends. Rotation restarts only when the player reports state 2,
	 * and only then is vertical sliding allowed again.
	 */
	private BaseAnimatorListener musicImageLayoutAlphaListener = new BaseAnimatorListener()
	{
		public void onAnimationStart(Animator animation){}

		public void onAnimationEnd(Animator animation)
		{
			switch(MusicFunction.getMusicPlayerState())
			{
				case 2:
					startMusicImageRotationAnimation();
					break;
			}
			verticalSlidingLayout = false;
		}
	};
	/**
	 * Ends a body slide. A slide that changes state flips isReceiveMusic and starts or stops
	 * receiving; a slide that springs back only restores the radar-finish button, the artist name
	 * and the scan animation to match the unchanged state.
	 */
	private BaseAnimatorListener bodyLayoutSlideListener = new BaseAnimatorListener()
	{
		@Override
		public void onAnimationStart(Animator animation)
		{
			verticalSlidingLayout = true;
		}
		@Override
		public void onAnimationEnd(Animator animation)
		{
			if(changeState)
			{
				// The flip happens here, after the animation, so isReceiveMusic in the rest of
				// this method already holds the new state.
				isReceiveMusic = !isReceiveMusic;
				if(isReceiveMusic)
				{
					ReceiveMusicHelper.StartReceiveMusic();
					radarFinishButton.setAlpha(1);
					// Horizontal menu dragging is turned off while receiving and turned back on
					// when receiving stops, so the two gestures cannot compete.
					resideMenuContainer.disableHorizontalMove();
				}
				else
				{
					ReceiveMusicHelper.StopReceiveMusic();
					musicArtistNameView.setAlpha(1);
					radarFinishButton.setAlpha(0);
					radarScanAnimation.cancel();
					radarScanImage.clearAnimation();
					resideMenuContainer.enableHorizontalMove();
				}
			}
			else
			{
				// A revert while receiving leaves the body lowered and the finish button fully
				// shown. A revert while idle undoes what watchVerticalMoveDirection started on the
				// way down.
				if(isReceiveMusic)
				{
					radarFinishButton.setAlpha(1);
				}
				else
				{
					musicArtistNameView.setAlpha(1);
					radarFinishButton.setAlpha(0);
					radarScanAnimation.cancel();
					radarScanImage.clearAnimation();
				}
			}
			// These three resets run for both outcomes, so every body slide clears the drag state.
			verticalSlidingLayout = false;
			slideProgress = 0;
			slideLayoutType = -1;
		}
	};
	/**
	 * Shows the menu before it starts to grow and hides it with GONE after it has shrunk;
	 * movingMoreLayout blocks a second animation while this one runs.
	 */
	private BaseAnimatorListener moreLayoutAnimationListener = new BaseAnimatorListener()
	{
		public void onAnimationStart(Animator animation)
		{
			movingMoreLayout = true;
			if(!isShowMore)
			{
				moreLayout.setVisibility(View.VISIBLE);
			}
		}
		public void onAnimationEnd(Animator animation)
		{
			// Toggling at the end means that switchMoreLayoutState called during an animation sees
			// the old state, but the movingMoreLayout guard then ignores the call.
			isShowMore = !isShowMore;
			movingMoreLayout = false;
			if(!isShowMore)
			{
				moreLayout.setVisibility(View.GONE);
			}
		}
	};
	/**
	 * Applies each animated integer as both width and height of the collect icon, through the
	 * shared centred params.
	 */
	private ValueAnimator.AnimatorUpdateListener collectOperateUpdateListener = new ValueAnimator.AnimatorUpdateListener()
	{
		@Override
		public void onAnimationUpdate(ValueAnimator animation)
		{
			int nowCollectCenterLayoutSize = (Integer) animation.getAnimatedValue();
			collectCenterLayoutParams.width = nowCollectCenterLayoutSize;
			collectCenterLayoutParams.height = nowCollectCenterLayoutSize;
			collectMusicImage.setLayoutParams(collectCenterLayoutParams);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		// init comes from the base class; instance is set only after it returns, so getInstance
		// returns null until this fragment is fully set up.
		super.onActivityCreated(savedInstanceState);
		init();
		instance = this;
	}
	/**
	 * Looks up every view from the inflated layout. This needs getView to be non-null, so it can
	 * run only after onCreateView.
	 */
	@Override
	protected void bindView()
	{
		//FakeView
		bodyFakeTitleView = getView().findViewById(R.id.bodyFakeTitleView);
		bodyBackgroundView = getView().findViewById(R.id.bodyBackgroundView);
		//Button
		recordVoiceButton = (Button)getView().findViewById(R.id.recordVoiceButton);
		//RoundProgressBar
		musicPlayProgressBar = (RoundProgressBar)getView().findViewById(R.id.musicPlayProgressBar);
		//LyricView
		lyricView = (LyricView)getView().findViewById(R.id.lyricView);
		//ReceiveMusicView
		receiveMusicView = (ReceiveMusicView)getView().findViewById(R.id.receiveMusicView);
		//MenuTitleView
		menuTitleView = (MenuTitleView)getView().findViewById(R.id.menuTitleView);
		//MaterialTextView
		musicNameView = (MaterialTextView)getView().findViewById(R.id.musicNameView);
		musicArtistNameView = (MaterialTextView)getView().findViewById(R.id.musicArtistNameView);
		unreadMessageView = (MaterialTextView)getView().findViewById(R.id.unreadMessageView);
		//TextView
		homepageMenuText = (TextView)getView().findViewById(R.id.homepageMenuText);
		downloadMenuText = (TextView)getView().findViewById(R.id.downloadMenuText);
		shareMusicMenuText = (TextView)getView().findViewById(R.id.shareMusicMenuText);
		//ImageView
		radarScanImage = (ImageView)getView().findViewById(R.id.radarScanImage);
		playImage = (ImageView)getView().findViewById(R.id.playImage);
		pauseImage = (ImageView)getView().findViewById(R.id.pauseImage);
		collectMusicImage = (ImageView)getView().findViewById(R.id.collectMusicImage);
		nextMusicImage = (ImageView)getView().findViewById(R.id.nextMusicImage);
		unreadMessageImage = (ImageView)getView().findViewById(R.id.unreadMessageImage);
		homepageMenuImage = (ImageView)getView().findViewById(R.id.homepageMenuImage);
		downloadMenuImage = (ImageView)getView().findViewById(R.id.downloadMenuImage);
		shareMusicMenuImage = (ImageView)getView().findViewById(R.id.shareMusicMenuImage);
		//MaterialImageView
		musicImageView = (MaterialImageView)getView().findViewById(R.id.musicImageView);
		//MaterialButton
		listButton = (MaterialButton)getView().findViewById(R.id.listButton);
		moreButton = (MaterialButton)getView().findViewById(R.id.moreButton);
		radarFinishButton = (MaterialButton)getView().findViewById(R.id.radarFinishButton);
		//RelativeLayout
		titleLayout = (RelativeLayout)getView().findViewById(R.id.titleLayout);
		listImageLayout = (RelativeLayout)getView().findViewById(R.id.listImageLayout);
		moreImageLayout = (RelativeLayout)getView().findViewById(R.id.moreImageLayout);
		nearbyLayout = (RelativeLayout)getView().findViewById(R.id.nearbyLayout);
		radarScanLayout = (RelativeLayout)getView().findViewById(R.id.radarScanLayout);
		bodyLayout = (RelativeLayout)getView().findViewById(R.id.bodyLayout);
		musicImageLayout = (RelativeLayout)getView().findViewById(R.id.musicImageLayout);
		playLayout = (RelativeLayout)getView().findViewById(R.id.playLayout);
		recordVoiceLayout = (RelativeLayout)getView().findViewById(R.id.recordVoiceLayout);
		lyricLayout = (RelativeLayout)getView().findViewById(R.id.lyricLayout);
		operateMusicLayout = (RelativeLayout)getView().findViewById(R.id.operateMusicLayout);
		collectMusicLayout = (RelativeLayout)getView().findViewById(R.id.collectMusicLayout);
		nextMusicLayout = (RelativeLayout)getView().findViewById(R.id.nextMusicLayout);
		moreLayout = (RelativeLayout)getView().findViewById(R.id.moreLayout);
		homepageMenuLayout = (RelativeLayout)getView().findViewById(R.id.homepageMenuLayout);
		downloadMenuLayout = (RelativeLayout)getView().findViewById(R.id.downloadMenuLayout);
		shareMusicMenuLayout = (RelativeLayout)getView().findViewById(R.id.shareMusicMenuLayout);
		//LinearLayout
		menuLayout = (LinearLayout)getView().findViewById(R.id.menuLayout);
	}

	/**
	 * Sizes and places the views as fractions of the screen width and height instead of fixed
	 * dimensions. On a 1080x1920 screen, for example, the title is 138 px high, the radar-finish
	 * button 96 px and the cover's resting top margin 234 px.
	 */
	@Override
	protected void initView()
	{
		//init View by screen
		int moreLayoutTopMargin = (int)(height * 0.048);
		int menuTitleViewWidth = (int)(width * 0.032);
		int menuTitleViewHeight = (int)(height * 0.008);
		int radarScanLayoutWidth = (int)(height * 0.675);
		int radarFinishButtonSize = (int)(height * 0.05);
		// Kept in a field because musicImageLayoutTopMargin and several other views are derived
		// from it.
		titleLayoutHeight = (int)(height * 0.072);
		moreLayoutWidth = (int)(width * 0.32);
		// The body must slide down by this distance to uncover the radar panel. With 1920 px it is
		// 144 + 1296 = 1440 px.
		nearbyLayoutHeight = (int)(height * 0.075) + radarScanLayoutWidth;
		musicImageSize = (int)(height * 0.38);
		musicImageLayoutSize = (int)(height * 0.415);
		// Places the cover below the title and the radar-finish button, so the button has room
		// above the cover.
		musicImageLayoutTopMargin = titleLayoutHeight + radarFinishButtonSize;
		// The collect pulse grows the icon from this size to 1.5 times it. With 1080 px that is 97
		// px to 145 px, because the cast truncates.
		operateMusicImageSize = (int)(width * 0.09);
		operateMusicImageFinishSize = (int)(operateMusicImageSize * 1.5);
		musicPlayProgressBarStrokeRoundWidth = (int)(width * 0.009);
		int bodyFakeTitleViewHeight = titleLayoutHeight;
		int lyricLayoutTopMargin = (int)(height * 0.6);
		int operateLayoutSize = (int)(operateMusicImageSize * 1.85);
		//Title and FakeView
		titleLayout.getLayoutParams().height = titleLayoutHeight;
		bodyFakeTitleView.getLayoutParams().height = bodyFakeTitleViewHeight;
		//RelativeLayout size
		listImageLayout.getLayoutParams().width = (int)(height * 0.100);
		listImageLayout.getLayoutParams().height = titleLayoutHeight;
		moreImageLayout.getLayoutParams().width = listImageLayout.getLayoutParams().width;
		moreImageLayout.getLayoutParams().height = titleLayoutHeight;
		//Button size
		listButton.getLayoutParams().width = (int)(height * 0.072);
		listButton.getLayoutParams().height = listButton.getLayoutParams().width;
		moreButton.getLayoutParams().width = listButton.getLayoutParams().width;
		moreButton.getLayoutParams().height = listButton.getLayoutParams().width;
		//ImageView size and margin
		unreadMessageImage.getLayoutParams().width = (int)(width * 0.012);
		unreadMessageImage.getLayoutParams().height = unreadMessageImage.getLayoutParams().width;
		((RelativeLayout.LayoutParams)unreadMessageImage.getLayoutParams()).rightMargin = (int)(width * 0.0425);
		((RelativeLayout.LayoutParams)unreadMessageImage.getLayoutParams()).topMargin = (int)(height * 0.02);
		//View size
		musicNameView.getLayoutParams().width = (int)(width * 0.6);
		musicNameView.getLayoutParams().height = listImageLayout.getLayoutParams().height;
		musicArtistNameView.getLayoutParams().width = musicNameView.getLayoutParams().width;
		moreLayout.getLayoutParams().width = moreLayoutWidth;
		((RelativeLayout.LayoutParams)moreLayout.getLayoutParams()).topMargin = moreLayoutTopMargin;
		menuTitleView.getLayoutParams().height = menuTitleViewHeight;
		//LinearLayout size
		menuLayout.getLayoutParams().width = (int)(moreLayoutWidth * 0.8);
		//RelativeLayout size
		homepageMenuLayout.getLayoutParams().height = (int)(width * 0.115);
		downloadMenuLayout.getLayoutParams().height = homepageMenuLayout.getLayoutParams().height;
		shareMusicMenuLayout.getLayoutParams().height = homepageMenuLayout.getLayoutParams().height;
		//ImageView size
		homepageMenuImage.getLayoutParams().width = (int)(width * 0.056);
		homepageMenuImage.getLayoutParams().height = homepageMenuImage.getLayoutParams().width;
		downloadMenuImage.getLayoutParams().width = homepageMenuImage.getLayoutParams().width;
		downloadMenuImage.getLayoutParams().height = homepageMenuImage.getLayoutParams().width;
		shareMusicMenuImage.getLayoutParams().width = homepageMenuImage.getLayoutParams().width;
		shareMusicMenuImage.getLayoutParams().height = homepageMenuImage.getLayoutParams().width;
		//Margin
		((RelativeLayout.LayoutParams)homepageMenuImage.getLayoutParams()).leftMargin = (int)(width * 0.04);
		((RelativeLayout.LayoutParams)homepageMenuImage.getLayoutParams()).rightMargin = (int)(width * 0.036);
		((RelativeLayout.LayoutParams)downloadMenuImage.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)homepageMenuImage.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)downloadMenuImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)homepageMenuImage.getLayoutParams()).rightMargin;
		((RelativeLayout.LayoutParams)shareMusicMenuImage.getLayoutParams()).leftMargin = ((RelativeLayout.LayoutParams)homepageMenuImage.getLayoutParams()).leftMargin;
		((RelativeLayout.LayoutParams)shareMusicMenuImage.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)homepageMenuImage.getLayoutParams()).rightMargin;
		((RelativeLayout.LayoutParams)unreadMessageView.getLayoutParams()).leftMargin = (int)(width * 0.09);
		((RelativeLayout.LayoutParams)unreadMessageView.getLayoutParams()).topMargin = (int)(width * 0.018);
		//RelativeLayout size
		nearbyLayout.getLayoutParams().height = nearbyLayoutHeight;
		receiveMusicView.getLayoutParams().width = width;
		radarScanLayout.getLayoutParams().width = radarScanLayoutWidth;
		radarScanLayout.getLayoutParams().height = radarScanLayoutWidth;
		//RelativeLayout Margin
		((RelativeLayout.LayoutParams)radarScanLayout.getLayoutParams()).leftMargin = (width - radarScanLayoutWidth) / 2;
		((RelativeLayout.LayoutParams)radarScanLayout.getLayoutParams()).rightMargin = ((RelativeLayout.LayoutParams)radarScanLayout.getLayoutParams()).leftMargin;
		//ImageView size
		musicImageView.getLayoutParams().width = musicImageSize;
		musicImageView.getLayoutParams().height = musicImageSize;
		//RelativeLayout size
		playLayout.getLayoutParams().width = (int)(height * 0.145);
		playLayout.getLayoutParams().height = playLayout.getLayoutParams().width;
		lyricLayout.getLayoutParams().height = (int)(height * 0.0315);
		//RelativeLayout margin
		((RelativeLayout.LayoutParams)lyricLayout.getLayoutParams()).topMargin = lyricLayoutTopMargin;
		//LyricView Size
		lyricView.getLayoutParams().width = (int)(width * 0.9);
		//RelativeLayout margin and Button size
		((RelativeLayout.LayoutParams)recordVoiceLayout.getLayoutParams()).topMargin = (int)(height * 0.05);
		recordVoiceButton.getLayoutParams().width = (int)(height * 0.1);
		recordVoiceButton.getLayoutParams().height = recordVoiceButton.getLayoutParams().width;
		//RelativeLayout size
		operateMusicLayout.getLayoutParams().width = (int)(width * 0.65);
		collectMusicLayout.getLayoutParams().width = operateLayoutSize;
		collectMusicLayout.getLayoutParams().height = operateLayoutSize;
		nextMusicLayout.getLayoutParams().width = operateLayoutSize;
		nextMusicLayout.getLayoutParams().height = operateLayoutSize;
		//Imageview size
		collectMusicImage.getLayoutParams().width = operateMusicImageSize;
		collectMusicImage.getLayoutParams().height = operateMusicImageSize;
		nextMusicImage.getLayoutParams().width = operateMusicImageSize;
		nextMusicImage.getLayoutParams().height = operateMusicImageSize;
		//Button size
		radarFinishButton.getLayoutParams().width = radarFinishButtonSize;
		radarFinishButton.getLayoutParams().height = radarFinishButton.getLayoutParams().width;
		//TextView Size
		musicNameView.setTextSize(18.0f);
		musicArtistNameView.setTextSize(13.5f);
		homepageMenuText.setTextSize(14.5f);
		downloadMenuText.setTextSize(14.5f);
		shareMusicMenuText.setTextSize(14.5f);
		// Places the menu title view horizontally at the centre of the more-button column. With
		// 1080x1920 that is 345 - 192/2 = 249 px, the same point that initMore uses as the menu
		// pivot.
		menuTitleView.init(moreLayoutWidth - moreImageLayout.getLayoutParams().width / 2, menuTitleViewWidth, menuTitleViewHeight, CommonFunction.getColorByResourceId(R.color.home_more_normal));
	}
	
	/**
	 * Resets the state flags, styles the controls, runs the helper initialisers and attaches every
	 * click and touch listener. The handler is created last, but the refresh loop only uses it
	 * after a player update arrives.
	 */
	@Override
	protected void initData()
	{
		//init args
		isShowMore = false;
		isReceiveMusic = false;
		movingMoreLayout = false;
		verticalSlidingLayout = false;
		stopRefreshProgressBarState = false;
		slideLayoutType = -1;
		// With 1920 px the give-up distance is 96 px, so the recording is dropped only when the
		// finger moves more than 96 px above where it pressed.
		recordVoiceGiveUpHeight = (int)(height * 0.05f);
		musicNameView.setSelected(true);
		listButton.setButtonBackground(R.drawable.home_list);
		moreButton.setButtonBackground(R.drawable.home_more);
		radarFinishButton.setButtonBackground(R.drawable.home_radar_finish);
		musicImageView.disableTouch();
		musicImageView.setShowType(2);
		collectOperateEvaluator = new IntEvaluator();
		collectOperateInterpolator = new TelreNixDeceleratedInterpolator();
		//init function
		receiveMusicView.setContainerInterface(this);
		// The helpers need the sizes worked out in initView. initLayoutParams replaces the layout
		// params of the cover and the collect icon, which is why it runs after the other setup.
		initMore();
		initRadarScan();
		initMusicImageLayout();
		initProgressbar();
		initAnimation();
		initLayoutParams();
		// This has an effect only if setResideMenuContainer was called before initData; otherwise
		// no views are excluded from the container's gestures.
		addIgnoredViewList();
		//init listener
		listButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Receiving is stopped before a side menu opens. If a slide is already running,
				// stopReceiveMusic is ignored and the menu still opens.
				if(isReceiveMusic)
				{
					stopReceiveMusic();
				}
				resideMenuContainer.openLeftMenu();
			}
		});
		moreButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				switchMoreLayoutState();
			}
		});
		homepageMenuLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(isReceiveMusic)
				{
					stopReceiveMusic();
				}
				resideMenuContainer.openRightMenu();
			}
		});
		downloadMenuLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Variable.playingMusic.downloadMusic();
			}
		});
		shareMusicMenuLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				TelreNixMusic.ShowShareDialog(getActivity(), MainActivity.getInstance(), Variable.playingMusic);
			}
		});
		bodyBackgroundView.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(isReceiveMusic)
				{
					stopReceiveMusic();
				}
			}
		});
		radarFinishButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if(isReceiveMusic)
				{
					stopReceiveMusic();
				}
			}
		});
		playLayout.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				MusicFunction.playToggle();
			}
		});
		collectMusicImage.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v)
			{
				collectOperate();
			}
		});
		nextMusicImage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				MusicFunction.next();
			}
		});
		// Press, move, release and cancel on the record button drive the voice recording; see
		// RecordVoiceButtonOnTouchListener.
		recordVoiceButton.setOnTouchListener(new RecordVoiceButtonOnTouchListener());
		//init handler
		progressBarHandler = new BaseHandler(getActivity());
	}
	/**
	 * The menu starts invisible at scale 0, with its pivot at the top under the centre of the more
	 * button, so showMoreLayout grows it out of that point.
	 */
	private void initMore()
	{
		ViewHelper.setPivotX(moreLayout, moreLayoutWidth - moreImageLayout.getLayoutParams().width / 2);
		ViewHelper.setPivotY(moreLayout, 0);
		ViewHelper.setAlpha(moreLayout, 0);
		ViewHelper.setScaleX(moreLayout, 0);
		ViewHelper.setScaleY(moreLayout, 0);
	}
	private void initRadarScan()
	{
		radarFinishButton.setAlpha(0);
	}
	private void initMusicImageLayout()
	{
		ViewHelper.setPivotX(musicImageLayout, width * 0.5f);
		ViewHelper.setPivotY(musicImageLayout, musicImageLayoutSize * -1);
	}
	private void initProgressbar()
	{
		musicPlayProgressBar.setRoundBackgroundColor(CommonFunction.getColorByResourceId(R.color.progress_bar_background));
		musicPlayProgressBar.setRoundProgressColor(CommonFunction.getColorByResourceId(R.color.music_play_progress_bar));
		// The progress ring is sized to the cover layout, so it surrounds the cover.
		musicPlayProgressBar.init(musicImageLayoutSize, musicPlayProgressBarStrokeRoundWidth, 0.75f);
	}
	/**
	 * Both rotations turn around their view's centre at a constant speed and repeat forever. Only
	 * the cover keeps its last frame, and stopMusicImageRotationAnimation turns that frame into a
	 * real rotation.
	 */
	private void initAnimation()
	{
		musicImageAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		musicImageAnimation.setDuration(musicImageAnimationDuration);
		musicImageAnimation.setInterpolator(new LinearInterpolator());
		musicImageAnimation.setRepeatCount(Animation.INFINITE);
		musicImageAnimation.setFillAfter(true);
		radarScanAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		radarScanAnimation.setDuration(radarScanAnimationDuration);
		radarScanAnimation.setInterpolator(new LinearInterpolator());
		radarScanAnimation.setRepeatCount(Animation.INFINITE);
	}
	/**
	 * Replaces the params from the layout file with new RelativeLayout params: the cover is
	 * centred horizontally at its resting top margin, and the collect icon is centred in its
	 * parent.
	 */
	private void initLayoutParams()
	{
		musicImageLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		musicImageLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		musicImageLayoutParams.width = musicImageLayoutSize;
		musicImageLayoutParams.height = musicImageLayoutSize;
		musicImageLayoutParams.topMargin = musicImageLayoutTopMargin;
		musicImageLayout.setLayoutParams(musicImageLayoutParams);
		// This object is kept in a field because collectOperateUpdateListener changes its size on
		// every frame.
		collectCenterLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		collectCenterLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		collectCenterLayoutParams.width = operateMusicImageSize;
		collectCenterLayoutParams.height = operateMusicImageSize;
		collectMusicImage.setLayoutParams(collectCenterLayoutParams);
	}
	/**
	 * Registers the controls that should keep their own touches instead of starting a menu drag in
	 * the container.
	 */
	private void addIgnoredViewList()
	{
		if(resideMenuContainer != null)
		{
			resideMenuContainer.addIgnoredViewList(listButton);
			resideMenuContainer.addIgnoredViewList(moreButton);
			resideMenuContainer.addIgnoredViewList(moreLayout);
			resideMenuContainer.addIgnoredViewList(recordVoiceButton);
			resideMenuContainer.addIgnoredViewList(collectMusicLayout);
			resideMenuContainer.addIgnoredViewList(nextMusicLayout);
		}
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Removing the pending refresh stops the one-second loop from running against a destroyed
		// fragment; clearing instance makes getInstance return null again.
		progressBarHandler.removeCallbacks(refreshProgressBarThread);
		instance = null;
	}

	public static MainFragment getInstance()
	{
		return instance;
	}
	
	//Private Function

	private void showLyric()
	{
		// With null, the lyric view keeps whatever it last showed, which after
		// showMusicInformation is its reset state.
		if(lyricRowList != null)
		{
			lyricView.setLyricRowList(lyricRowList);
		}
	}
	private void showMusicImage()
	{
		Variable.playingMusic.getImage(true, musicImageView);
		receiveMusicView.showMusicImage();
	}
	/**
	 * Moves the lyrics and the progress ring to the player's position. When the position is larger
	 * than the duration, nothing changes and the last shown values stay.
	 */
	private void showMusicProgress()
	{
		int duration;
		int currentPosition;
		duration = MusicFunction.getDuration();
		currentPosition = MusicFunction.getCurrentPosition();
		if(currentPosition <= duration)
		{
			lyricView.seekTo(currentPosition, false, false);
			musicPlayProgressBar.setMaxProgress(duration);
			musicPlayProgressBar.setCurrentProgress(currentPosition);
		}
	}
	/**
	 * Sets the play and pause icons, the progress loop and the cover rotation from the player
	 * state. States 1 and 2 both show the pause icon, but only state 2 schedules the refresh and
	 * rotation; every other state shows the play icon and stops both.
	 */
	private void showPlayToggleUIState()
	{
		int musicPlayerState;
		musicPlayerState = MusicFunction.getMusicPlayerState();
		switch(musicPlayerState)
		{
			case 1:
			case 2:
				if(musicPlayerState == 2)
				{
					progressBarHandler.postDelayed(refreshProgressBarThread, 1000);
					startMusicImageRotationAnimation();
				}
				else
				{
					// This branch drops the rotation and sets it back to 0 instead of freezing the
					// angle, and it resets the start time so that a later start works again.
					musicImageAnimation.cancel();
					musicImageView.clearAnimation();
					musicImageView.setRotation(0);
					musicImageAnimationStartTime = -1;
				}
				playImage.setVisibility(View.GONE);
				pauseImage.setVisibility(View.VISIBLE);
				break;
			default:
				progressBarHandler.removeCallbacks(refreshProgressBarThread);
				playImage.setVisibility(View.VISIBLE);
				pauseImage.setVisibility(View.GONE);
				stopMusicImageRotationAnimation();
				break;
		}
	}
	/**
	 * Time at which the cover rotation started, or -1 while it is not rotating. The start and stop
	 * methods use it so that calling either one twice does nothing extra.
	 */
	private long musicImageAnimationStartTime = -1;
	/**
	 * Starts the rotation only when it is not already running, so repeated state-2 updates neither
	 * restart the turn nor reset its start time.
	 */
	private void startMusicImageRotationAnimation()
	{
		if(musicImageAnimationStartTime == -1)
		{
			musicImageView.startAnimation(musicImageAnimation);
			musicImageAnimationStartTime = System.currentTimeMillis();
		}
	}
	/**
	 * Freezes the cover at the angle it had on screen before the animation is removed, so stopping
	 * makes no visible jump.
	 */
	private void stopMusicImageRotationAnimation()
	{
		float rotationProgress;
		if(musicImageAnimationStartTime > 0)
		{
			// Only the fraction of the current turn counts. After 25,000 ms with a 20,000 ms turn,
			// 5,000 / 20,000 = 0.25, which is 90 degrees; added to an existing rotation of 300
			// this gives 390 % 360 = 30.
			rotationProgress = (System.currentTimeMillis() - musicImageAnimationStartTime) % musicImageAnimationDuration;
			rotationProgress = rotationProgress / musicImageAnimationDuration;
			rotationProgress *= 360f;
			rotationProgress = (musicImageView.getRotation() + rotationProgress) % 360f;
			musicImageView.setRotation(rotationProgress);
			musicImageAnimationStartTime = -1;
			musicImageAnimation.cancel();
			musicImageView.clearAnimation();
		}
	}
	/**
	 * Marks the collect icon as selected to match the track's collected flag. collectOperate does
	 * not change this flag itself, so another refresh has to call this method.
	 */
	private void showCollectState()
	{
		if(Variable.playingMusic.isCollected())
		{
			collectMusicImage.setSelected(true);
		}
		else
		{
			collectMusicImage.setSelected(false);
		}
	}
	/**
	 * Full refresh for a new track. The lyric view is reset and the lyrics are loaded before
	 * showLyric, so a track without lyrics never shows the previous track's lines.
	 */
	private void showMusicInformation()
	{
		lyricView.reset();
		lyricRowList = CommonFunction.getLyricFromLocal(Variable.playingMusic);
		musicNameView.setText(MusicFunction.getPlayingMusicSongName());
		musicArtistNameView.setText(MusicFunction.getPlayingMusicArtistName());
		showLyric();
		showMusicImage();
		showMusicProgress();
		showPlayToggleUIState();
		showCollectState();
	}
	/**
	 * A count of 0 or less hides the badge and its dot with INVISIBLE, which keeps their layout
	 * space.
	 */
	private void showUnreadMessage()
	{
		int unreadMessageNumber;
		unreadMessageNumber = CommonFunction.getUnreadMessageNumber();
		if(unreadMessageNumber > 0)
		{
			unreadMessageView.setText(String.valueOf(unreadMessageNumber));
			unreadMessageView.setVisibility(View.VISIBLE);
			unreadMessageImage.setVisibility(View.VISIBLE);
		}
		else
		{
			unreadMessageView.setVisibility(View.INVISIBLE);
			unreadMessageImage.setVisibility(View.INVISIBLE);
		}
	}
	/**
	 * Plays the collect pulse: the icon grows from operateMusicImageSize to
	 * operateMusicImageFinishSize, and a second animator started at the end shrinks it back, each
	 * step lasting collectAnimationDuration.
	 */
	private void collectOperate()
	{
		ValueAnimator valueAnimator = ValueAnimator.ofInt(operateMusicImageSize, operateMusicImageFinishSize);
		valueAnimator.addUpdateListener(collectOperateUpdateListener);
		valueAnimator.addListener(new BaseAnimatorListener()
		{
			public void onAnimationEnd(Animator animation)
			{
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
		// The collected flag is toggled at once, while the pulse is still running; the icon's
		// selected state is not updated here.
		if(Variable.playingMusic.isCollected())
		{
			Variable.playingMusic.cancelCollectMusic();
		}
		else
		{
			Variable.playingMusic.collectMusic();
		}
	}
	//Public Function
	public boolean isShowMore()
	{
		return isShowMore;
	}
	public boolean isReceiveMusic()
	{
		return isReceiveMusic;
	}
	/**
	 * Once set, this is never cleared in the shown code. The refresh runnable stops rescheduling
	 * itself on its next run, though showPlayToggleUIState can still post it.
	 */
	public void stopRefreshProgressBarState()
	{
		stopRefreshProgressBarState = true;
	}
	/**
	 * Taps during a menu animation are dropped by the movingMoreLayout guard in the show and hide
	 * methods.
	 */
	private void switchMoreLayoutState()
	{
		if(isShowMore)
		{
			hideMoreLayout();
		}
		else
		{
			showMoreLayout();
		}
	}
	/**
	 * Grows and fades in the menu together over moreLayoutAnimationDuration. The shared listener
	 * makes it visible first and flips isShowMore at the end.
	 */
	private void showMoreLayout()
	{
		if(!movingMoreLayout)
		{
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(
				ObjectAnimator.ofFloat(moreLayout, "scaleX", 1),
				ObjectAnimator.ofFloat(moreLayout, "scaleY", 1)
			);
			animatorSet.playTogether(
				ObjectAnimator.ofFloat(moreLayout, "alpha", 1)
			);
			animatorSet.setDuration(moreLayoutAnimationDuration);
			animatorSet.addListener(moreLayoutAnimationListener);
			animatorSet.start();
		}
	}
	/**
	 * Public so that move can collapse the menu when a horizontal drag starts.
	 */
	public void hideMoreLayout()
	{
		if(!movingMoreLayout)
		{
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(
				ObjectAnimator.ofFloat(moreLayout, "scaleX", 0),
				ObjectAnimator.ofFloat(moreLayout, "scaleY", 0)
			);
			animatorSet.playTogether(
				ObjectAnimator.ofFloat(moreLayout, "alpha", 0)
			);
			animatorSet.setDuration(moreLayoutAnimationDuration);
			animatorSet.addListener(moreLayoutAnimationListener);
			animatorSet.start();
		}
	}
	/**
	 * A track without a song id cannot be sent: a toast is shown and the cover slides back.
	 * Otherwise the track is sent and the cover leaves through the top, with changeState true so
	 * that its listener resets and fades it in.
	 */
	private void startSendMusic()
	{
        if(!Variable.playingMusic.hasSongId())
        {
            application.showToast("此音乐暂不支持分享", className);
            slideDownMusicLayout();
        }
        else
        {
            Variable.playingMusic.sendMusic();
            slideUpMusicLayout(true);
        }
	}
	/**
	 * Slides the cover to -musicImageLayoutSize, which is fully above its parent's top. The
	 * duration comes from AnimatorFunction using changeState, the progress so far and the full
	 * slide duration.
	 */
	private void slideUpMusicLayout(boolean changeState)
	{
		AnimatorSet musicImageLayoutUpAnimatorSet;
		if(!verticalSlidingLayout)
		{
			// slideDuration is stored in a field, but its value is only used on the following
			// lines.
			slideDuration = AnimatorFunction.getAnimatorSetDuration(changeState, slideProgress, musicImageLayoutSlideDuration);
			musicImageLayoutUpAnimatorSet = AnimatorFunction.buildYTranslationAnimation(musicImageLayout, musicImageLayoutSize * -1, slideDuration);
			musicImageLayoutSlideListener.setChangeState(changeState);
			musicImageLayoutUpAnimatorSet.addListener(musicImageLayoutSlideListener);
			musicImageLayoutUpAnimatorSet.start();
		}
	}
	/**
	 * Slides the cover back to its resting Y with changeState false, so its listener only clears
	 * the drag state.
	 */
	private void slideDownMusicLayout()
	{
		AnimatorSet musicImageLayoutDownAnimatorSet;
		if(!verticalSlidingLayout)
		{
			slideDuration = AnimatorFunction.getAnimatorSetDuration(false, slideProgress, musicImageLayoutSlideDuration);
			musicImageLayoutDownAnimatorSet = AnimatorFunction.buildYTranslationAnimation(musicImageLayout, musicImageLayoutTopMargin, slideDuration);
			musicImageLayoutSlideListener.setChangeState(false);
			musicImageLayoutDownAnimatorSet.addListener(musicImageLayoutSlideListener);
			musicImageLayoutDownAnimatorSet.start();
		}
	}
	/**
	 * Lowers the body by nearbyLayoutHeight; isReceiveMusic becomes true only when that slide
	 * ends.
	 */
	public void startReceiveMusic()
	{
		slideDownBodyLayout(true);
	}
	/**
	 * Raises the body to 0. It is ignored while another vertical slide runs, because
	 * slideUpBodyLayout checks verticalSlidingLayout.
	 */
	public void stopReceiveMusic()
	{
		slideUpBodyLayout(true);
	}
	/**
	 * With changeState false this returns a dragged body to the lowered position without leaving
	 * receive mode.
	 */
	private void slideDownBodyLayout(boolean changeState)
	{
		AnimatorSet bodyDownAnimatorSet;
		if(!verticalSlidingLayout)
		{
			slideDuration = AnimatorFunction.getAnimatorSetDuration(changeState, slideProgress, bodyLayoutSlideDuration);
			bodyDownAnimatorSet = AnimatorFunction.buildYTranslationAnimation(bodyLayout, nearbyLayoutHeight, slideDuration);
			bodyLayoutSlideListener.setChangeState(changeState);
			bodyDownAnimatorSet.addListener(bodyLayoutSlideListener);
			bodyDownAnimatorSet.start();
		}
	}
	/**
	 * With changeState false this returns a partly lowered body to the top without entering
	 * receive mode.
	 */
	private void slideUpBodyLayout(boolean changeState)
	{
		AnimatorSet bodyUpAnimatorSet;
		if(!verticalSlidingLayout)
		{
			slideDuration = AnimatorFunction.getAnimatorSetDuration(changeState, slideProgress, bodyLayoutSlideDuration);
			bodyUpAnimatorSet = AnimatorFunction.buildYTranslationAnimation(bodyLayout, 0, slideDuration);
			bodyLayoutSlideListener.setChangeState(changeState);
			bodyUpAnimatorSet.addListener(bodyLayoutSlideListener);
			bodyUpAnimatorSet.start();
		}
	}
	/**
	 * Moves the chosen layout by one drag step, clamps it to its range and works out
	 * slideProgress; with -1 as the layout type, nothing moves.
	 */
	private void setViewHelperValue(float yOffset)
	{
		float targetMusicImageLayoutY;
		float targetBodyY;
		switch(slideLayoutType)
		{
			case slideMusicLayout:
				// The cover stays between fully hidden above (-musicImageLayoutSize) and its
				// resting Y.
				targetMusicImageLayoutY = ViewHelper.getY(musicImageLayout) + yOffset;
				if(targetMusicImageLayoutY > musicImageLayoutTopMargin)
				{
					targetMusicImageLayoutY = musicImageLayoutTopMargin;
				}
				if(targetMusicImageLayoutY < musicImageLayoutSize * -1)
				{
					targetMusicImageLayoutY = musicImageLayoutSize * -1;
				}
				// Progress is the share of the travel distance already covered. With a top margin
				// of 234 and a size of 796, a Y of 131 gives (234 - 131) / 1030 = 0.1, which is
				// not above the trigger, so the cover springs back.
				slideProgress = (musicImageLayoutTopMargin - targetMusicImageLayoutY) / (musicImageLayoutTopMargin + musicImageLayoutSize);
				ViewHelper.setY(musicImageLayout, targetMusicImageLayoutY);
				break;
			case slideRadarScanLayout:
				// The body stays between 0 (raised) and nearbyLayoutHeight (lowered).
				targetBodyY = ViewHelper.getY(bodyLayout) + yOffset;
				if(targetBodyY < 0)
				{
					targetBodyY = 0;
				}
				if(targetBodyY > nearbyLayoutHeight)
				{
					targetBodyY = nearbyLayoutHeight;
				}
				// While receiving, progress counts upward travel, and the finish button fades out
				// as the body rises. With a height of 1440 and Y of 1296, (1440 - 1296) / 1440 =
				// 0.1.
				if(isReceiveMusic)
				{
					slideProgress = (nearbyLayoutHeight - targetBodyY) / nearbyLayoutHeight;
					radarFinishButton.setAlpha(1.0f - slideProgress);
				}
				else
				{
					// While idle, progress counts downward travel, and the finish button fades in
					// as the body goes down; a Y of 216 out of 1440 gives 0.15, which goes past
					// the trigger.
					slideProgress = targetBodyY / nearbyLayoutHeight;
                    radarFinishButton.setAlpha(slideProgress);
				}
				ViewHelper.setY(bodyLayout, targetBodyY);
				break;
		}
	}
	/**
	 * Chooses the layout on the first step of a drag. While receiving, every drag moves the body.
	 * Otherwise a negative offset chooses the cover, and zero or a positive offset chooses the
	 * body, which hides the artist name and starts the radar sweep.
	 */
	private void watchVerticalMoveDirection(float yOffset)
	{
		if(isReceiveMusic)
		{
			slideLayoutType = slideRadarScanLayout;
		}
		else if(yOffset < 0)
		{
            // The sweep is cancelled in case the radar had been left running.
            slideLayoutType = slideMusicLayout;
			radarScanAnimation.cancel();
			radarScanImage.clearAnimation();
		}
        else
        {
            // These visual changes are undone by bodyLayoutSlideListener when the drag springs
            // back.
            musicArtistNameView.setAlpha(0);
            slideLayoutType = slideRadarScanLayout;
            radarScanImage.startAnimation(radarScanAnimation);
        }
	}
	//implements ResideMenuOperateInterface
	public void setResideMenuContainer(ResideMenuContainer resideMenuContainer)
	{
		this.resideMenuContainer = resideMenuContainer;
	}
	/**
	 * Called when a horizontal drag starts; an open menu is collapsed so it does not move along
	 * with the page.
	 */
	public void move()
	{
		if(isShowMore())
		{
			hideMoreLayout();
		}
	}
	/**
	 * Feeds one drag offset. The layout is chosen only while no slide is in progress and the drag
	 * state is still clear, so a whole drag stays with one layout.
	 */
	public void handleVerticalMove(float yOffset)
	{
		if(!verticalSlidingLayout)
		{
			if(slideProgress == 0 && slideLayoutType == -1)
			{
				watchVerticalMoveDirection(yOffset);
			}
			setViewHelperValue(yOffset);
		}
	}
	/**
	 * Ends a drag by completing or reverting the chosen slide, depending on whether slideProgress
	 * is above TriggerSlideProgress. With the type -1, no animation starts.
	 */
	public void handleVerticalMoveFinish()
	{
		if(!verticalSlidingLayout)
		{
			switch(slideLayoutType)
			{
				case slideMusicLayout:
                    // Above the trigger, sending is tried, and that may still slide the cover back
                    // when the track has no song id.
                    if(slideProgress > TriggerSlideProgress)
                    {
                        startSendMusic();
                    }
                    else
                    {
                        slideDownMusicLayout();
                    }
					break;
				case slideRadarScanLayout:
					// The same threshold is used in both directions. While receiving, going past
					// it stops receiving; otherwise going past it starts receiving.
					if(isReceiveMusic)
					{
						if(slideProgress > TriggerSlideProgress)
						{
							stopReceiveMusic();
						}
						else
						{
							slideDownBodyLayout(false);
						}
					}
					else
					{
						if(slideProgress > TriggerSlideProgress)
						{
							startReceiveMusic();
						}
						else
						{
							slideUpBodyLayout(false);
						}
					}
					break;
			}
		}
	}
	/**
	 * Handles numeric update codes sent from elsewhere; unknown codes are ignored. extraData is
	 * read only for code 10015 and only after hasSongId passes, so other codes can pass null.
	 */
	public void beginUIOperate(int notifyUIOperateType, Bundle extraData)
	{
		switch(notifyUIOperateType)
		{
			case 1022:
				showPlayToggleUIState();
				break;
			case 1021:
				showMusicImage();
				break;
			case 1020:
				showMusicInformation();
				break;
			case 1023:
				showCollectState();
				break;
			// Lyrics are reloaded only when the song id sent in extraData under "ExtraData"
			// matches the playing track; a missing key gives -1.
			case 10015:
				if(Variable.playingMusic.hasSongId() && (extraData.getInt("ExtraData", -1) == Variable.playingMusic.getSongId()))
				{
					lyricRowList = CommonFunction.getLyricFromLocal(Variable.playingMusic);
					showLyric();
				}
				break;
			case 1030:
				showUnreadMessage();
				break;
			// The shared receive list is handed to the receive view as a whole.
			case 1112:
				receiveMusicView.addReceiveMusic(Variable.receiveMusicList);
				break;
		}
	}
	//private class
	private class RecordVoiceButtonOnTouchListener implements View.OnTouchListener
	{
		/**
		 * The distance is measured from the press point to the current point on the Y axis, so
		 * only upward movement counts toward giving up.
		 */
		public boolean onTouch(View v, MotionEvent event)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					recordVoiceButton.setSelected(true);
					recordVoiceDownY = event.getY();
					// Recording starts only for a logged-in user; otherwise a login check runs,
					// though the later release and cancel events still call the stop and give-up
					// methods.
					if(TelreNixUser.IsLogin())
					{
						VoiceFunction.StartRecordVoice(2, true, MainActivity.getInstance());
					}
					else
					{
						TelreNixUser.IdentifyLogin();
					}
					break;
				case MotionEvent.ACTION_UP:
					// On release, a finger more than recordVoiceGiveUpHeight above its press point
					// discards the recording; anywhere else stops and keeps it. With a height of
					// 96, a press at 500 released at 380 gives 120, so the recording is discarded.
					if(recordVoiceDownY - event.getY() > recordVoiceGiveUpHeight)
					{
						VoiceFunction.GiveUpRecordVoice(true);
					}
					else
					{
						VoiceFunction.StopRecordVoice(true);
					}
					recordVoiceButton.setSelected(false);
					break;
				// A cancelled gesture always discards the recording and clears the pressed look.
				case MotionEvent.ACTION_CANCEL:
					VoiceFunction.GiveUpRecordVoice(true);
					recordVoiceButton.setSelected(false);
					break;
				// While moving, the recording switches between the give-up warning and normal
				// recording as the finger crosses the threshold.
				case MotionEvent.ACTION_MOVE:
					if(recordVoiceDownY - event.getY() > recordVoiceGiveUpHeight)
					{
						VoiceFunction.PrepareGiveUpRecordVoice(true);
					}
					else
					{
						VoiceFunction.RecoverRecordVoice(true);
					}
					break;
			}
			// Returning false leaves the event to the button's own touch handling as well.
			return false;
		}
	}
}
