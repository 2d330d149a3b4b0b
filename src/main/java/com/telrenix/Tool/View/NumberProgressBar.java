/*
 * Draws a horizontal progress bar whose values come from XML attributes and can later be changed
 * through setProgress and setMaxProgress. Each draw splits the padded width into a reached bar,
 * the percentage text and an unreached bar, with a textOffset gap on each side of the text. When
 * the text is hidden, its width counts as zero, so the bars share the whole width. Both setters
 * clamp their value and invalidate, so the next onDraw uses it.
 */
package com.telrenix.Tool.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telrenix.R;

/**
 * Horizontal progress bar with the percentage written at the end of the reached part.
 */
public class NumberProgressBar extends View {

    private int maxProgress;
    private int progress;
    private int reachedColor;
    private int unreachedColor;
    private float reachedBarHeight;
    private float unreachedBarHeight;
    private float textOffset;
    private boolean textVisible;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dimension defaults below are in dp and are turned into pixels with this density. For
        // example, 1.5 dp at density 2 gives a 3 px reached bar. The text size default uses
        // scaledDensity instead, so it follows the font scale.
        float density = getResources().getDisplayMetrics().density;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberProgressBar);
        progress = typedArray.getInt(R.styleable.NumberProgressBar_progress_current, 0);
        maxProgress = typedArray.getInt(R.styleable.NumberProgressBar_progress_max, 100);
        reachedColor = typedArray.getColor(R.styleable.NumberProgressBar_progress_reached_color, 0xFF3498DB);
        unreachedColor = typedArray.getColor(R.styleable.NumberProgressBar_progress_unreached_color, 0xFFCCCCCC);
        reachedBarHeight = typedArray.getDimension(R.styleable.NumberProgressBar_progress_reached_bar_height, 1.5f * density);
        unreachedBarHeight = typedArray.getDimension(R.styleable.NumberProgressBar_progress_unreached_bar_height, 1f * density);
        textOffset = typedArray.getDimension(R.styleable.NumberProgressBar_progress_text_offset, 3f * density);
        // With no text colour attribute, the text takes the reached bar colour read just above.
        textPaint.setColor(typedArray.getColor(R.styleable.NumberProgressBar_progress_text_color, reachedColor));
        textPaint.setTextSize(typedArray.getDimension(R.styleable.NumberProgressBar_progress_text_size, 10f * getResources().getDisplayMetrics().scaledDensity));
        // 0 is visible, 1 invisible.
        textVisible = typedArray.getInt(R.styleable.NumberProgressBar_progress_text_visibility, 0) == 0;
        // The TypedArray is recycled only after every attribute has been read; it must not be used
        // after this.
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height fits the taller of the text line (descent minus ascent) and the thicker bar,
        // plus vertical padding. resolveSize lets an exact or at-most parent spec override it,
        // while the width is always the spec's size.
        int height = (int) Math.max(textPaint.descent() - textPaint.ascent(), Math.max(reachedBarHeight, unreachedBarHeight))
                + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        // The percentage uses long math, so progress * 100 cannot overflow an int, and a
        // non-positive max shows 0%. For example, 37 of 200 gives 3700 / 200 = 18%, with the
        // fraction truncated.
        String text = (maxProgress > 0 ? progress * 100L / maxProgress : 0) + "%";
        float textWidth = textVisible ? textPaint.measureText(text) : 0;
        // The reached length is scaled over the width left after the text, so at 100% the text
        // still fits inside the right padding. For example, 300 px usable with 30 px of text at
        // half progress ends 135 px from the left.
        float reachedEnd = left + (right - left - textWidth) * (maxProgress > 0 ? (float) progress / maxProgress : 0);
        if (reachedEnd > left) {
            paint.setColor(reachedColor);
            canvas.drawRect(left, centerY - reachedBarHeight / 2, reachedEnd, centerY + reachedBarHeight / 2, paint);
        }
        float unreachedStart = reachedEnd;
        if (textVisible) {
            // At zero progress no reached bar is drawn, and the text starts flush at the left edge
            // without the offset gap.
            float textStart = reachedEnd > left ? reachedEnd + textOffset : left;
            canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
            // The unreached bar starts one offset after the text. With the text hidden, it starts
            // right at reachedEnd.
            unreachedStart = textStart + textWidth + textOffset;
        }
        // At 100% with text, reachedEnd is right minus textWidth, so unreachedStart lands two
        // offsets past right and no unreached bar is drawn.
        if (unreachedStart < right) {
            paint.setColor(unreachedColor);
            canvas.drawRect(unreachedStart, centerY - unreachedBarHeight / 2, right, centerY + unreachedBarHeight / 2, paint);
        }
    }

    public void setProgress(int progress) {
        // Clamps into 0..maxProgress. For example, 150 with a max of 100 stores 100, and -5 stores
        // 0.
        this.progress = Math.max(0, Math.min(progress, maxProgress));
        invalidate();
    }

    public void setMaxProgress(int maxProgress) {
        // A zero or negative max is ignored, which keeps the divisor in onDraw positive. The
        // current progress is cut down to the new max, e.g. 80 becomes 50 when the max drops to
        // 50.
        if (maxProgress > 0) {
            this.maxProgress = maxProgress;
            this.progress = Math.min(progress, maxProgress);
            invalidate();
        }
    }
}
