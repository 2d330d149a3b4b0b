/*
 * Hosts an activity's content inside a reside-style menu frame. attach() moves the decor view's
 * first child into a TouchDisableView, stacks it between a left and a right menu layer, and puts
 * this frame back at index 0. The left menu is revealed by scaling the content down around a pivot
 * while the menu fades in. The right menu is revealed by sliding the content left while the menu
 * slides in from the right edge. dispatchTouchEvent turns drags into these effects, and every
 * animation shares one listener; setScaleValue and setTranslationValue must precede
 * attachToActivity.
 */
package com.android.ResideMenu;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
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
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.Function.AnimatorFunction;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.VersionFunction;
import com.telrenix.Tool.Interface.ResideMenuInterface;
import com.telrenix.Tool.Interface.ResideMenuOperateInterface;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.List;

public class ResideMenuContainer extends FrameLayout {
	/**
	 * Values for slideDirection. Its initial value, -1, means no menu has been chosen yet, and
	 * slideOutMenu then does nothing.
	 */
	private final static int ShowLeftMenu = 1;
	private final static int ShowRightMenu = 2;
	
	/**
	 * Multiplied by the screen width in attach() to give beginMoveX, the distance a press must
	 * move before it counts as a horizontal drag. At 1080 px wide this is (int)21.6 = 21 px.
	 */
	private final static float BeginMoveXProgress = 0.02f; // 开始左右移动的距离（所屏幕宽度的比例，0-1）
	private final static float BeginMoveYProgress = 0.02f;
	/**
	 * Compared with slideProgress in horizontalMoveFinish. A release past 1.5% of the travel
	 * completes the open or close; anything smaller snaps back to the previous state.
	 */
	private final static float TriggerSlideProgress = 0.015f; // 自动滑动回弹的临界点（所屏幕宽度的比例，0-1）
	
	private Activity activity;
	
	private TouchDisableView activityView;
	
	private ImageView containerBackgroundView;
	private FrameLayout leftMenuLayout;
	private FrameLayout rightMenuLayout;
	
	private View shadowImage;
	private ResideMenuInterface leftResideMenu; // 左侧menu的操作interface
	private ResideMenuInterface rightResideMenu; // 右侧menu的操作interface
	private View leftResideMenuView;  // 左侧menu的view界面
	private View rightResideMenuView;  // 右侧menu的view界面
	private View slideMenuView; // 打开的menu界面
	
	private ResideMenuOperateInterface resideMenuOperateInterface;
	
    private boolean use3D;
	private boolean isOpened; // 是否是完全打开的状态
	private boolean touchable;
	private boolean horizontalMovable;
	private boolean verticalMovable;
	private boolean sliding; // 正在自动滑动
	private boolean showShadow; // 是否显示阴影
	
	private int scaleMenuWidth; // menu在左右scale动画时的宽度
	private int translationMenuWidth; // menu在左右平移动画时的距离
	private int beginMoveX; // 开始左右移动的距离 （实质上是左右移动才会用于滑动）
	private int beginMoveY;
	private int slideDirection = -1;
	private int slideDuration;
	/**
	 * Press state for dispatchTouchEvent: 1 after ACTION_DOWN, 3 once a horizontal drag is
	 * claimed, 4 once a vertical drag is claimed, and 2 after a horizontal drag is finished. Only
	 * 3 and 4 make dispatchTouchEvent consume events.
	 */
	private int pressedState = 1;
	private float shadowAdjustScaleXPercentage;
	private float shadowAdjustScaleYPercentage;
	/**
	 * Set by setViewHelperValue during a drag, read by horizontalMoveFinish and the duration
	 * calculation, then reset to 0. While it is 0, dispatchTouchEvent may still change
	 * slideDirection.
	 */
	private float slideProgress; // 滑动的进度（整个view滑动左右距离为1）
	
	private float lastDownX; // 上一次滑动到的坐标信息
	private float lastDownY;
	private float lastX;
	private float lastY;
	
	// 界面转动相关属性参数
	private float scaleValue; 
	private float pivotXPercentage;
	private float pivotYPercentage;
	/**
	 * Degrees of Y rotation applied to the content when use3D is set and the left menu opens.
	 */
	private final int yRotateAngle = 10;
	
	private float translationValue;

