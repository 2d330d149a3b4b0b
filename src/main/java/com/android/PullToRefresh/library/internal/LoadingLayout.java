/*
 * Abstract FrameLayout that draws a pull-to-refresh indicator. The constructor sizes the children
 * from the screen dimensions, inflates a horizontal or vertical layout and applies styling from
 * the given TypedArray. It then sets labels, colours and sizes for the mode and puts the views
 * into their idle state. Callers drive it through the final methods onPull, pullToRefresh,
 * releaseToRefresh, refreshing, refreshFinish and reset, which update the main label and pass
 * control to abstract hooks that subclasses implement for the animated parts. isStartLayout is
 * fixed from the mode during construction and selects the labels, colours and child views used
 * throughout.
 */
package com.android.PullToRefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.PullToRefresh.library.Interface.ILoadingLayout;
import com.android.PullToRefresh.library.PullToRefreshBase.Mode;
import com.android.PullToRefresh.library.PullToRefreshBase.Orientation;
import com.telrenix.R;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.View.RoundProgressBar;

/**
 * Only the four-argument constructor exists, so the standard view constructors that the lint check
 * expects are absent, and that warning is suppressed.
 */
@SuppressLint("ViewConstructor")
public abstract class LoadingLayout extends FrameLayout implements ILoadingLayout {

    /**
     * Static, so every instance and the subclass animations share one linear interpolator.
     */
    protected static final Interpolator animationInterpolator = new LinearInterpolator();

    /**
     * Progress scale for refreshProgressBar; subclasses map a pull scale of 1.0 to this value.
     */
    protected static final int maxLoadingProgress = 100;

    /**
     * Which edge this layout serves: PULL_FROM_END gives the end layout, and any other mode gives
     * the start layout.
     */
    protected final Mode mMode;
    protected final Orientation mScrollDirection;


    private String pullLabel;
    private String refreshingLabel;
    private String releaseLabel;
    private String refreshFinishLabel;

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Side length in pixels of the square icons and the progress ring, 7.5% of screen height, e.g.
     * 144 on a screen 1920 pixels high.
     */
    private int refreshViewSize;
    /**
     * Width and left margin of loadingStateLayout, applied only for vertical scrolling: 25% and
     * 20% of screen width, e.g. 270 and 216 on a screen 1080 pixels wide.
     */
    private int refreshViewLayoutWidth;
    private int refreshViewLayoutMargin;
    private RelativeLayout loadingContentLayout;
    private final TextView refreshText;
    private final TextView subRefreshText;
    protected final ImageView refreshImage;
    protected final ImageView refreshStateImage;
    protected final ImageView refreshFinishImage;
    protected final RoundProgressBar refreshProgressBar;
    private RelativeLayout loadingStateLayout;

    /**
     * True for the start-edge layout; set by the constructor before initLoadLayout and reset read
     * it, and read by subclasses to choose which views to animate.
     */
    protected boolean isStartLayout;
    /**
     * Steps run in a fixed order: measure, inflate, size, place, style, pick the drawable, then
     * initLoadLayout and reset. setLoadingDrawable and reset both call abstract hooks, so those
     * hooks run before the subclass constructor body and must not depend on fields that body
     * assigns.
     */
    public LoadingLayout(Context context, final Mode mode, final Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        mScreenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        refreshViewSize = (int) (mScreenHeight * 0.075f);
        refreshViewLayoutWidth = (int) (mScreenWidth * (0.25));
        refreshViewLayoutMargin = (int) (mScreenWidth * (0.2));

        // Inflating with this view as root attaches the children directly, so the findViewById
        // calls below resolve against this view.
        switch (scrollDirection) {
            case HORIZONTAL:
                LayoutInflater.from(context).inflate(R.layout.layout_pull_to_refresh_horizontal, this);
                break;
            case VERTICAL:
            default:
                LayoutInflater.from(context).inflate(R.layout.layout_pull_to_refresh_vertical, this);
                break;
        }

        loadingContentLayout = (RelativeLayout) findViewById(R.id.loadingContentLayout);
        refreshText = (TextView) loadingContentLayout.findViewById(R.id.refreshText);
        subRefreshText = (TextView) loadingContentLayout.findViewById(R.id.subRefreshText);
        refreshImage = (ImageView) loadingContentLayout.findViewById(R.id.refreshImage);
        refreshStateImage = (ImageView) loadingContentLayout.findViewById(R.id.refreshStateImage);
        refreshFinishImage = (ImageView) loadingContentLayout.findViewById(R.id.refreshFinishImage);
        refreshProgressBar = (RoundProgressBar) loadingContentLayout.findViewById(R.id.refreshProgressBar);
        loadingStateLayout= (RelativeLayout) findViewById(R.id.loadingStateLayout);

        // The cast requires loadingContentLayout's parent to be a FrameLayout; only the size along
        // the scroll axis is set, e.g. height 288 on a screen 1920 pixels high when vertical, or
        // width 216 on a screen 1080 pixels wide when horizontal.
        FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams) loadingContentLayout.getLayoutParams();
        switch (mScrollDirection) {
            case HORIZONTAL:
                contentLayoutParams.width = (int) (mScreenWidth * 0.2);
                break;
            case VERTICAL:
            default:
                contentLayoutParams.height = (int) (mScreenHeight * 0.15);
                // Vertical only: the state block gets the fixed width and left margin; the cast
                // below requires its parent to be a RelativeLayout.
                loadingStateLayout.getLayoutParams().width = refreshViewLayoutWidth;
                ((RelativeLayout.LayoutParams) loadingStateLayout.getLayoutParams()).leftMargin = refreshViewLayoutMargin;
                break;
        }

