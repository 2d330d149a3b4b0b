/*
 * Lifts an activity's content view out of the window's decor view and stacks it inside this
 * FrameLayout, with a left menu layer below it, a shadow between them and a right menu layer on
 * top. The left menu is revealed by scaling the content down around a pivot, optionally with a Y
 * rotation, and the right menu by translating both the content and the menu leftwards.
 * dispatchTouchEvent waits for a drag past a small threshold, then either drives the views frame
 * by frame through setViewHelperValue or passes vertical deltas to the ResideMenuOperateInterface.
 * On release, slideProgress decides whether the menu animates to the other state or settles back,
 * and one shared animator listener updates the sliding flag, touch blocking and tap-to-close. The
 * scale and translation setters need to run before attachToActivity, because attach derives the
 * menu widths from their values once.
 */
package com.telrenix.Tool.View.ResideMenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.telrenix.R;
import com.telrenix.Tool.Animator.AnimatorFactory;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.Data.PressedState;
import com.telrenix.Tool.Function.AnimatorFunction;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Helper.ViewHelper;
import com.telrenix.Tool.Interface.ResideMenuInterface;
import com.telrenix.Tool.Interface.ResideMenuOperateInterface;

import java.util.ArrayList;
import java.util.List;

public class ResideMenuContainer extends FrameLayout {
	/**
	 * Direction codes, also stored in disabledSlideDirectionList; slideDirection holds -1 until
	 * one of them is chosen.
	 */
	private static final int ShowLeftMenu = 1;
	private static final int ShowRightMenu = 2;
	
	// distance to begin sliding (represents in progress)
	private static final float BeginMoveYProgress = 0.02f;
	/**
	 * Both fractions become pixel thresholds in attach, e.g. 1080 px wide gives beginMoveX = 21.
	 */
	private static final float BeginMoveXProgress = 0.02f;
	
	/**
	 * Compared with slideProgress on release: moving more than 1.5% of the travel is enough to
	 * toggle the menu.
	 */
	private static final float TriggerSlideProgress = 0.015f;
	
	/**
	 * Set only through setSlideDirection, which refuses disabled directions, so it never holds a
	 * disabled code once assigned.
	 */
	private int slideDirection = -1;
	private int pressedState = PressedState.PressedDown;
	
	/**
	 * Position of the previous event, used for per-event deltas.
	 */
	private float lastX;
	private float lastY;
	
	/**
	 * Position of the ACTION_DOWN; the start thresholds are measured from here, not from the
	 * previous event.
	 */
	private float lastDownX;
	private float lastDownY;
	
	/**
	 * Fraction of the menu travel covered by the current drag (0 to 1); while it is 0 the drag
	 * direction may still be re-chosen.
	 */
	private float slideProgress;
	
	/**
	 * Pivot as a fraction of screen size; for the left menu the X pivot sits at width *
	 * (pivotXPercentage + 1), right of the screen.
	 */
	private float pivotYPercentage;
	private float pivotXPercentage;
	
	private boolean touchable;
	private boolean horizontalMovable;
	private boolean verticalMovable;
	
	private boolean sliding;		//	whether is in sliding
	
	/**
	 * Flipped when an open or close animation starts, not when it ends.
	 */
	private boolean isOpened;
	/**
	 * Decided once on ACTION_DOWN and kept for the whole gesture.
	 */
	private boolean isInIgnoredView;

	private int beginMoveX;
	private int beginMoveY;

	/**
	 * The shadow is scaled slightly larger than the content so it shows around the shrunken
	 * content; values depend on orientation.
	 */
	private float shadowAdjustScaleXPercentage;
	private float shadowAdjustScaleYPercentage;
	
	/**
	 * Recomputed from slideProgress before every animation so a partly dragged menu finishes in
	 * less time.
	 */
	private int slideDuration;
	
	/**
	 * Horizontal room left of the scaled content, e.g. width 1080, pivotX 0.5, scale 0.6 gives
	 * 1080 * 1.5 * 0.4 = 648.
	 */
	private int scaleMenuWidth;
	private int translationMenuWidth;
		