	/**
	 * Views that block drags started inside them while no menu is open; see isInIgnoredView.
	 */
	private List<View> ignoredViewList;
	/**
	 * Filled by setSwipeDirectionDisable. A move whose current direction is listed is not handled.
	 * Duplicates are stored but only contains is used.
	 */
	private List<Integer> disabledSlideDirectionList;
	/**
	 * Captured on ACTION_DOWN and kept for the whole gesture, so neither the moves nor the release
	 * of that gesture drive the menu.
	 */
	private boolean isInIgnoredView;
	/**
	 * Full length in ms of an open or close animation, passed to
	 * AnimatorFunction.getAnimatorSetDuration.
	 */
	private final int totalSlideDuration = 125; // 总共滑动时间

	public ResideMenuContainer(Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * 初始化相关view
	 * @param context
	 */
	private void initViews(Context context){
		touchable = true;
		horizontalMovable = true;
		verticalMovable = true;
		
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as root adds the layout's children, including
		// containerBackgroundView, before addView() appends the menu layers, so the background
		// draws beneath them.
		inflater.inflate(R.layout.layout_reside_menu, this);

		containerBackgroundView = (ImageView) findViewById(R.id.containerBackgroundView);
		
		shadowImage = new View(context);
		leftMenuLayout = (new FrameLayout(context));
		rightMenuLayout = (new FrameLayout(context));
		
		ViewGroup.LayoutParams shadowLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams leftMenuLayoutLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ViewGroup.LayoutParams rightMenuLayoutLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		shadowImage.setLayoutParams(shadowLp);
		leftMenuLayout.setLayoutParams(leftMenuLayoutLp);
		rightMenuLayout.setLayoutParams(rightMenuLayoutLp);
		
		ignoredViewList = new ArrayList<View>();
		disabledSlideDirectionList = new ArrayList<Integer>();

	}
	
	/**
	 * 添加到activity中
	 * @param activity
	 * @param resideMenuOperateInterface
	 * @param leftResideMenu
	 * @param rightResideMenu
	 */
	public void attachToActivity(Activity activity, ResideMenuOperateInterface resideMenuOperateInterface, ResideMenuInterface leftResideMenu, ResideMenuInterface rightResideMenu) {
		// activity must be set first, because setResideMenu creates placeholder views with it and
		// hideMenu reads the screen width through it.
		this.activity = activity;
		this.resideMenuOperateInterface = resideMenuOperateInterface; 
		
		setResideMenu(leftResideMenu, rightResideMenu);
		
		// attach() computes scaleMenuWidth and translationMenuWidth, so it has to run before the
		// two init calls that receive them.
		attach();
		resideMenuOperateInterface.setResideMenuContainer(this);
		// The left menu gets the scale-mode width and the right menu the translation-mode width,
		// matching how each side is revealed.
		leftResideMenu.init(this, getScaleMenuWidth());
		rightResideMenu.init(this, getTranslationMenuWidth());
	}
	
	/**
	 * 初始化左右的menu
	 * @param leftResideMenu
	 * @param rightResideMenu
	 */
	private void setResideMenu(ResideMenuInterface leftResideMenu,ResideMenuInterface rightResideMenu) {
		leftMenuLayout.removeAllViews();
		rightMenuLayout.removeAllViews();

		this.leftResideMenu = leftResideMenu;
		this.rightResideMenu = rightResideMenu;
		
		leftResideMenuView = leftResideMenu.getResideMenuView();
		rightResideMenuView = rightResideMenu.getResideMenuView();
		
		
		// A menu that returns no view gets an empty placeholder, so the alpha and translation code
		// never handles null.
		if (leftResideMenuView == null) {
			leftResideMenuView = new View(activity);
		}
		
		if (rightResideMenuView == null) {
			rightResideMenuView = new View(activity);
		}
		
		leftResideMenuView.setClickable(true);
		rightResideMenuView.setClickable(true);
		
		leftMenuLayout.addView(leftResideMenuView);
		rightMenuLayout.addView(rightResideMenuView);
		// Starts with the left menu transparent and the right menu parked at x = screen width,
		// just past the right edge.
		hideMenu();
	}

	/**
	 * 设置应用layout
	 */
	private void attach() {
		activityView = new TouchDisableView(activity);
		
		// The decor view's child at index 0 is the existing content. It is moved into
		// activityView, and its slot is refilled with this frame, wrapped in a MainLayout when
		// VersionFunction.hasLOLLIPOP() returns true.
		ViewGroup parent = (ViewGroup) activity.getWindow().getDecorView();
		View oldActivityView = parent.getChildAt(0);
		parent.removeViewAt(0);
		activityView.setContentView(oldActivityView);

		addView();
		activityView.setOnClickListener(null);
		setShadowAdjustScaleByOrientation();
		
		if (VersionFunction.hasLOLLIPOP()) {
			MainLayout content=new MainLayout(activity);
			content.setContentView(this);
			parent.addView(content, 0);
		} else {
			parent.addView(this, 0);
		}
		
		beginMoveX = (int) (getScreenWidth() * BeginMoveXProgress);
		beginMoveY = (int) (getScreenHeight() * BeginMoveYProgress);
		
		setShadowVisible(true);
		
		
		// This is how far the scaled content's left edge moves when it is scaled about the
		// left-menu pivot at screenWidth * (pivotXPercentage + 1). Example: width 1080,
		// pivotXPercentage 0.5 and scaleValue 0.6 give 1.5 * 1080 * 0.4 = 648 px.
		int reideRight = (int) ((pivotXPercentage+1)*getScreenWidth()*(1-scaleValue));
		scaleMenuWidth = reideRight;
		// Width of the right menu's visible strip, for example 1080 * 0.7 = 756 px. The content
		// slides left by this much, and the menu stops at screenWidth - 756.
		translationMenuWidth =  (int) (getScreenWidth() * translationValue);
	}
	
	/**
	 * Later children draw above earlier ones. The stack is therefore the left menu at the bottom,
	 * then the shadow, then the content, with the right menu on top so it can slide over the
	 * content.
	 */
	private void addView() {
		addView(leftMenuLayout);
		addView(shadowImage);
		addView(activityView);
		addView(rightMenuLayout);
	}
	
	public int getScaleMenuWidth() {
		return scaleMenuWidth;
	}

	public int getTranslationMenuWidth() {
		return translationMenuWidth;
	}

	// 在不同的rotation下进行的调整
	private void setShadowAdjustScaleByOrientation() {
		// Orientations other than portrait and landscape keep the previous values. These start at
		// 0, so the shadow then scales exactly like the content.
		int orientation=getResources().getConfiguration().orientation;
		switch (orientation){
			case Configuration.ORIENTATION_PORTRAIT:
				shadowAdjustScaleXPercentage = 0.012f;
				shadowAdjustScaleYPercentage = 0.12f;
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				shadowAdjustScaleXPercentage = 0.006f;
				shadowAdjustScaleYPercentage = 0.06f;
				break;
		}
	}

	public void setImageBackground(int imageResource) {
		containerBackgroundView.setImageResource(imageResource);
	}
	
	public void setColorBackground(int colorResource) {
		containerBackgroundView.setBackgroundColor(CommonFunction.getColorByResourceId(colorResource));
	}
	
	public void setShadowVisible(boolean isVisible){
		if (isVisible){
			showShadow = true;
			shadowImage.setBackgroundResource(R.drawable.shadow);
		}else{
			showShadow = false;
			shadowImage.setBackgroundResource(0);
		}
	}
	
	/**
	 * touch接触监听
	 */
	public void enableTouch() {
		this.touchable = true;
	}
	public void disableTouch() {
		this.touchable = false;
	}

	/**
	 * 水平滑动监听
	 */
	public void enableHorizontalMove() {
		this.horizontalMovable = true;
	}
	public void disableHorizontalMove() {
		this.horizontalMovable = false;
	}

	/**
	 * 垂直滑动监听
	 */
	public void enableVerticalMove() {
		this.verticalMovable = true;
	}
	public void disableVerticalMove() {
		this.verticalMovable = false;
	}
	
	public boolean isOpened() {
		return isOpened;
	}

	/**
	 * A disabled direction only blocks drags; openLeftMenu and openRightMenu still open it from
	 * code.
	 */
	public void setSwipeDirectionDisable(int direction) {
		disabledSlideDirectionList.add(direction);
	}

	// 判断接触出来是否需要执行滑动
	private boolean isInDisableDirection(int slideDirection){
		return disabledSlideDirectionList.contains(slideDirection);
	}
		
	public void clearIgnoredViewList() {
		ignoredViewList.clear();
	}

	/**
	 * 添加ignor的view
	 * @param v
	 */
	public void addIgnoredViewList(View v) {
		ignoredViewList.add(v);
	}
	
	/**
	 * 判断是否在ignore的view中
	 * @param ev
	 * @return
	 */
	private boolean isInIgnoredView(MotionEvent ev) {
		Rect rect = new Rect();
		int x, y;
		
		// When VersionFunction.hasLOLLIPOP() returns true, raw screen coordinates are compared
		// with getGlobalVisibleRect; otherwise the event's local coordinates are used.
		if (VersionFunction.hasLOLLIPOP()) {
			x = (int) ev.getRawX();
			y = (int) ev.getRawY();
		} else {
			x = (int) ev.getX();
			y = (int) ev.getY();
		}
		
		// While closed, a press inside any ignored view's visible rectangle blocks the gesture; an
		// empty list blocks nothing.
		if(!isOpened){
			for (View v : ignoredViewList) {
				v.getGlobalVisibleRect(rect);
				if (rect.contains(x, y))
					return true;
			}
			
			return false;
		} else {
			// With the right menu open, every press may drag. With the left menu open, only
			// presses on the scaled-down content count, so presses on the menu itself are left to
			// the menu.
			if(slideMenuView == rightResideMenuView) {
				return false;
			}
			
			activityView.getGlobalVisibleRect(rect);
			return !rect.contains(x, y);
		}
	}

	// ------------------手机相关属性 获取方法------------------//
	public int getScreenHeight() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	public int getScreenWidth() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}
	
