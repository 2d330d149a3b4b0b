/*
 * Turns a list row into a swipeable item: the row content, wrapped in a TouchDisableView, sits
 * above a right-hand menu container that is parked past the screen's right edge. A horizontal drag
 * moves both views together, and on release an animation either opens or closes the menu. attach
 * must run after this view has layout params and before touches arrive. createMenu fills the menu
 * and sets the button count that scales every animation duration. One shared animator listener
 * applies the final state when an animation ends: it blocks content touches and makes a click
 * close the menu, or it restores the content and re-hides the menu.
 */
package com.telrenix.Tool.View.ListSide;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.telrenix.Tool.Animator.AnimatorFactory;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.BaseClass.BaseSideViewHolder;
import com.telrenix.Tool.Function.AnimatorFunction;
import com.telrenix.Tool.Helper.ViewHelper;
import com.telrenix.Tool.Interface.SideListMenuStateInterface;
import com.telrenix.Tool.View.ResideMenu.TouchDisableView;

import java.util.List;

/**
 * MainLayout 是列表条目内容 view（包在 TouchDisableView 中）与右侧菜单 view 的容器 view
 * 未侧滑时菜单被移到屏幕右侧之外隐藏
 */

public class ListSideMainLayout extends FrameLayout {
    /**
     * Press states for one gesture: PressedDown until the drag passes beginMoveX, then
     * PressedMoveHorizontal, then PressedDone after the release is handled.
     */
    private final static int PressedDown = 1;
    private final static int PressedDone = 2;
    private final static int PressedMoveHorizontal = 3;
    /**
     * Fraction of the menu width a drag must exceed on release to toggle the state; with a 200 px
     * menu the drag must be more than 10 px.
     */
    private static final float TriggerSlideProgress = 0.05f;
    private static final float BeginMoveSlideProgress = 0.03f;//打开 侧滑栏 菜单滑动的触发点
    private final static int ShowRightMenu = 2;
    private final static int ShowLeftMenu = 1;
    /**
     * Base animation length per menu button; the slide methods multiply it by sideMenuNumber.
     */
    private final int singleMenuSlideDuration = 100;
    private Context context;

    private View slideMenuView;
    private ListSideMenuLayout rightSideMenuLayout;
    private TouchDisableView activityView;
    private SideListMenuStateInterface sideListMenuStateInterface;

    private BaseAnimatorListener animationListener;

    /**
     * Fraction (0..1) of the menu width dragged away from the state the gesture started in; it is
     * reset to 0 after each release, and while it is 0 the drag direction is re-checked.
     */
    private float slideProgress;
    private int pressedState = PressedDown;
    private float lastX, lastDownX;
    /**
     * isOpened flips when an animation starts, not when it ends; sliding is true only while an
     * animation runs, and touch handling is skipped during that time.
     */
    private boolean isOpened, sliding;
    private int sideDirection = -1;
    /**
     * Total button width, which is how far the content shifts left when the menu is open.
     */
    private int translationMenuWidth;

    private int beginMoveX;
    private int slideDuration;
    private int sideMenuNumber;

    public ListSideMainLayout(Context context) {
        this(context, null);
    }

