package com.telrenix.Tool.View.ResideMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wraps one content view at its own full size. While touch is disabled the content gets no touches
 * and this view handles them itself (its click listener closes the open menu).
 */
public class TouchDisableView extends ViewGroup {

    private View contentView;
    private boolean touchDisable = false;

    public TouchDisableView(Context context) {
        this(context, null);
    }

    public TouchDisableView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContentView(View contentView) {
        if (this.contentView != null) {
            removeView(this.contentView);
        }
        this.contentView = contentView;
        addView(contentView);
    }

    public void setTouchDisable(boolean touchDisable) {
        this.touchDisable = touchDisable;
    }

    /**
     * The content gets the full width, and the full height unless this view wraps it (list rows).
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (contentView != null) {
            int contentHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? heightMeasureSpec
                    : getChildMeasureSpec(heightMeasureSpec, 0, contentView.getLayoutParams().height);
            contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), contentHeightSpec);
            height = resolveSize(contentView.getMeasuredHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (contentView != null) {
            contentView.layout(0, 0, r - l, b - t);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return touchDisable;
    }
}