	/**
	 * 界面旋转参数配置
	 * @param use3D
	 */
	public void setUse3D(boolean use3D) {
		this.use3D = use3D;
	}
	public void setTranslationValue(float translationValue) {
		this.translationValue = translationValue;
	}
	public void setScaleValue(float scaleValue, float xPercentage, float yPercentage) {
		this.scaleValue = scaleValue;
		this.pivotXPercentage = xPercentage;
		this.pivotYPercentage = yPercentage;
	}
	
	/**
	 * 调整当前打开的menu view
	 * @param slideDirection
	 */
	private void setSlideDirection(int slideDirection) {
		int screenWidth = getScreenWidth();
		float pivotX = 0.0f, pivotY = 0.0f;
		
		// Content and shadow get the same pivot so they scale together; pivot Y is a fraction of
		// the screen height for both directions.
		pivotY = getScreenHeight() * pivotYPercentage;
		switch (slideDirection) {
		case ShowLeftMenu:
			slideMenuView = leftResideMenuView;	
			// For the left menu, the pivot lies right of the content (1080 * 1.5 = 1620 px for
			// 0.5), so shrinking pulls the content right and uncovers the menu. The shadow is
			// shown only for this direction.
			pivotX = screenWidth * (pivotXPercentage + 1);
			shadowImage.setAlpha(1);
			break;
		case ShowRightMenu:
			slideMenuView = rightResideMenuView;
			// For the right menu, the pivot is mirrored to the left side, and the shadow is hidden
			// because this side translates instead of scaling.
			pivotX = screenWidth * (-pivotXPercentage);
			shadowImage.setAlpha(0);
			break;
		// Any other value falls back to the left view and pivot but still stores that value, so
		// slideOutMenu will then refuse to open.
		default:
			slideMenuView = leftResideMenuView;
			pivotX = screenWidth * (pivotXPercentage + 1);
			break;
		}
		
		ViewHelper.setPivotX(activityView, pivotX);
		ViewHelper.setPivotY(activityView, pivotY);
		ViewHelper.setPivotX(shadowImage, pivotX);
		ViewHelper.setPivotY(shadowImage, pivotY);
		this.slideDirection = slideDirection;
	}
	