        // Start layouts pin their content to the bottom (vertical) or right (horizontal), end
        // layouts to the top or left; any mode other than PULL_FROM_END counts as start.
        switch (mode) {
            case PULL_FROM_END:
                contentLayoutParams.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;
                isStartLayout = false;
                break;
            case PULL_FROM_START:
            default:
                contentLayoutParams.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;
                isStartLayout = true;
                break;
        }

        // attrs is read by styleable index
        if (attrs.hasValue(1)) {
            // A drawable at index 1 becomes the background, but initLoadLayout later calls
            // setBackgroundColor, which replaces it.
            Drawable background = attrs.getDrawable(1);
            if (null != background) {
                ViewCompat.setBackground(this, background);
            }
        }

        // styleID.data is used as the text-appearance resource id. Index 10 styles both texts and
        // index 11 then restyles only the sub text, so for the sub text index 11 takes effect.
        if (attrs.hasValue(10)) {
            final TypedValue styleID = new TypedValue();
            attrs.getValue(10, styleID);
            setTextAppearance(styleID.data);
        }
        if (attrs.hasValue(11)) {
            final TypedValue styleID = new TypedValue();
            attrs.getValue(11, styleID);
            setSubTextAppearance(styleID.data);
        }

        // Colours follow the same order: index 2 colours both texts and index 3 then recolours
        // only the sub text, though initLoadLayout later overwrites both with its own colours.
        if (attrs.hasValue(2)) {
            ColorStateList colors = attrs.getColorStateList(2);
            if (null != colors) {
                setTextColor(colors);
            }
        }
        if (attrs.hasValue(3)) {
            ColorStateList colors = attrs.getColorStateList(3);
            if (null != colors) {
                setSubTextColor(colors);
            }
        }

        // Resolution order: index 6 first, then the mode-specific index (8, else 17, for the end
        // layout; 7, else 16, otherwise), then the subclass default.
        Drawable imageDrawable = null;
        if (attrs.hasValue(6)) {
            imageDrawable = attrs.getDrawable(6);
        }

        // a mode-specific drawable overrides the generic one
        switch (mode) {
            case PULL_FROM_END:
                if (attrs.hasValue(8)) {
                    imageDrawable = attrs.getDrawable(8);
                } else if (attrs.hasValue(17)) {
                    imageDrawable = attrs.getDrawable(17);
                }
                break;
            case PULL_FROM_START:
            default:
                if (attrs.hasValue(7)) {
                    imageDrawable = attrs.getDrawable(7);
                } else if (attrs.hasValue(16)) {
                    imageDrawable = attrs.getDrawable(16);
                }
                break;
        }

        // Reached when no attribute supplied a drawable or the one supplied came back null; calls
        // the subclass before its constructor body has run.
        if (null == imageDrawable) {
            imageDrawable = context.getResources().getDrawable(getDefaultDrawableResId());
        }

        setLoadingDrawable(imageDrawable);

        // Must come after the mode switch because it branches on isStartLayout; it overwrites the
        // text and background colours applied from attrs above.
        initLoadLayout();