    public ListSideMainLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ListSideMainLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One listener serves every open and close animation, so the end state is applied here and
        // not in the slide methods.
        animationListener = new BaseAnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                sliding = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                sliding = false;
                if (isOpened) {
                    // While the menu is open the content takes no touches of its own, and a click
                    // on it closes the menu.
                    activityView.setTouchDisable(true);
                    activityView.setOnClickListener(viewActivityOnClickListener);
                    if (sideListMenuStateInterface != null) {
                        sideListMenuStateInterface.slideOut();

                    }
                } else {
                    activityView.setTouchDisable(false);
                    activityView.setOnClickListener(null);
                    // The menu is snapped back to screen width after every close, whatever
                    // position the drag left it at.
                    hideMenu();
                    if (sideListMenuStateInterface != null) {
                        sideListMenuStateInterface.sideBack();

                    }
                }
            }
        };

        initViews(context);
    }
    /**
     * Installed on the content only while the menu is open.
     */
    private OnClickListener viewActivityOnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (isOpened)
                closeMenu();
        }

    };
    private void initViews(Context context) {

        this.context = context;

        // create the right side menu container
        rightSideMenuLayout = new ListSideMenuLayout(context);
        // The width is a placeholder that attach replaces with the total button width.
        rightSideMenuLayout.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Needs existing layout params, because getLayoutParams is dereferenced; the content is added
     * before the menu, so the menu is drawn above it.
     */
    public void attach(View contentView, int height, int rightButtonTotalWidth) {
        getLayoutParams().height = height;
        rightSideMenuLayout.getLayoutParams().width = rightButtonTotalWidth;
        translationMenuWidth = rightButtonTotalWidth;
        // For example, a 1080 px wide screen gives (int) 32.4 = 32 px.
        beginMoveX = (int) (getScreenWidth() * BeginMoveSlideProgress);
        activityView = new TouchDisableView(context);
        activityView.setContentView(contentView);
        addView();
        hideMenu();
    }

    private void addView() {

        addView(activityView);
        addView(rightSideMenuLayout);
    }

    public ListSideMenuLayout getItemRightBackgroundLayout() {
        return rightSideMenuLayout;
    }

    public void setSideListMenuStateInterface(SideListMenuStateInterface sideListMenuStateInterface) {
        this.sideListMenuStateInterface = sideListMenuStateInterface;

    }


    public int getScreenWidth() {
        return this.context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Only ShowRightMenu assigns slideMenuView; any other value only records the direction.
     */
    private void setSideDirection(int sideDirection) {
        switch (sideDirection) {
            case ShowRightMenu:
                slideMenuView = rightSideMenuLayout;
                break;
        }
        this.sideDirection = sideDirection;
    }

    public void openMenu() {
        if (!isOpened) {
            slideOutMenu(true);
        }
    }

    public void closeMenu() {
        if (isOpened) {
            slideBackMenu(true);
        }
    }

    private void slideOutMenu(boolean changeState) {
        isOpened = true;
        // The duration comes from AnimatorFunction and is scaled by the button count, so with zero
        // buttons it is 0.
        slideDuration = AnimatorFunction.GetAnimatorSetDuration(changeState, slideProgress, singleMenuSlideDuration);
        slideDuration *= sideMenuNumber;
        switch (sideDirection) {
            case ShowLeftMenu:
                slideOutLeftMenu(changeState);
                break;
            case ShowRightMenu:
                slideOutRightMenu(changeState);
                break;
        }
    }

    /**
     * isOpened is cleared before the animation starts, so closeMenu and the touch code see the
     * closed state at once.
     */
    public void slideBackMenu(boolean changeState) {
        isOpened = false;
        slideDuration = AnimatorFunction.GetAnimatorSetDuration(changeState, slideProgress, singleMenuSlideDuration);
        slideDuration *= sideMenuNumber;
        switch (sideDirection) {
            case ShowLeftMenu:
                slideBackLeftMenu(changeState);
                break;
            case ShowRightMenu:
                slideBackRightMenu(changeState);
                break;
        }
    }

    private void slideOutLeftMenu(boolean changeState) {
    }

    private void slideBackLeftMenu(boolean changeState) {
    }

    /**
     * The content moves left by the menu width while the menu moves to screenWidth minus that
     * width; with a 1080 px screen and a 300 px menu, the content ends at -300 and the menu spans
     * 780..1080.
     */
    private void slideOutRightMenu(boolean changeState) {

        AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder.Build()
                .AddObjectAnimator(AnimatorFunction.BuildXTranslationObjectAnimator(activityView, -1f * translationMenuWidth, slideDuration))
                .AddObjectAnimator(AnimatorFunction.BuildXTranslationObjectAnimator(slideMenuView, getScreenWidth() - translationMenuWidth, slideDuration))
                .getAnimatorSet();
        // The shared listener takes this call's changeState before the set starts.
        animationListener.setChangeState(changeState);
        animatorSet.addListener(animationListener);
        animatorSet.start();
    }

    private void slideBackRightMenu(boolean changeState) {

        // The content returns to 0 and the menu returns to screen width, out of sight.
        AnimatorSet animatorSet = AnimatorFactory.AnimatorFactoryBuilder.Build()
                .AddObjectAnimator(AnimatorFunction.BuildXTranslationObjectAnimator(activityView, 0f, slideDuration))
                .AddObjectAnimator(AnimatorFunction.BuildXTranslationObjectAnimator(slideMenuView, getScreenWidth(), slideDuration))
                .getAnimatorSet();
        animationListener.setChangeState(changeState);
        animatorSet.addListener(animationListener);
        animatorSet.start();

    }

    /**
     * Uses the screen width, not this view's width, so the menu is hidden only when the row spans
     * the screen.
     */
    private void hideMenu() {
        rightSideMenuLayout.setX(getScreenWidth());
    }

    /**
     * Shifts the menu and the content by the same delta, clamping the menu to [screenW - width,
     * screenW] and the content to [-width, 0]. Closed, with a 1080 px screen, a 200 px menu and a
     * delta of -50: the menu goes to 1030, the content to -50, and slideProgress = 50/200 = 0.25.
     */
    private void setViewHelperValue(float changeDetal) {

        float targetResideMenuViewX = ViewHelper.getX(rightSideMenuLayout) + changeDetal;
        float targetActivityX = ViewHelper.getX(activityView) + changeDetal;

        int minMenuX = getScreenWidth() - translationMenuWidth;
        int maxMenuX = getScreenWidth();


        if (targetResideMenuViewX < minMenuX)
            targetResideMenuViewX = minMenuX;
        if (targetResideMenuViewX > maxMenuX)
            targetResideMenuViewX = maxMenuX;
        if (targetActivityX < -translationMenuWidth)
            targetActivityX = -translationMenuWidth;
        if (targetActivityX > 0)
            targetActivityX = 0;


        // When open, progress is the distance moved right from the open position; when closed, it
        // is the distance moved left from the hidden position.
        if (isOpened) {
            slideProgress = Math.abs(targetResideMenuViewX - minMenuX) / translationMenuWidth;
        } else {
            slideProgress = Math.abs(maxMenuX - targetResideMenuViewX) / translationMenuWidth;
        }
        ViewHelper.setX(rightSideMenuLayout, targetResideMenuViewX);
        ViewHelper.setX(activityView, targetActivityX);

    }


    /**
     * Works only while closed: a positive delta selects the left menu and a negative one the right
     * menu, and a reversal switches the direction; a zero delta with no direction yet picks the
     * right menu.
     */
    private void watchHorizontalDirection(float detal) {
        if (!isOpened) {
            switch (sideDirection) {
                case ShowLeftMenu:
                    if (detal < 0) setSideDirection(ShowRightMenu);
                    break;
                case ShowRightMenu:
                    if (detal > 0) setSideDirection(ShowLeftMenu);
                    break;
                default:
                    if (detal > 0) {
                        setSideDirection(ShowLeftMenu);
                    } else {
                        setSideDirection(ShowRightMenu);
                    }
                    break;
            }
        }
    }

    private void handleHorizontalMove(MotionEvent event) {
        float currentX = event.getX();
        float detal = currentX - lastX;
        // Only the right direction moves any views; other directions ignore the drag.
        switch (sideDirection) {
            case ShowRightMenu:
                setViewHelperValue(detal);
                break;
        }


    }

    /**
     * Past the threshold the state toggles with changeState true; otherwise the views animate back
     * to the same state with changeState false. Resetting the progress lets the next gesture
     * re-detect its direction.
     */
    private void horizontalMoveFinish() {
        pressedState = PressedDone;
        if (isOpened) {
            if (slideProgress > TriggerSlideProgress) {
                //trigger to back
                closeMenu();
            } else {
                //back to opened
                slideOutMenu(false);
            }

        } else {
            if (slideProgress > TriggerSlideProgress) {
                //trigger to open
                openMenu();
            } else {
                //back to normal
                slideBackMenu(false);
            }

        }
        slideProgress = 0f;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The x coordinate is relative to this view, and both deltas are taken from it.
        float currentX = ev.getX();
        // The delta is measured from the previous event, and it is only used while nothing has
        // been dragged.
        if (slideProgress == 0) {
            watchHorizontalDirection(currentX - lastX);
        }
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN:
                lastDownX = currentX;
                pressedState = PressedDown;
                // When this row is closed and the interface reports a position other than -1, that
                // other open row is closed and the down event is consumed, so the children never
                // see it.
                if (isOpened == false) {
                    if (sideListMenuStateInterface != null) {
                        if (sideListMenuStateInterface.getSidePosition() != -1) {
                            sideListMenuStateInterface.sideBack();
                            return true;
                        }
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A release that arrives during an animation is ignored.
                if (!sliding) {
                    switch (pressedState) {
                        case PressedMoveHorizontal:
                            horizontalMoveFinish();
                            break;
                        // A tap or a short move also asks the interface to close any row it
                        // reports as open.
                        default:
                            if (sideListMenuStateInterface != null) {
                                if (sideListMenuStateInterface.getSidePosition() != -1) {
                                    sideListMenuStateInterface.sideBack();
                                }
                            }
                            break;
                    }
                }

                break;
            case MotionEvent.ACTION_MOVE:
                if (!sliding) { //for click
                    // Measured from the down point, so small jitters between events add up toward
                    // beginMoveX.
                    int moveX = (int) (currentX - lastDownX);
                    switch (pressedState) {
                        case PressedDown:
                            if (Math.abs(moveX) > beginMoveX) {
                                // horizontal move begins: send ACTION_CANCEL to the children once
                                pressedState = PressedMoveHorizontal;
                                // The event is mutated here; from now on pressedState makes the
                                // method return before forwarding, so the children get only this
                                // single cancel.
                                ev.setAction(MotionEvent.ACTION_CANCEL);
                                super.dispatchTouchEvent(ev);
                            }
                            break;
                        case PressedMoveHorizontal:
                            handleHorizontalMove(ev);
                            break;

                    }

                }

                break;

        }
        // Updated for every event so the next delta is per-event.
        lastX = currentX;
        // During a horizontal drag the children receive nothing; otherwise the event is forwarded.
        // Returning true on every path keeps the rest of the gesture coming to this view.
        switch (pressedState) {
            case PressedMoveHorizontal:
                return true;
        }
        super.dispatchTouchEvent(ev);
        return true;
    }

    /**
     * Does nothing unless getTotalButtonWidth(-1) is positive. It registers this layout in the
     * holder and adds each menu in list order, recording its layout and click interface at
     * matching indexes in the holder's lists. If this never runs, sideMenuNumber stays 0 and the
     * slides take no time.
     */
    public void createMenu(ListSideMenuContainer listSideMenuContainer, BaseSideViewHolder sideViewHolder) {

        if (listSideMenuContainer.getTotalButtonWidth(-1) > 0) {

            sideViewHolder.sideListMainLayout = this;

            List<ListSideMenu> productListSideMenuList = listSideMenuContainer.getMenuList(-1);
            int listSideMenuListLength = productListSideMenuList.size();
            sideMenuNumber = listSideMenuListLength;
            for (int productListSideMenuIndex = 0; productListSideMenuIndex < listSideMenuListLength; productListSideMenuIndex++) {
                ListSideMenu productListSideMenu = productListSideMenuList.get(productListSideMenuIndex);
                ListSideMenuLayout.SlideMenuLayout slideMenuLayout = getItemRightBackgroundLayout().addSlideMenu(productListSideMenu);

                sideViewHolder.sideMenuLayoutList.add(slideMenuLayout);
                sideViewHolder.listSideMenuClickInterfaceList.add(productListSideMenu.listSideMenuClickInterface);

            }
        }
    }

}