	public void openLeftMenu() {
		openMenu(ShowLeftMenu);
	}
	
	public void openRightMenu() {
		openMenu(ShowRightMenu);
	}
	
	private void openMenu(int showMenu) {
		setSlideDirection(showMenu);
		openMenu();
	}
	
	/**
	 * 打开menu
	 */
	public void openMenu() {
		slideOutMenu(true);
	}
	
	/**
	 * 关闭menu
	 */
	public void closeMenu() {
		slideBackMenu(true);
	}
	
	/**
	 * 滑动打开menu（自动 || 手动）
	 * @param changeState 是否修改打开状态（true，带动画效果的滑动，false，会改变val: sliding）
	 */
	private void slideOutMenu(boolean changeState) {
		// Nothing happens until a direction is chosen, either by openLeftMenu, by openRightMenu or
		// by a drag.
		if (slideDirection != ShowLeftMenu && slideDirection != ShowRightMenu) {
			return;
		}
		
		// isOpened is set before the animation starts, so the shared listener shows the menu at
		// start and blocks content touches at the end.
		isOpened = true;
		
		// The duration comes from AnimatorFunction, given changeState, the current drag progress
		// and the 125 ms total.
		slideDuration = AnimatorFunction.getAnimatorSetDuration(changeState, slideProgress, totalSlideDuration);
		switch (slideDirection) {
			case ShowLeftMenu:
				slideOutLeftMenu(changeState);
				break;
			case ShowRightMenu:
				slideOutRightMenu(changeState);
				break;
		}	
	}
	
