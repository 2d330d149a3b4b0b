// Stand-in for the missing part of the vendored PullToRefresh library: the pullable container that
// holds a refreshable view between a start (header) and an end (footer) LoadingLayout.
package com.android.PullToRefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.android.PullToRefresh.library.internal.LoadingLayout;
import com.android.PullToRefresh.library.internal.RotateLoadingLayout;
import com.telrenix.R;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    // The enum order matches the ptrMode attribute values 0..4.
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * The library's State also has an OVERSCROLLING value, which this stub lacks.
     */
    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Here one listener carries both directions; in the library these two methods belong to
     * OnRefreshListener2, and OnRefreshListener has a single onRefresh.
     */
    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 250;

    private final T refreshableView;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;
    private final int touchSlop;
    private Mode mode;
    // PULL_FROM_START or PULL_FROM_END: the side of the current pull or refresh
    private Mode currentMode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private ValueAnimator scrollAnimator;
    private boolean beingDragged;
    private float initialMotion, lastMotion, lastCross;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        setOrientation(vertical ? VERTICAL : HORIZONTAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        // When ptrMode is not set the mode is BOTH here, while the library defaults to
        // PULL_FROM_START.
        int modeValue = a.getInteger(R.styleable.PullToRefresh_ptrMode, Mode.BOTH.ordinal());
        mode = Mode.values()[modeValue >= 0 && modeValue < Mode.values().length ? modeValue : Mode.BOTH.ordinal()];
        refreshableView = createRefreshableView(context, attrs);
        if (a.hasValue(R.styleable.PullToRefresh_ptrRefreshableViewBackground)) {
            refreshableView.setBackground(a.getDrawable(R.styleable.PullToRefresh_ptrRefreshableViewBackground));
        }
        // The library picks a rotating or flipping layout from ptrAnimationStyle; this stub always
        // builds the rotating one for both ends.
        headerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_START, getPullToRefreshScrollDirection(), a);
        footerLayout = new RotateLoadingLayout(context, Mode.PULL_FROM_END, getPullToRefreshScrollDirection(), a);
        a.recycle();

        int wrap = LayoutParams.WRAP_CONTENT, match = LayoutParams.MATCH_PARENT;
        addView(headerLayout, -1, vertical ? new LayoutParams(match, wrap) : new LayoutParams(wrap, match));
        addView(refreshableView, -1, vertical ? new LayoutParams(match, 0, 1f) : new LayoutParams(0, match, 1f));
        addView(footerLayout, -1, vertical ? new LayoutParams(match, wrap) : new LayoutParams(wrap, match));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final Mode getMode() {
        return mode;
    }

    /**
     * Unlike the library, which adds or removes the header and footer to match the new mode, this
     * only stores it; both layouts stay in place and the mode only gates pulls.
     */
    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final State getState() {
        return state;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING || state == State.MANUAL_REFRESHING;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setRefreshing() {
        setRefreshing(true);
    }

    // A manual refresh shows the start layout (the end one for an end-only mode) and calls the listener.
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            currentMode = mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            setState(State.MANUAL_REFRESHING, doScroll);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            getLoadingLayout().refreshFinish();
            setState(State.RESET, true);
        }
    }

    public void setHeaderLayoutBackgroundResource(int resId) {
        headerLayout.setBackgroundResource(resId);
    }

    public void setFooterLayoutBackgroundResource(int resId) {
        footerLayout.setBackgroundResource(resId);
    }

    private boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    private LoadingLayout getLoadingLayout() {
        return currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
    }

    private void setState(State newState, boolean doScroll) {
        state = newState;
        LoadingLayout layout = getLoadingLayout();
        switch (newState) {
            case PULL_TO_REFRESH:
                layout.pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                layout.refreshing();
                int size = layout.getContentSize();
                if (doScroll) {
                    smoothScrollTo(currentMode == Mode.PULL_FROM_END ? size : -size, false);
                }
                if (onRefreshListener != null) {
                    if (currentMode == Mode.PULL_FROM_END) {
                        onRefreshListener.onPullUpToRefresh(this);
                    } else {
                        onRefreshListener.onPullDownToRefresh(this);
                    }
                }
                break;
            case RESET:
                beingDragged = false;
                smoothScrollTo(0, true);
                break;
        }
    }

    private void scrollPull(int value) {
        if (isVertical()) {
            scrollTo(0, value);
        } else {
            scrollTo(value, 0);
        }
    }

    private int getPullScroll() {
        return isVertical() ? getScrollY() : getScrollX();
    }

    private void smoothScrollTo(int target, final boolean resetAtEnd) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        scrollAnimator = ValueAnimator.ofInt(getPullScroll(), target);
        scrollAnimator.setDuration(SCROLL_DURATION);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollPull((Integer) animation.getAnimatedValue());
            }
        });
        if (resetAtEnd) {
            scrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (state == State.RESET) {
                        headerLayout.reset();
                        footerLayout.reset();
                    }
                }
            });
        }
        scrollAnimator.start();
    }

    // The loading layouts get the largest pull as their size and are hidden by an equal negative padding.
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        final int maxPull = Math.round((isVertical() ? h : w) / FRICTION);
        post(new Runnable() {
            @Override
            public void run() {
                if (isVertical()) {
                    headerLayout.setHeight(maxPull);
                    footerLayout.setHeight(maxPull);
                    setPadding(getPaddingLeft(), -maxPull, getPaddingRight(), -maxPull);
                } else {
                    headerLayout.setWidth(maxPull);
                    footerLayout.setWidth(maxPull);
                    setPadding(-maxPull, getPaddingTop(), -maxPull, getPaddingBottom());
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mode.permitsPullFromStart() && !mode.permitsPullFromEnd() || isRefreshing()) {
            return false;
        }
        float motion = isVertical() ? event.getY() : event.getX();
        float cross = isVertical() ? event.getX() : event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialMotion = lastMotion = motion;
                lastCross = cross;
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float diff = motion - lastMotion;
                if (!beingDragged && Math.abs(diff) > touchSlop && Math.abs(diff) > Math.abs(cross - lastCross)) {
                    if (diff > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        beingDragged = true;
                    } else if (diff < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        beingDragged = true;
                    }
                    if (beingDragged) {
                        initialMotion = lastMotion = motion;
                        if (scrollAnimator != null) {
                            scrollAnimator.cancel();
                        }
                    }
                }
                break;
        }
        return beingDragged;
    }

    // Also takes the gesture when no child consumed the down, e.g. over an empty list.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mode.permitsPullFromStart() && !mode.permitsPullFromEnd() || isRefreshing()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                onInterceptTouchEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (beingDragged) {
                    lastMotion = isVertical() ? event.getY() : event.getX();
                    pullEvent();
                } else {
                    onInterceptTouchEvent(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (beingDragged) {
                    beingDragged = false;
                    setState(state == State.RELEASE_TO_REFRESH ? State.REFRESHING : State.RESET, true);
                }
                break;
        }
        return true;
    }

    private void pullEvent() {
        float pulled = (initialMotion - lastMotion) / FRICTION;
        int maxPull = isVertical() ? headerLayout.getHeight() : headerLayout.getWidth();
        int value = Math.round(currentMode == Mode.PULL_FROM_START ? Math.min(pulled, 0) : Math.max(pulled, 0));
        value = Math.max(-maxPull, Math.min(maxPull, value));
        scrollPull(value);
        LoadingLayout layout = getLoadingLayout();
        int size = Math.max(layout.getContentSize(), 1);
        layout.onPull(Math.abs(value) / (float) size);
        State target = Math.abs(value) < size ? State.PULL_TO_REFRESH : State.RELEASE_TO_REFRESH;
        if (state != target) {
            setState(target, false);
        }
    }
}
