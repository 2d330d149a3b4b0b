/*
 * Holds the touch point, the growing radius and the alpha of a ripple for one host view, updated
 * by two ValueAnimators. A press grows the radius from 0 to the larger side of the view over 300
 * ms at full alpha. A release or cancel fades the alpha from 32 to 0 over 200 ms. Each animation
 * frame invalidates the host, whose onDraw calls draw.
 */
package com.telrenix.Tool.View.Material;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.telrenix.Tool.Function.CommonFunction;

/**
 * Touch ripple shared by the material text views: a circle grows from the touch point while the
 * finger is down and fades out after it is lifted.
 */
class MaterialRipple {
    /**
     * The colour carries no alpha byte; draw adds the value convertAlpha gives for currentAlpha.
     */
    private static final int rippleColor = 0xCCCCCC;
    private static final int defaultAlpha = 32;

    private final View view;
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float touchX, touchY, animationRadius;
    private int currentAlpha;
    private ValueAnimator radiusAnimator, alphaAnimator;

    MaterialRipple(View view) {
        this.view = view;
        ripplePaint.setStyle(Paint.Style.FILL);
    }

    void onTouchEvent(MotionEvent event) {
        if (!view.isEnabled()) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Adding the scroll offset puts the centre in the canvas coordinates of a scrolled
                // view.
                touchX = event.getX() + view.getScrollX();
                touchY = event.getY() + view.getScrollY();
                // A new press cancels any fade still running, so the fade cannot lower the fresh
                // alpha.
                if (alphaAnimator != null) {
                    alphaAnimator.cancel();
                    alphaAnimator = null;
                }
                currentAlpha = defaultAlpha;
                animate(0, Math.max(view.getWidth(), view.getHeight()), 300, true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                animate(1, 0, 200, false);
                break;
        }
    }

    private void animate(float from, float to, int duration, final boolean radius) {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(from, to);
        if (radius) {
            // Only one animator of each kind runs at a time; a new one cancels the one before it.
            if (radiusAnimator != null) {
                radiusAnimator.cancel();
            }
            radiusAnimator = valueAnimator;
        } else {
            if (alphaAnimator != null) {
                alphaAnimator.cancel();
            }
            alphaAnimator = valueAnimator;
        }
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (radius) {
                    animationRadius = value;
                } else {
                    // The fade value runs from 1 to 0 and scales the alpha, e.g. 0.5 gives 16.
                    currentAlpha = (int) (value * defaultAlpha);
                }
                view.invalidate();
            }
        });
        valueAnimator.setDuration(duration);
        valueAnimator.start();
    }

    void draw(Canvas canvas) {
        // Once a fade ends, alpha 0 skips drawing altogether.
        if (currentAlpha > 0) {
            ripplePaint.setColor(CommonFunction.convertAlpha(currentAlpha) + rippleColor);
            canvas.drawCircle(touchX, touchY, animationRadius, ripplePaint);
        }
    }
}