	/**
	 * 滑动关闭menu（自动 || 手动）
	 * @param changeState 是否修改打开状态（true，带动画效果的滑动，false，会改变val: sliding）
	 */
	public void slideBackMenu(boolean changeState) {
		// There is no direction guard here. With no direction set, only isOpened is cleared and no
		// animation runs.
		isOpened = false;
		slideDuration = AnimatorFunction.getAnimatorSetDuration(changeState, slideProgress, totalSlideDuration);
		
		switch (slideDirection) {
			case ShowLeftMenu:
				slideBackLeftMenu(changeState);
				break;
			case ShowRightMenu:
				slideBackRightMenu(changeState);
				break;
		}
	}
	
	/**
	 * 滑动打开左侧menu（自动 || 手动）
	 * @param changeState 是否需要自动滑动
	 */
	private void slideOutLeftMenu(boolean changeState) {
		
		AnimatorSet leftMenuScaleAnimatorSet = AnimatorFunction.buildScaleAnimatorSet(activityView, scaleValue, scaleValue, slideDuration);
		AnimatorSet leftSlideMenuAlphaAnimationSet = AnimatorFunction.buildAlphaAnimatorSet(slideMenuView, 1, slideDuration);
		
		// The alpha, shadow and rotation animators are merged into the scale set, so the listener
		// sees one start and one end.
		leftMenuScaleAnimatorSet.playTogether(leftSlideMenuAlphaAnimationSet);
		
		// The shadow scales slightly larger than the content. In portrait with scaleValue 0.6, it
		// ends at 0.6 * 1.012 ≈ 0.607 wide and 0.6 * 1.12 = 0.672 tall.
		if (showShadow) {
			AnimatorSet shadowScaleDownAnimatorSet = AnimatorFunction.buildScaleAnimatorSet(
					shadowImage, scaleValue*(1+shadowAdjustScaleXPercentage), 
					scaleValue*(1 + shadowAdjustScaleYPercentage), slideDuration);
			
			leftMenuScaleAnimatorSet.playTogether(shadowScaleDownAnimatorSet);
		}
		
		if (use3D) {
			// This method is reached only with ShowLeftMenu, so the content turns by -yRotateAngle
			// around Y; slideBackLeftMenu returns it to 0.
			int rotateAngle = slideDirection == ShowLeftMenu ? -yRotateAngle : yRotateAngle;
			ObjectAnimator rightMenuRotateAnimation = ObjectAnimator.ofFloat(activityView,
					"rotationY", rotateAngle);
			leftMenuScaleAnimatorSet.playTogether(rightMenuRotateAnimation);
		}
		
		// The same listener instance is added to each new set, and setChangeState is called just
		// before start so it carries this call's flag.
		animationListener.setChangeState(changeState);
		leftMenuScaleAnimatorSet.addListener(animationListener);
		leftMenuScaleAnimatorSet.start();
		
		// The menu's open callback runs only for a state-changing open, not when a short drag
		// snaps back to open.
		if (changeState && leftResideMenu != null) {
			leftResideMenu.openMenu();
		}
	}
	/**
	 * 滑动关闭左侧menu（自动 || 手动）
	 * @param changeState 是否需要自动滑动
	 */
	private void slideBackLeftMenu(boolean changeState){
		
		AnimatorSet leftMenuScaleAnimatorSet = AnimatorFunction.buildScaleAnimatorSet(activityView, 1f, 1f, slideDuration);
		AnimatorSet leftSlideMenuAlphaAnimationSet = AnimatorFunction.buildAlphaAnimatorSet(slideMenuView, 0, slideDuration);
		leftMenuScaleAnimatorSet.playTogether(leftSlideMenuAlphaAnimationSet);
		
		if (showShadow) {
			AnimatorSet shadowScaleUpAnimatorSet = AnimatorFunction
					.buildScaleAnimatorSet(shadowImage, 1f, 1f, slideDuration);
			leftMenuScaleAnimatorSet.playTogether(shadowScaleUpAnimatorSet);
		}
		
		if (use3D) {
			ObjectAnimator rightMenuRotateAnimation = ObjectAnimator.ofFloat(activityView,
					"rotationY", 0);
			leftMenuScaleAnimatorSet.playTogether(rightMenuRotateAnimation);
		}
		
		animationListener.setChangeState(changeState);
		leftMenuScaleAnimatorSet.addListener(animationListener);
		leftMenuScaleAnimatorSet.start();
		
		if (changeState && leftResideMenu != null) {
			leftResideMenu.closeMenu();
		}
	}
	
	
	/**
	 * 滑动打开右侧menu（自动 || 手动）
	 * @param changeState 是否需要自动滑动
	 */
	private void slideOutRightMenu(boolean changeState) {
		
		AnimatorSet rightMenuTranslationAnimatorSet = AnimatorFunction.buildXTranslationAnimatorSet(
				activityView, -translationMenuWidth, slideDuration);
		// The menu's left edge ends at screenWidth - translationMenuWidth, putting its right edge
		// on the screen edge while the content moves left by the same amount. This side makes no
		// menu callbacks.
		AnimatorSet rightSlideMenuTranslationAnimatorSet = AnimatorFunction.buildXTranslationAnimatorSet(
				slideMenuView, getScreenWidth() - translationMenuWidth, slideDuration);
		
		rightMenuTranslationAnimatorSet.playTogether(rightSlideMenuTranslationAnimatorSet);
		
		
		animationListener.setChangeState(changeState);
		rightMenuTranslationAnimatorSet.addListener(animationListener);
		rightMenuTranslationAnimatorSet.start();
	}
	