	private float scaleValue;
	private float translationValue;
	
	private boolean use3D;
	
	private boolean showShadow;
	
	/**
	 * The menu view of the current direction; animations and drags fade or move this view.
	 */
	private View slideMenuView;
	
	private View leftResideMenuView;
	private View rightResideMenuView;

	private final int yRotateAngle = 10;
	/**
	 * Full-travel duration handed to GetAnimatorSetDuration together with slideProgress.
	 */
	private final int totalSlideDuration = 125;
	
	private Activity activity;
	private ImageView containerBackgroundView;
	private View shadowImage;

	private ResideMenuOperateInterface resideMenuOperateInterface;
	
	private FrameLayout leftMenuLayout;
	private FrameLayout rightMenuLayout;
	private ResideMenuInterface leftResideMenu;
	private ResideMenuInterface rightResideMenu;
	
	/**
	 * Views whose area must not start a slide while closed; matched by global visible rect.
	 */
	private List<View> ignoredViewList;
	private List<Integer> disabledSlideDirectionList;
	
	/**
	 * Wraps the activity's original content; its touch blocking is switched on while a menu is
	 * open.
	 */
	private TouchDisableView activityView;
	
	public ResideMenuContainer(Context context) {
		super(context);
		initViews(context);
	}
	
	/**
	 * Only the background image comes from the inflated layout; the shadow and both menu frames
	 * are created here but added to the hierarchy later in attach.
	 */
	private void initViews(Context context)
	{	
		touchable = true;
		horizontalMovable = true;
		verticalMovable = true;
		
		LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.layout_reside_menu, this);

		containerBackgroundView = (ImageView) findViewById(R.id.containerBackgroundView);
		shadowImage = new View(context);
		
		leftMenuLayout = new FrameLayout(context);
		rightMenuLayout = new FrameLayout(context);
		
		ViewGroup.LayoutParams shadowImageLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams leftMenuLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams rightMenuLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		shadowImage.setLayoutParams(shadowImageLayoutParams);
		leftMenuLayout.setLayoutParams(leftMenuLayoutParams);
		rightMenuLayout.setLayoutParams(rightMenuLayoutParams);
		
