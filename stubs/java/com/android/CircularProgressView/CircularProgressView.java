// Stand-in for the missing part of the vendored CircularProgressView library: the spinning arc view
// (startAnimation/stopAnimation) the screens show while loading.
package com.android.CircularProgressView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.telrenix.R;

/**
 * Only the indeterminate spinner is drawn; the library's determinate mode (setIndeterminate,
 * setProgress, maxProgress) has no counterpart in this stub.
 */
public class CircularProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private final int duration;
    private final boolean autostart;
    private ValueAnimator animator;
    // 0..1 through one cycle of the spinning arc
    private float phase;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);
        float density = getResources().getDisplayMetrics().density;
        paint.setColor(a.getColor(R.styleable.CircularProgressView_color, 0xFF2196F3));
        paint.setStrokeWidth(a.getDimensionPixelSize(R.styleable.CircularProgressView_thickness, (int) (4 * density)));
        duration = a.getInteger(R.styleable.CircularProgressView_animDuration, 2000);
        autostart = a.getBoolean(R.styleable.CircularProgressView_animAutostart, true);
        a.recycle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void startAnimation() {
        stopAnimation();
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autostart && animator == null) {
            startAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = paint.getStrokeWidth() / 2;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // The arc turns twice per cycle while its sweep grows from 20° to 290° and shrinks back.
        float sweep = 20f + 270f * (float) (0.5 - 0.5 * Math.cos(2 * Math.PI * phase));
        // The library's stepped grow-and-shrink animation (animSteps) is replaced by this single
        // smooth cycle.
        canvas.drawArc(bounds, phase * 720f - 90f, sweep, false, paint);
    }
}