	/**
	 * 滑动关闭右侧menu（自动 || 手动）
	 * @param changeState 是否需要自动滑动
	 */
	private void slideBackRightMenu(boolean changeState) {
		
		AnimatorSet rightMenuTranslationAnimatorSet = AnimatorFunction.buildXTranslationAnimatorSet(
				activityView, 0, slideDuration);
		AnimatorSet rightSlideMenuTranslationAnimatorSet = AnimatorFunction.buildXTranslationAnimatorSet(
				slideMenuView, getScreenWidth(), slideDuration);
		
		rightMenuTranslationAnimatorSet.playTogether(rightSlideMenuTranslationAnimatorSet);
		
		
		animationListener.setChangeState(changeState);
		rightMenuTranslationAnimatorSet.addListener(animationListener);
		rightMenuTranslationAnimatorSet.start();
	}
	

	/**
	 * 隐藏左右menu界面（左侧透明，右侧移到屏幕以外）
	 */
	private void hideMenu() {
		// Runs at setup and after every close animation ends, putting both menus back in their
		// hidden state.
		leftResideMenuView.setAlpha(0);
		rightResideMenuView.setX(getScreenWidth());
	}
	
	/**
	 * 显示出menu
	 * @param scrollViewMenu
	 */
	private void showScrollViewMenu(View scrollViewMenu) {
		scrollViewMenu.setAlpha(1);
	}
	