        // Puts the views into their idle state, which ends by calling the subclass's finishRefresh
        // hook.
        reset();
    }

    /**
     * Start layout: start label set, white text, sized state and finish icons, and a progress ring
     * with a maximum of 100. End layout: bottom label set and gray text, and only refreshImage is
     * sized, since reset shows only that image.
     */
    private void initLoadLayout() {
        if (isStartLayout) {
            pullLabel = CommonFunction.getStringByResourceId(R.string.pull_to_refresh_pull_label);
            releaseLabel = CommonFunction.getStringByResourceId(R.string.pull_to_refresh_release_label);
            refreshingLabel = CommonFunction.getStringByResourceId(R.string.pull_to_refresh_refreshing_label);
            refreshFinishLabel = CommonFunction.getStringByResourceId(R.string.pull_to_refresh_refresh_finish_label);


            refreshStateImage.getLayoutParams().width = refreshViewSize;
            refreshStateImage.getLayoutParams().height = refreshViewSize;

            refreshFinishImage.getLayoutParams().width = refreshViewSize;
            refreshFinishImage.getLayoutParams().height = refreshViewSize;


            refreshProgressBar.getLayoutParams().width = refreshViewSize;
            refreshProgressBar.getLayoutParams().height = refreshViewSize;

            // Ring stroke is 5% of the icon size, truncated, e.g. 144 gives 7 pixels.
            int refreshProgressBarStrokeRoundWidth = (int) (refreshViewSize * 0.05);
            refreshProgressBar.setRoundProgressColor(CommonFunction.getColorByResourceId(R.color.white));
            refreshProgressBar.setRoundBackgroundColor(CommonFunction.getColorByResourceId(R.color.no));
            refreshProgressBar.init(refreshViewSize, refreshProgressBarStrokeRoundWidth, 1.0f);
            refreshProgressBar.setStartAngle(90);
            // Matches the 0–100 range that subclasses compute from the pull scale.
            refreshProgressBar.setMaxProgress(LoadingLayout.maxLoadingProgress);

            refreshStateImage.setImageResource(R.drawable.g_icon_refresh_arrow);
            refreshFinishImage.setImageResource(R.drawable.g_icon_finish_refresh);

            refreshText.setTextColor(CommonFunction.getColorByResourceId(R.color.white));
            subRefreshText.setTextColor(CommonFunction.getColorByResourceId(R.color.white));

            setBackgroundColor(CommonFunction.getColorByResourceId(R.color.pull_to_refresh_top));
        } else {
            pullLabel = CommonFunction.getStringByResourceId(R.string.pull_to_refresh_from_bottom_pull_label);
            releaseLabel = CommonFunction.getStringByResourceId(R.string.pull_to_refresh_from_bottom_release_label);
            refreshingLabel = CommonFunction.getStringByResourceId(R.string.pull_to_refresh_from_bottom_refreshing_label);
            refreshFinishLabel = CommonFunction.getStringByResourceId(R.string.pull_to_refresh_from_bottom_refresh_finish_label);

            refreshText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
            subRefreshText.setTextColor(CommonFunction.getColorByResourceId(R.color.theme_gray));
            setBackgroundColor(CommonFunction.getColorByResourceId(R.color.pull_to_refresh_bottom));
        }

        // refreshImage is used by both layouts, so it is sized outside the branch.
        refreshImage.getLayoutParams().width = refreshViewSize;
        refreshImage.getLayoutParams().height = refreshViewSize;


        // setTextSize with a plain number uses scaled pixels, and it replaces any size from a text
        // appearance applied in the constructor.
        refreshText.setTextSize(15);
        subRefreshText.setTextSize(15);
    }

    /**
     * Expects getLayoutParams to be non-null, as it is once the view is added to a parent;
     * requestLayout applies the new size on the next layout pass.
     */
    public final void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    /**
     * Same as setHeight, for the width.
     */
    public final void setWidth(int width) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    /**
     * Returns the content size along the scroll axis; it reads the laid-out size, so it is 0
     * before the first layout pass.
     */
    public final int getContentSize() {
        int size;
        switch (mScrollDirection) {
            case HORIZONTAL:
                size = loadingContentLayout.getWidth();
                break;
            case VERTICAL:
            default:
                size = loadingContentLayout.getHeight();
                break;
        }
        return size;
    }

    /**
     * scaleOfLayout is passed through unchanged; the subclass decides how to handle a negative
     * sign and values above 1.
     */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    /**
     * Switches the main label to the pull text, then lets the subclass react.
     */
    public final void pullToRefresh() {
        if (null != refreshText) {
            refreshText.setText(pullLabel);
        }
        pullToRefreshImpl();
    }

    /**
     * Switches the main label to the release text, then calls the subclass hook.
     */
    public final void releaseToRefresh() {
        if (null != refreshText) {
            refreshText.setText(releaseLabel);
        }
        releaseToRefreshImpl();
    }

    /**
     * The sub text is hidden after beginRefresh and stays hidden until reset or
     * setLastUpdatedLabel shows it again.
     */
    public final void refreshing() {
        if (null != refreshText) {
            refreshText.setText(refreshingLabel);
        }
        beginRefresh();
        if (null != subRefreshText) {
            subRefreshText.setVisibility(View.GONE);
        }
    }

    /**
     * Only changes the label; the subclass's finishing visuals run from reset through
     * finishRefresh.
     */
    public final void refreshFinish() {
        if (null != refreshText) {
            refreshText.setText(refreshFinishLabel);
        }
    }

    /**
     * Restores the idle state: the pull label, the sub text shown only if it holds text, and
     * visibility by layout (start: refreshProgressBar and refreshStateImage; end: refreshImage).
     * finishRefresh runs last so the subclass can override these visibilities.
     */
    public final void reset() {
        if (null != refreshText) {
            refreshText.setText(pullLabel);
        }

        if (null != subRefreshText) {
            if (TextUtils.isEmpty(subRefreshText.getText())) {
                subRefreshText.setVisibility(View.GONE);
            } else {
                subRefreshText.setVisibility(View.VISIBLE);
            }
        }

        if (isStartLayout) {
            refreshImage.setVisibility(View.GONE);
            refreshProgressBar.setVisibility(View.VISIBLE);
            refreshStateImage.setVisibility(View.VISIBLE);
            refreshFinishImage.setVisibility(View.GONE);
        } else {
            refreshImage.setVisibility(View.VISIBLE);
            refreshProgressBar.setVisibility(View.GONE);
            refreshStateImage.setVisibility(View.GONE);
            refreshFinishImage.setVisibility(View.GONE);
        }
        finishRefresh();
    }

    /**
     * Reverses hideAllViews: only INVISIBLE views are shown, so views set GONE by the state logic
     * stay gone. Neither method touches refreshStateImage or refreshFinishImage.
     */
    public final void showInvisibleViews() {
        if (View.INVISIBLE == refreshText.getVisibility()) {
            refreshText.setVisibility(View.VISIBLE);
        }
        if (View.INVISIBLE == refreshProgressBar.getVisibility()) {
            refreshProgressBar.setVisibility(View.VISIBLE);
        }
        if (View.INVISIBLE == refreshImage.getVisibility()) {
            refreshImage.setVisibility(View.VISIBLE);
        }
        if (View.INVISIBLE == subRefreshText.getVisibility()) {
            subRefreshText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides only views that are currently VISIBLE and uses INVISIBLE, so their layout space is
     * kept and showInvisibleViews can tell which ones to restore.
     */
    public final void hideAllViews() {
        if (View.VISIBLE == refreshText.getVisibility()) {
            refreshText.setVisibility(View.INVISIBLE);
        }
        if (View.VISIBLE == refreshProgressBar.getVisibility()) {
            refreshProgressBar.setVisibility(View.INVISIBLE);
        }
        if (View.VISIBLE == refreshImage.getVisibility()) {
            refreshImage.setVisibility(View.INVISIBLE);
        }
        if (View.VISIBLE == subRefreshText.getVisibility()) {
            subRefreshText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The new label appears on the next pullToRefresh or reset call, not immediately; the
     * refreshing and release setters behave the same way for their own state methods.
     */
    @Override
    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
    }

    @Override
    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setReleaseLabel(String releaseLabel) {
        this.releaseLabel = releaseLabel;
    }

    /**
     * Routed to the sub text, which is hidden for null or empty input.
     */
    @Override
    public void setLastUpdatedLabel(String label) {
        setSubHeaderText(label);
    }

    /**
     * Final, so the drawable always reaches refreshImage before the subclass hook sees it; the
     * constructor also calls it.
     */
    @Override
    public final void setLoadingDrawable(Drawable imageDrawable) {
        refreshImage.setImageDrawable(imageDrawable);
        onLoadingDrawableSet(imageDrawable);
    }


    /**
     * Subclass hooks: beginRefresh runs from refreshing after the label is set, and finishRefresh
     * runs from reset after the visibilities are set.
     */
    protected abstract void beginRefresh();

    /**
     * Used only when the attributes supply no loading drawable; called during construction, before
     * the subclass constructor body runs.
     */
    protected abstract int getDefaultDrawableResId();

    protected abstract void finishRefresh();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void releaseToRefreshImpl();

    /**
     * Non-empty text makes the view visible only if it was GONE, so an INVISIBLE sub text, e.g.
     * after hideAllViews, stays invisible.
     */
    private void setSubHeaderText(CharSequence label) {
        if (null != subRefreshText) {
            if (TextUtils.isEmpty(label)) {
                subRefreshText.setVisibility(View.GONE);
            } else {
                subRefreshText.setText(label);
                if (View.GONE == subRefreshText.getVisibility()) {
                    subRefreshText.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setSubTextAppearance(int value) {
        if (null != subRefreshText) {
            subRefreshText.setTextAppearance(getContext(), value);
        }
    }

    private void setSubTextColor(ColorStateList color) {
        if (null != subRefreshText) {
            subRefreshText.setTextColor(color);
        }
    }

    private void setTextAppearance(int value) {
        if (null != refreshText) {
            refreshText.setTextAppearance(getContext(), value);
        }
        if (null != subRefreshText) {
            subRefreshText.setTextAppearance(getContext(), value);
        }
    }

    private void setTextColor(ColorStateList color) {
        if (null != refreshText) {
            refreshText.setTextColor(color);
        }
        if (null != subRefreshText) {
            subRefreshText.setTextColor(color);
        }
    }

}