		ignoredViewList = new ArrayList<View>();
		disabledSlideDirectionList = new ArrayList<Integer>();
	}
	
	public void attachToActivity(Activity activity, ResideMenuOperateInterface resideMenuOperateInterface, ResideMenuInterface leftResideMenu, ResideMenuInterface rightResideMenu)
	{
		// Assigned first because setResideMenu's hideMenu and attach both read screen size through
		// activity.
		this.activity = activity;
		this.resideMenuOperateInterface = resideMenuOperateInterface;
		setResideMenu(leftResideMenu, rightResideMenu);
		attach();
		if(resideMenuOperateInterface != null)
		{
			resideMenuOperateInterface.setResideMenuContainer(this);
		}
		if(leftResideMenu != null)
		{
			// Menus are initialised after attach because the widths they receive are computed
			// there.
			leftResideMenu.init(this, getScaleMenuWidth());
		}
		if(rightResideMenu != null)
		{
			rightResideMenu.init(this, getTranslationMenuWidth());
		}
	}

	/**
	 * A null menu disables its direction, so openLeftMenu, openRightMenu and drags in that
	 * direction do nothing.
	 */
	private void setResideMenu(ResideMenuInterface leftResideMenu, ResideMenuInterface rightResideMenu)
	{
		leftMenuLayout.removeAllViews();
		rightMenuLayout.removeAllViews();
		
		this.leftResideMenu = leftResideMenu;
		this.rightResideMenu = rightResideMenu;
			
		if(leftResideMenu != null)
		{
			leftResideMenuView = leftResideMenu.getResideMenuView();
			leftResideMenuView.setClickable(true);
			leftMenuLayout.addView(leftResideMenuView);
		}
		else
		{
			disableDirection(ShowLeftMenu);			
		}
		
		if(rightResideMenu != null)
		{
			rightResideMenuView = rightResideMenu.getResideMenuView();
			rightResideMenuView.setClickable(true);
			rightMenuLayout.addView(rightResideMenuView);			
		}
		else
		{
			disableDirection(ShowRightMenu);
		}
		// Starts hidden: left menu fully transparent, right menu moved past the right screen edge.
		hideMenu();
	}

	/**
	 * The decor view's first child is taken as the activity content, reparented into activityView,
	 * and this container takes its index 0 slot.
	 */
	private void attach()
	{
		activityView = new TouchDisableView(activity);
		
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();

		View mContent = decorView.getChildAt(0);
		decorView.removeViewAt(0);
		activityView.setContentView(mContent);	
		addView();
		activityView.setOnClickListener(null);
		
		setShadowAdjustScaleByOrientation();
		
		// On Lollipop and newer the container is wrapped in a MainLayout before being put back
		// into the decor view.
		if(VersionFunction.hasLOLLIPOP())
		{
			MainLayout mainLayout = new MainLayout(activity);
			mainLayout.setContentView(this);
			decorView.addView(mainLayout, 0);
		}
		else
		{
			decorView.addView(this, 0);
		}
		
		beginMoveX = (int)(getScreenWidth() * BeginMoveXProgress);
		beginMoveY = (int)(getScreenHeight() * BeginMoveYProgress);
		
		setShadowVisible(true);
		
		// See scaleMenuWidth for a worked value; translationMenuWidth is simply width *
		// translationValue, e.g. 1080 * 0.6 = 648.
		scaleMenuWidth = (int)(getScreenWidth() * ((pivotXPercentage + 1) * (1.0f - scaleValue)));
		translationMenuWidth = (int)(getScreenWidth() * translationValue);
	}

	/**
	 * Later children draw on top: left menu at the bottom, then shadow, then content, then the
	 * right menu, which slides over the content.
	 */
	private void addView()
	{
		addView(leftMenuLayout);
		addView(shadowImage);
		addView(activityView);
		addView(rightMenuLayout);
	}
	
	public int getScaleMenuWidth()
	{
		return scaleMenuWidth;
	}

	public int getTranslationMenuWidth()
	{
		return translationMenuWidth;
	}
	
	/**
	 * Orientations other than portrait and landscape leave the previous values in place.
	 */
	private void setShadowAdjustScaleByOrientation()
	{
		int orientation = getResources().getConfiguration().orientation;
		switch(orientation)
		{
			case Configuration.ORIENTATION_PORTRAIT:	//	portrait
				shadowAdjustScaleXPercentage = 0.012f;
				shadowAdjustScaleYPercentage = 0.12f;
				break;
			case Configuration.ORIENTATION_LANDSCAPE:	//	landscape
				shadowAdjustScaleXPercentage = 0.006f;
				shadowAdjustScaleYPercentage = 0.06f;
				break;
			default:
				break;
		}
	}
	
	public void setImageBackground(int resource)
	{
		containerBackgroundView.setImageResource(resource);
	}
	
	public void setColorBackground(int resource)
	{
		containerBackgroundView.setBackgroundColor(CommonFunction.getColorByResourceId(resource));
	}
	
	/**
	 * The flag only decides whether the open/close animations scale the shadow; drags in
	 * setViewHelperValue scale it regardless.
	 */
	public void setShadowVisible(boolean isVisible)
	{
		if(isVisible)
		{
			showShadow = true;
			shadowImage.setBackgroundResource(R.drawable.shadow);
		}
		else
		{
			showShadow = false;
			shadowImage.setBackgroundResource(0);
		}
	}
	
	public void enableTouch()
	{
		touchable = true;
	}

	public void disableTouch()
	{
		touchable = false;
	}
	
	public void enableHorizontalMove()
	{
		horizontalMovable = true;
	}

	public void disableHorizontalMove()
	{
		horizontalMovable = false;
	}

	public void enableVerticalMove()
	{
		verticalMovable = true;
	}

	public void disableVerticalMove()
	{
		verticalMovable = false;
	}
	
	public boolean isOpened()
	{
		return isOpened;
	}

	/**
	 * Duplicates are harmless because only contains is checked.
	 */
	public void disableDirection(int direction)
	{
		disabledSlideDirectionList.add(direction);
	}
	
	private boolean isInDisableDirection(int direction)
	{
		return disabledSlideDirectionList.contains(direction);
	}
	
	public void clearIgnoredViewList()
	{
		ignoredViewList.clear();
	}
	
	public void addIgnoredViewList(View view)
	{
		ignoredViewList.add(view);
	}

	/**
	 * While closed, a touch inside any ignored view is ignored; while open with the left menu, any
	 * touch outside the content's visible rect is ignored so the menu's own area keeps its
	 * touches; with the right menu open nothing is ignored.
	 */
	private boolean isInIgnoredView(MotionEvent ev)
	{
		boolean ignored = false;
		
		Rect rect = new Rect();
		int x, y;
		// Raw screen coordinates on Lollipop and newer, view-local coordinates before that, both
		// compared against global visible rects.
		if(VersionFunction.hasLOLLIPOP())
		{
			x = (int) ev.getRawX();
			y = (int) ev.getRawY();
		}
		else
		{
			x = (int) ev.getX();
			y = (int) ev.getY();
		}
		
		if(!isOpened)
		{
			for (View view : ignoredViewList)
			{
				view.getGlobalVisibleRect(rect);
				if (rect.contains(x, y))
				{
					ignored = true;
					break;
				}
			}
		}
		else
		{
			if(slideMenuView != rightResideMenuView)
			{
				activityView.getGlobalVisibleRect(rect);		
				ignored = !rect.contains(x, y);
			}
		}
		return ignored;
	}

	public int getScreenHeight()
	{
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	public int getScreenWidth()
	{
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public void setUse3D(boolean use3D)
	{
		this.use3D = use3D;
	}
	
	public void setTranslationValue(float value)
	{
		this.translationValue = value;
	}
	
	public void setScaleValue(float value, float pivotXPercentage, float pivotYPercentage) 
	{
		this.scaleValue = value;
		this.pivotXPercentage = pivotXPercentage;
		this.pivotYPercentage = pivotYPercentage;
	}

	/**
	 * Moves the pivot of content and shadow to suit the direction, e.g. width 1080 and
	 * pivotXPercentage 0.5 put pivotX at 1620 for the left menu and -540 for the right; a disabled
	 * direction leaves everything unchanged.
	 */
	private void setSlideDirection(int direction)
	{
		if(!isInDisableDirection(direction))
		{
			int screenWidth = getScreenWidth();
			float pivotX;
			float pivotY = getScreenHeight() * pivotYPercentage;

			switch (direction)
			{
			case ShowLeftMenu:
				slideMenuView = leftResideMenuView;
				pivotX = (screenWidth * (pivotXPercentage + 1));
				shadowImage.setAlpha(1);
				break;
			case ShowRightMenu:
				slideMenuView = rightResideMenuView;
				pivotX = (screenWidth * (-pivotXPercentage));
				// The shadow is hidden for the right menu, which moves the content instead of
				// scaling it.
				shadowImage.setAlpha(0);
				break;
			default:
				slideMenuView = leftResideMenuView;
				pivotX = (screenWidth * (pivotXPercentage + 1));
				break;
			}

			ViewHelper.setPivotX(activityView, pivotX);
			ViewHelper.setPivotY(activityView, pivotY);

			ViewHelper.setPivotX(shadowImage, pivotX);
			ViewHelper.setPivotY(shadowImage, pivotY);
			
			slideDirection = direction;
		}
	}
	
	public void openLeftMenu()
	{
		if(!isInDisableDirection(ShowLeftMenu))
		{
			openMenu(ShowLeftMenu);
		}
	}
	
	public void openRightMenu()
	{
		if(!isInDisableDirection(ShowRightMenu))
		{
			openMenu(ShowRightMenu);			
		}
	}
	
	private void openMenu(int slideDirection)
	{
		setSlideDirection(slideDirection);
		openMenu();
	}
	
	/**
	 * Animates in whatever slideDirection is current.
	 */
	public void openMenu()
	{
		slideOutMenu(true);
	}

	public void closeMenu()
	{
		slideBackMenu(true);
	}

	/**
	 * changeState false means a short drag is being settled back to the open state, so the menu
	 * callbacks are skipped.
	 */
	private void slideOutMenu(boolean changeState)
	{
		isOpened = true;
		slideDuration = AnimatorFunction.GetAnimatorSetDuration(changeState, slideProgress, totalSlideDuration);
		switch (slideDirection)
		{
		case ShowLeftMenu:
			slideOutLeftMenu(changeState);
			break;
		case ShowRightMenu:
			slideOutRightMenu(changeState);
			break;
		}
	}

	public void slideBackMenu(boolean changeState)
	{
		isOpened = false;
		slideDuration = AnimatorFunction.GetAnimatorSetDuration(changeState, slideProgress, totalSlideDuration);
		switch (slideDirection)
		{
		case ShowLeftMenu:
			slideBackLeftMenu(changeState);
			break;
		case ShowRightMenu:
			slideBackRightMenu(changeState);
			break;
		}
	}

	/**
	 * Shrinks content and shadow to scaleValue around the pivot set in setSlideDirection and fades
	 * the menu in.
	 */
	private void slideOutLeftMenu(boolean changeState)
	{
		AnimatorFactory animatorFactory = AnimatorFactory.AnimatorFactoryBuilder.Build()
		.AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(activityView, scaleValue, slideDuration))
		.AddObjectAnimator(AnimatorFunction.BuildScaleYObjectAnimator(activityView, scaleValue, slideDuration))
		.AddObjectAnimator(AnimatorFunction.BuildAlphaObjectAnimator(slideMenuView, 1.0f, slideDuration));
		
		if(showShadow)
		{
			animatorFactory
			.AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(shadowImage, scaleValue * (shadowAdjustScaleXPercentage + 1), slideDuration))
			.AddObjectAnimator(AnimatorFunction.BuildScaleYObjectAnimator(shadowImage, scaleValue * (1 + shadowAdjustScaleYPercentage), slideDuration));			
		}

		if (use3D)
		{
			// Only reached with ShowLeftMenu, so the content turns by -yRotateAngle.
			int rotateAngle = slideDirection == ShowLeftMenu ? -yRotateAngle : yRotateAngle;
			animatorFactory
			.AddObjectAnimator(AnimatorFunction.Build3DYObjectAnimator(activityView, rotateAngle, slideDuration));			
		}
		AnimatorSet animatorSet = animatorFactory.getAnimatorSet();
		animationListener.setChangeState(changeState);
		animatorSet.addListener(animationListener);
		animatorSet.start();
		if (changeState && leftResideMenu != null)
		{
			leftResideMenu.openMenu();
		}
	}

	/**
	 * Returns every animated property to its resting value: scale 1, menu alpha 0, rotation 0.
	 */
	private void slideBackLeftMenu(boolean changeState)
	{
		AnimatorFactory animatorFactory = AnimatorFactory.AnimatorFactoryBuilder.Build()
		.AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(activityView, 1.0f, slideDuration))
		.AddObjectAnimator(AnimatorFunction.BuildScaleYObjectAnimator(activityView, 1.0f, slideDuration))
		.AddObjectAnimator(AnimatorFunction.BuildAlphaObjectAnimator(slideMenuView, 0.0f, slideDuration));

		if(showShadow)
		{
			animatorFactory
			.AddObjectAnimator(AnimatorFunction.BuildScaleXObjectAnimator(shadowImage, 1.0f, slideDuration))
			.AddObjectAnimator(AnimatorFunction.BuildScaleYObjectAnimator(shadowImage, 1.0f, slideDuration));	
		}

		if (use3D)
		{
			animatorFactory
			.AddObjectAnimator(AnimatorFunction.Build3DYObjectAnimator(activityView, 0.0f, slideDuration));
		}
		AnimatorSet animatorSet = animatorFactory.getAnimatorSet();
		animationListener.setChangeState(changeState);
		animatorSet.addListener(animationListener);
		animatorSet.start();
		if (changeState && leftResideMenu != null)
		{
			leftResideMenu.closeMenu();
		}
	}

	/**
	 * Content moves left by the menu width while the menu slides from the right edge to width -
	 * translationMenuWidth.
	 */
	private void slideOutRightMenu(boolean changeState)
	{
		AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder.Build()
						.AddObjectAnimator(AnimatorFunction.BuildXTranslationObjectAnimator(activityView, (-1) * translationMenuWidth, slideDuration))
						.AddObjectAnimator(AnimatorFunction.BuildXTranslationObjectAnimator(slideMenuView, getScreenWidth() - translationMenuWidth, slideDuration))
						.getAnimatorSet();
		animationListener.setChangeState(changeState);		
		animatorSet.addListener(animationListener);
		animatorSet.start();
	}
	
	private void slideBackRightMenu(boolean changeState)
	{
		AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder.Build()
						.AddObjectAnimator(AnimatorFunction.BuildXTranslationObjectAnimator(activityView, 0.0f, slideDuration))
						.AddObjectAnimator(AnimatorFunction.BuildXTranslationObjectAnimator(slideMenuView, getScreenWidth(), slideDuration))
						.getAnimatorSet();
		animationListener.setChangeState(changeState);		
		animatorSet.addListener(animationListener);
		animatorSet.start();
	}

	private void hideMenu()
	{
		if(leftResideMenuView != null)
		{
			leftResideMenuView.setAlpha(0);
		}

		if(rightResideMenuView != null)
		{
			rightResideMenuView.setX(getScreenWidth());			
		}
	}

	private void showScrollViewMenu(View scrollViewMenu)
	{
		scrollViewMenu.setAlpha(1);
	}
	
	/**
	 * One listener instance is shared by all animations; isOpened has already been updated when a
	 * set starts, so both callbacks act on the target state.
	 */
	private BaseAnimatorListener animationListener = new BaseAnimatorListener()
	{
		@Override
		public void onAnimationStart(Animator animation)
		{
			sliding = true;
			if (isOpened)
			{
				showScrollViewMenu(slideMenuView);
			}
		}

		@Override
		public void onAnimationEnd(Animator animation)
		{
			sliding = false;
			if (isOpened)
			{
				// While open, the content takes no touch input of its own and a tap on it closes
				// the menu.
				activityView.setTouchDisable(true);
				activityView.setOnClickListener(viewActivityOnClickListener);
			}
			else
			{
				activityView.setTouchDisable(false);
				activityView.setOnClickListener(null);
				// After closing, the menus are reset to their hidden positions for the next open.
				hideMenu();
			}
		}
	};
	
	private OnClickListener viewActivityOnClickListener = new OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if (isOpened)
			{
				closeMenu();
			}
		}
	};
	
	//	whichView: 0 scales the activity view (left menu), 1 translates the right menu
	private void setViewHelperValue(float offsetX, int whichView)
	{
		switch (whichView)
		{
		case 0:
			float xScale = (offsetX / getScreenWidth()) / (pivotXPercentage + 1);
			if(slideDirection == ShowLeftMenu)
			{
				xScale = ViewHelper.getScaleX(activityView) - xScale;				
			}
			else
			//	ShowRightMenu
			{
				xScale = - xScale; 
				xScale = ViewHelper.getScaleX(activityView) - xScale;				
			}
			// The scale is clamped to [scaleValue, 1], the same range the animations use.
			if(xScale < scaleValue)
			{
				xScale = scaleValue;
			}
			if(xScale > 1)
			{
				xScale = 1;
			}
			
			float targetAlpha = 1;
			if(isOpened)
			{
				slideProgress = (xScale - scaleValue) / (1.0f - scaleValue);
				targetAlpha = Math.abs(1.0f - slideProgress);
			}
			else
			{
				slideProgress = (1.0f - xScale) / (1.0f - scaleValue);
				targetAlpha = slideProgress;
			}
			
			ViewHelper.setScaleX(activityView, xScale);
			ViewHelper.setScaleY(activityView, xScale);
			
			ViewHelper.setScaleX(shadowImage, xScale * (shadowAdjustScaleXPercentage + 1));
			ViewHelper.setScaleY(shadowImage, xScale * (1 + shadowAdjustScaleYPercentage));
			
			//	target alpha and origin alpha is too close , no need to set
			float originAlpha = ViewHelper.getAlpha(slideMenuView);
			if(Math.abs(targetAlpha - originAlpha) > 0.05)
			{
				ViewHelper.setAlpha(slideMenuView, targetAlpha);
			}
			
			break;
		case 1:
			// Case 1 moves the right menu and the content by the same dx, clamped to their open
			// and closed positions.
			float rightMenuMovedX = ViewHelper.getX(rightResideMenuView) + offsetX;
			float topMovedX = ViewHelper.getX(activityView)
					+ offsetX;

			int minRightMenuX = getScreenWidth() - translationMenuWidth;
			int maxRightMenuX = getScreenWidth();
			
			if(rightMenuMovedX < minRightMenuX)
			{
				rightMenuMovedX = minRightMenuX;
			}
			if(rightMenuMovedX > maxRightMenuX)
			{
				rightMenuMovedX = maxRightMenuX;
			}
			
			if(topMovedX < -translationMenuWidth)
			{
				topMovedX = -translationMenuWidth;
			}
			if(topMovedX > 0)
			{
				topMovedX = 0;
			}

			if(isOpened)
			{
				// Example: width 1080, menu width 648, closed, dx -108 puts the menu at 972 and
				// progress at (1080 - 972) / 648 = 0.167.
				slideProgress = Math.abs(rightMenuMovedX - minRightMenuX) / translationMenuWidth;
			}
			else
			{
				slideProgress = Math.abs(maxRightMenuX - rightMenuMovedX) / translationMenuWidth;
			}
			
			ViewHelper.setX(rightResideMenuView, rightMenuMovedX);
			ViewHelper.setX(activityView, topMovedX);
			
			break;
		default:
			break;
		}
	}

	//	pressedState: 1 pressed, 2 horizontal move finished, 3 moving horizontally, 4 moving vertically
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		if (!touchable)
		{
			// With touch disabled, events go straight to the children and no gesture state is
			// updated.
			return super.dispatchTouchEvent(ev);
		}
		else
		{
			float x = ev.getX();
			float y = ev.getY();

			float dx = x - lastX;
			
			// The direction is only re-chosen before the drag has moved anything, so a drag cannot
			// switch menus halfway.
			if(slideProgress == 0)
			{
				watchHorizontalDirection(dx);
			}
			
			switch (ev.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				
				lastDownX = x;
				lastDownY = y;
				isInIgnoredView = isInIgnoredView(ev);
				pressedState = PressedState.PressedDown;
				break;
			case MotionEvent.ACTION_MOVE:
				// Nothing moves during an animation or for a disabled direction; the thresholds
				// are still checked on the next MOVE.
				if (!isInIgnoredView
						&& !sliding
						&& !isInDisableDirection(slideDirection))
				{
					int distanceX = (int) (x - lastDownX);
					int distanceY = (int) (y - lastDownY);
					switch (pressedState)
					{
					case PressedState.PressedDown:
						// A vertical drag wins over a horizontal one, but only while closed.
						if (verticalMovable && !isOpened && Math.abs(distanceY) > beginMoveY)
						{
							if (resideMenuOperateInterface != null)
							{
								resideMenuOperateInterface.move();
							}
							pressedState = PressedState.PressedMoveVertical;
							//	cancel the touch sequence of the child views
							ev.setAction(MotionEvent.ACTION_CANCEL);
							super.dispatchTouchEvent(ev);
						}
						else if(horizontalMovable && Math.abs(distanceX) > beginMoveX)
						{
							if (resideMenuOperateInterface != null)
							{
								resideMenuOperateInterface.move();
							}
							pressedState = PressedState.PressedMoveHorizontal;
							//	cancel the touch sequence of the child views
							ev.setAction(MotionEvent.ACTION_CANCEL);
							super.dispatchTouchEvent(ev);
						}
						break;
					case PressedState.PressedMoveHorizontal:
						handleHorizontalMove(ev);
						break;
					case PressedState.PressedMoveVertical:
						handleVerticalMove(ev);
						break;
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (resideMenuOperateInterface != null)
				{
					resideMenuOperateInterface.move();
				}
				// A release during an animation or in an ignored area only updates lastX and
				// lastY.
				if (!isInIgnoredView && !sliding)
				{
					switch (pressedState)
					{
					case PressedState.PressedMoveHorizontal:
						horizontalMoveFinish();
						break;
					case PressedState.PressedMoveVertical:
						verticalMoveFinish();
						break;
					}
				}
				break;
			}
			// Updated for every event, including ignored ones, so the next delta is measured from
			// the latest position.
			lastX = x;
			lastY = y;
			
			// The two move states consume the event here, so children see nothing more of a
			// claimed drag. PressedMoveVertical is only left on the next ACTION_DOWN, so the
			// closing UP is also consumed.
			switch (pressedState)
			{
			case PressedState.PressedMoveHorizontal:
			case PressedState.PressedMoveVertical:
				return true;
			default:
				return super.dispatchTouchEvent(ev);
			}
		}
	}
	
	/**
	 * Only while closed: a rightward delta picks the left menu and a leftward delta the right
	 * menu; a disabled choice is refused by setSlideDirection.
	 */
	private void watchHorizontalDirection(float dx)
	{
		if(!isOpened)
		{
			switch(slideDirection)
			{
			case ShowLeftMenu:
				if(dx < 0)
				{
					setSlideDirection(ShowRightMenu);
				}
				break;
			case ShowRightMenu:
				if(dx > 0)
				{
					setSlideDirection(ShowLeftMenu);
				}
				break;
			default:
				if (dx > 0)
				{
					setSlideDirection(ShowLeftMenu);
				}
				else
				{
					setSlideDirection(ShowRightMenu);
				}
				break;			
			}
		}
	}

	private void handleHorizontalMove(MotionEvent ev)
	{
		// Alpha is reset to 1 on each move; for the left menu setViewHelperValue then lowers it to
		// match progress.
		showScrollViewMenu(slideMenuView);

		float x = ev.getX();
		float dx = x - lastX;

		switch(slideDirection)
		{
		case ShowLeftMenu:
			setViewHelperValue(dx, 0);
			break;
		case ShowRightMenu:
			setViewHelperValue(dx, 1);
			break;
		}
	}

	private void horizontalMoveFinish()
	{
		// PressedDone makes later events of this gesture go to the children again instead of
		// being treated as horizontal moves.
		pressedState = PressedState.PressedDone;
		// Example: open with progress 0.02 closes; progress 0.01 replays the open animation
		// without calling the menu callbacks.
		if (isOpened)
		{
			if (slideProgress > TriggerSlideProgress)
			{
				closeMenu();
			}
			else
			{
				slideOutMenu(false);
			}
		}
		else
		{
			if (slideProgress > TriggerSlideProgress)
			{
				openMenu();
			}
			else
			{
				slideBackMenu(false);
			}
		}
		
		// Resetting to 0 lets the next gesture choose a direction again.
		slideProgress = 0;
	}
	
	/**
	 * Passes the per-event Y delta, not the total since ACTION_DOWN.
	 */
	private void handleVerticalMove(MotionEvent ev)
	{
		float y = ev.getY();
		float deltaY = y - lastY;
		if(resideMenuOperateInterface != null)
		{
			resideMenuOperateInterface.handleVerticalMove(deltaY);			
		}
	}
	
	private void verticalMoveFinish()
	{
		if(resideMenuOperateInterface != null)
		{
			resideMenuOperateInterface.handleVerticalMoveFinish();
		}
	}
}