	/**
	 * 滑动过程中调用，调整具体view
	 * @param floatValue
	 */
	@SuppressWarnings("deprecation")
	private void setViewHelperValue(float floatValue, int animatorMode) {
		float scaleFloatX = 0f;
		float alpha = 0f;
		float tempX = 0f, minX = 0f, maxX = 0;
		boolean isScale = (animatorMode == 0);
		
		if (isScale) {
			// Turns the finger delta into a scale change of delta / (screenWidth * (1 +
			// pivotXPercentage)). This is the inverse of how far the left edge moves per unit of
			// scale, so the edge follows the finger pixel for pixel.
			scaleFloatX = floatValue / getScreenWidth() / (1 + pivotXPercentage);
			
			// This branch is only used for the left menu, where a rightward (positive) delta
			// shrinks the content.
			scaleFloatX = slideDirection == ShowLeftMenu ? scaleFloatX : -scaleFloatX;
			scaleFloatX = ViewHelper.getScaleX(activityView) - scaleFloatX;
			
			// 调整界面缩放的最小和最大值
			if (scaleFloatX < scaleValue)
				scaleFloatX = scaleValue;
			if (scaleFloatX > 1)
				scaleFloatX = 1;
			
			// Progress is the fraction of the scale range moved away from the current state.
			// Example, closed, width 1080, pivot 0.5, scaleValue 0.6, drag +30 px: scale ≈ 1 -
			// 0.0185 = 0.981, so progress and alpha are ≈ 0.046. That is above 0.015, so a release
			// opens.
			if (isOpened) {
				// When open, progress rises as the content grows back toward 1, and the menu fades
				// as 1 - progress.
				slideProgress = (scaleFloatX - scaleValue) / (1 - scaleValue);
				alpha = Math.abs(1 - slideProgress);
			} else {
				slideProgress = (1 - scaleFloatX) / (1 - scaleValue);
				alpha = slideProgress;
			}
			
			ViewHelper.setScaleX(activityView, scaleFloatX);
			ViewHelper.setScaleY(activityView, scaleFloatX);
			
			ViewHelper.setScaleX(shadowImage, scaleFloatX * (1 + shadowAdjustScaleXPercentage));
			ViewHelper.setScaleY(shadowImage, scaleFloatX * (1 + shadowAdjustScaleYPercentage));
			
			// 防止因为精度问题而造成的“重绘”
			if (Math.abs(alpha - ViewHelper.getAlpha(slideMenuView)) > 0.05) {
				ViewHelper.setAlpha(slideMenuView, alpha);
			}
		} else {
			// For a right-menu drag, the menu's x is clamped to [screenWidth -
			// translationMenuWidth, screenWidth] and the content's to [-translationMenuWidth, 0],
			// so both move by the same delta until they reach an end stop.
			tempX = ViewHelper.getX(rightResideMenuView);
			tempX += floatValue;
			minX = getScreenWidth() - translationMenuWidth;
			maxX = getScreenWidth();
			
			if (tempX < minX) {
				tempX = minX;
			}
			if (tempX > maxX) {
				tempX = maxX;
			} 
			
			if (isOpened) {
				// Progress is the distance from the current state's resting x over the strip
				// width. Example, closed, width 1080, strip 756, drag -100 px: the menu moves from
				// 1080 to 980, so progress is 100/756 ≈ 0.13.
				slideProgress = Math.abs(tempX - (getScreenWidth() - translationMenuWidth)) / translationMenuWidth;
			} else {
				slideProgress = Math.abs(getScreenWidth() - tempX) / translationMenuWidth;
			}
			
			ViewHelper.setX(rightResideMenuView, tempX);
					
			tempX = ViewHelper.getX(activityView);
			tempX += floatValue;
			minX = -translationMenuWidth;
			maxX = 0;
			
			if (tempX < minX) {
				tempX = minX;
			}
			if (tempX > 0) {
				tempX = maxX;
			} 
			
			ViewHelper.setX(activityView, tempX);
		}
	}
	
	/**
	 * 监听动画结束或动画开始，进行“回调”处理
	 * modify sliding
	 */
	private BaseAnimatorListener animationListener = new BaseAnimatorListener() {
		// Sets sliding so dispatchTouchEvent ignores moves and releases until the animation ends.
		// For an opening animation, it also makes the menu visible first.
		@Override
		public void onAnimationStart(Animator animation) {
			sliding = true;
			
			if (isOpened) {
				showScrollViewMenu(slideMenuView);
			}
		}

		@Override
		public void onAnimationEnd(Animator animation) {
			sliding = false;
            
			// While open, the content ignores touches and a click on it closes the menu. After a
			// close, it becomes touchable again and both menus are hidden.
			if (isOpened) {
				activityView.setTouchDisable(true);
				activityView.setOnClickListener(viewActivityOnClickListener);
            } else {
            	activityView.setTouchDisable(false);
            	activityView.setOnClickListener(null);
				hideMenu();
            }
		}
	};
	
	/**
	 * 检测方向
	 * @param pointerVectorX
	 */
	private void watchHorizontalDirection(float pointerVectorX) {
		// The direction is only chosen while closed, from the sign of the x change since the
		// previous event: positive picks the left menu and negative the right. Zero keeps the
		// current direction, or picks the right menu when none is set.
		if (!isOpened) {
			switch (slideDirection) {
				case ShowLeftMenu:
					if (pointerVectorX < 0)
						setSlideDirection(ShowRightMenu);
					break;
				case ShowRightMenu:
					if (pointerVectorX > 0)
						setSlideDirection(ShowLeftMenu);
					break;
				default:
					if (pointerVectorX > 0)
						setSlideDirection(ShowLeftMenu);
					else
						setSlideDirection(ShowRightMenu);
					break;
			}
		}
	}
	
