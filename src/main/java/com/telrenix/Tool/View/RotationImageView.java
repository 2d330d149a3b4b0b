/*
 * Caps an ImageView's measured size at bounds given through setWidthAndHeight, which stores them
 * and requests a new layout.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image of a TouchImageLayout; it is never measured larger than the area given by
 * setWidthAndHeight.
 */
public class RotationImageView extends ImageView {

    private int maxWidth;
    private int maxHeight;

    public RotationImageView(Context context) {
        super(context);
    }

    public RotationImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidthAndHeight(int width, int height) {
        this.maxWidth = width;
        this.maxHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The cap applies only once both bounds are positive; until then the normal ImageView
        // measure stands. Each side is capped on its own, so 500x300 with bounds 400x400 becomes
        // 400x300.
        if (maxWidth > 0 && maxHeight > 0) {
            setMeasuredDimension(Math.min(getMeasuredWidth(), maxWidth), Math.min(getMeasuredHeight(), maxHeight));
        }
    }
}