	/**
	 * 点击activity界面时关闭已打开的menu
	 */
	private OnClickListener viewActivityOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isOpened){
				closeMenu();
			}
		}
	};
	
	/**
	 * 水平方向移动
	 * @param ev
	 */
	private void handleHorizontalMove(MotionEvent ev){
		// Makes the menu opaque before applying the move; for the left menu, setViewHelperValue
		// may lower its alpha again.
		showScrollViewMenu(slideMenuView);
		float currentMove = ev.getX();
		// The delta is measured from the previous event (lastX), not the press point, so each move
		// applies only its own increment.
		float deltaVectorX = currentMove - lastX;
		
		switch (slideDirection) {
		case ShowLeftMenu :
			setViewHelperValue(deltaVectorX, 0); // 处理左slide动画
			break;
		case ShowRightMenu :		
			setViewHelperValue(deltaVectorX, 1); // 处理右slide动画
			break;
		}
	}
	
	/**
	 * 水平移动结束时回调处理
	 */
	private void horizontalMoveFinish() {
		// State 2 ends the drag, so later events of this gesture are no longer consumed here.
		pressedState = 2;
		if (isOpened) {
			// Past the threshold, the drag is completed with a state-changing animation. Otherwise
			// the previous state is restored with changeState false, which skips the menu
			// callbacks.
			if (slideProgress > TriggerSlideProgress) {
				closeMenu();
			} else {
				slideOutMenu(false);
			}
		} else {
			if (slideProgress > TriggerSlideProgress) {
				openMenu();
			} else {
				slideBackMenu(false);
			}
		}
		// Reset only after the animation has started with the current progress, so the next
		// gesture can choose a direction again.
		slideProgress = 0.0f;
	}
	
	/**
	 * 垂直方向移动
	 * @param ev
	 */
	private void handleVerticalMove(MotionEvent ev){
		float currentMove = ev.getY();
		float deltaVectorY = currentMove - lastY;
		if (resideMenuOperateInterface != null){
			resideMenuOperateInterface.handleVerticalMove(deltaVectorY);
		}
	}
	
	private void verticalMoveFinish(){
		if (resideMenuOperateInterface != null){
			resideMenuOperateInterface.handleVerticalMoveFinish();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// With touch disabled, events go straight to the children and no press state or position
		// is recorded.
		if (!touchable) {
			return super.dispatchTouchEvent(ev);
		}
		
		float currentMoveX = ev.getX();
		float currentMoveY = ev.getY();
		
		// The direction follows the finger until a drag moves the views and makes slideProgress
		// nonzero. It then stays fixed for the rest of the drag.
		if (slideProgress == 0.0f) {
			float directionVectorX = currentMoveX - lastX;
			watchHorizontalDirection(directionVectorX);
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 记录当前按下的位置
			lastDownX = currentMoveX;
			lastDownY = currentMoveY;
			isInIgnoredView = isInIgnoredView(ev);
			pressedState = 1;
			break;
		case MotionEvent.ACTION_MOVE:
			// Moves do nothing if the press began in an ignored area, if an animation is running,
			// or if the current direction is disabled.
			if (!isInIgnoredView && !sliding && !isInDisableDirection(slideDirection)) { 
				int moveX = (int) (currentMoveX - lastDownX); 
				int moveY = (int) (currentMoveY - lastDownY);
				switch (pressedState) {
				case 1:
					// Vertical is checked first and only while closed; crossing either threshold,
					// measured from the press point, claims the gesture. The children then receive
					// this event as ACTION_CANCEL so they drop their pressed state, and later
					// events are kept from them.
					if(verticalMovable && !isOpened && Math.abs(moveY) > beginMoveY){
							resideMenuOperateInterface.move();
							pressedState = 4;
							ev.setAction(MotionEvent.ACTION_CANCEL);
							super.dispatchTouchEvent(ev);
					}else if(horizontalMovable && Math.abs(moveX) > beginMoveX){
						resideMenuOperateInterface.move();
						pressedState = 3;
						ev.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(ev);						
					}
											
					break;
				case 3:
					handleHorizontalMove(ev);
					break;
				case 4:
					handleVerticalMove(ev);
					break;
				default:
					break;
				}
			}
		break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			resideMenuOperateInterface.move();
			// A release or cancel finishes only a claimed drag, and only when no animation is
			// running.
			if(!isInIgnoredView){
				if(!sliding){
					switch (pressedState) {
					case 3:
						horizontalMoveFinish();
						break;
					case 4:
						verticalMoveFinish();
						break;
					default:
						break;
					}
				}
			}
			break;
		}
		
		// Stored for every event, including ACTION_DOWN, so the first move's delta is measured
		// from the press point.
		lastX = currentMoveX;
		lastY = currentMoveY;
		
		// Claimed drags are consumed here. All other events, including the press and the release
		// of an unclaimed gesture, go to the children.
		if(pressedState == 3 || pressedState == 4){
			return true;
		}
		
		return super.dispatchTouchEvent(ev);
	}
}
