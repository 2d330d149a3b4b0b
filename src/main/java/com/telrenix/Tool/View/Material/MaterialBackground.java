/*
 * Draws a translucent circular ripple that follows the finger inside a plain View, and reports a
 * completed slide to a SlideInterface listener. A touch down starts an ObjectAnimator that grows
 * animationRadius through setAnimationRadius, and each step invalidates so onDraw paints a circle
 * at the latest touch point. If the grow ends with the finger still down, the circle stays drawn.
 * Once the finger lifts, a 200 ms ValueAnimator fades the paint alpha from defaultAlpha to zero.
 * isAnimating and keepTouch together decide whether onDraw paints anything, and a long enough
 * release sets slideFinish so that the start of the fade notifies the listener.
 */
package com.telrenix.Tool.View.Material;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.Evaluator.FloatEvaluator;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Interface.SlideInterface;
import com.telrenix.Tool.Interpolator.TelreNixDeceleratedInterpolator;
import com.telrenix.Tool.Interpolator.TelreNixLinearInterpolator;

/**
 * 背景View，点击时带涟漪效果
 */
public class MaterialBackground extends View {

    /**
     * RGB part of the ripple with no alpha byte; prepareRippleAnimation and the fade add the value
     * from CommonFunction.convertAlpha to it before use.
     */
    private static final int rippleColor = 0xCCCCCC;
    /**
     * Alpha the ripple is shown at; the fade multiplies it by an animated factor going from 1 to 0
     * and truncates the result to int.
     */
    private final int defaultAlpha = 32;
    private final int rippleAnimationDuration = 300;
    private final int alphaAnimationDuration = 200;

    // 当前的alpha
    private int currentAlpha;

    // 按住的坐标
    private float downX;
    private float downY;
    // 手指实时坐标
    private float touchX;
    private float touchY;

    // 波纹动画
    private float animationRadius;
    /**
     * Reused on every draw and reset before the circle is added, so only the current circle is
     * clipped.
     */
    private final Path ripplePath = new Path();
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ObjectAnimator rippleAnimator;

    // view内切圆半径
    private float viewRadius;

    // 宽度
    private int width;

    // 正在动画
    private boolean isAnimating;

    // 继续点击
    private boolean keepTouch;

    // 是否可触摸
    private boolean touchable;

    // 滑动结束
    private boolean slideFinish;

    // 滑动监听器
    private SlideInterface slideInterface;

    /**
     * Paints only while a ripple or fade runs or the finger is still down; otherwise the view
     * draws nothing of its own. The canvas is first clipped to the same circle that is then
     * filled, and any drawing error is logged instead of thrown.
     */
    protected void onDraw(Canvas canvas) {

        if (isAnimating || keepTouch) {

            try {
                // 波纹
                ripplePath.reset();
                ripplePath.addCircle(touchX, touchY, animationRadius, Path.Direction.CW);
                canvas.clipPath(ripplePath);
                canvas.drawCircle(touchX, touchY, animationRadius, ripplePaint);
            } catch (Exception e) {
                LogFunction.error("绘制波纹异常", e);
            }
        }
    }

    /**
     * Consumes every event while touch and the view are enabled, and returns false otherwise so
     * the event passes on. touchX and touchY are updated before the switch, so the circle follows
     * the finger on each event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!touchable || !isEnabled()) {
            return false;
        }

        // 点击后的实时坐标
        touchX = event.getX();
        touchY = event.getY();

        // Offset from the previous down point; on ACTION_DOWN it still uses the old point, which
        // that case then overwrites.
        float moveX = downX - touchX;
        float moveY = downY - touchY;

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:

                // 记录按下状态
                downX = event.getX();
                downY = event.getY();
                keepTouch = true;

                // 准备动画
                prepareRippleAnimation();

                break;

            case MotionEvent.ACTION_MOVE:

                // 刷新
                if ((Math.abs(moveX) + Math.abs(moveY)) > width * 0.005) {
                    // Redraws only after the finger has moved more than 0.5% of the screen width
                    // (width comes from display metrics, not this view), measured as |dx|+|dy|
                    // from the down point; on a 1080 px screen the threshold is 5.4 px.
                    invalidate();
                }
                break;

            case MotionEvent.ACTION_UP:

                // 滑动结束
                if ((Math.abs(moveX) + Math.abs(moveY)) > width * 0.1) {
                    // A release more than 10% of the screen width away (|dx|+|dy|, e.g. over 108
                    // px on a 1080 px screen) marks the slide as finished; the listener is told
                    // when the fade starts.
                    slideFinish = true;
                }

            // ACTION_UP has no break and falls through here, so release and cancel share the
            // hiding logic.
            case MotionEvent.ACTION_CANCEL:

                // 手指抬起，没有获得焦点，重绘隐藏
                if (!isAnimating) {
                    // With nothing animating the fade begins at once; otherwise clearing keepTouch
                    // lets a running ripple start the fade when it ends.
                    startAlphaAnimation();
                } else {
                    keepTouch = false;
                    invalidate();
                }
                break;
        }

        return true;
    }

    public MaterialBackground(Context context) {
        super(context);
        init(context);
    }

    public MaterialBackground(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialBackground(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {

        touchable = true;
        isAnimating = false;

        // Screen width in pixels, the scale for the move and slide thresholds in onTouchEvent.
        width = context.getResources().getDisplayMetrics().widthPixels;

        // 设置颜色
        ripplePaint.setStyle(Paint.Style.FILL);
        ripplePaint.setColor(rippleColor);
    }

    /**
     * Half of the smaller side, with integer division before the min; a 200x120 view gives 60.
     */
    private void updateViewData() {
        // 计算半径
        viewRadius = Math.min(getWidth() / 2, getHeight() / 2);
    }

    /**
     * 准备波纹动画
     */
    private synchronized void prepareRippleAnimation() {

        // Only one ripple runs at a time; a down during a ripple or fade only updates keepTouch
        // and the down point. viewRadius is computed on the first down while it is still 0, so
        // later size changes keep the first value. The circle grows from 5% to 20% of viewRadius,
        // e.g. from 3 to 12 px when viewRadius is 60.
        if (!isAnimating) {

            // 计算必要数据
            if (viewRadius == 0) {
                updateViewData();
            }

            isAnimating = true;

            // 初始半径
            float beginAnimationRadius = (float) (viewRadius * 0.05);
            // 结束半径
            float endAnimationRadius = (float) (viewRadius * 0.2);

            // 重置透明度
            ripplePaint.setColor(CommonFunction.convertAlpha(defaultAlpha) + rippleColor);

            // 执行动画
            startRippleAnimation(beginAnimationRadius, endAnimationRadius);
        }
    }

    /**
     * 执行涟漪动画
     *
     * @param beginAnimationRadius 动画开始半径
     * @param endAnimationRadius   动画结束半径
     */
    private synchronized void startRippleAnimation(final float beginAnimationRadius, final float endAnimationRadius) {

        // ObjectAnimator writes the value through the public setAnimationRadius, found by this
        // property name, so that setter must keep its name and float parameter.
        rippleAnimator = ObjectAnimator.ofFloat(this, "animationRadius", beginAnimationRadius, endAnimationRadius);
        rippleAnimator.setDuration(300);
        rippleAnimator.setInterpolator(new TelreNixDeceleratedInterpolator(1));
        rippleAnimator.addListener(new BaseAnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {

                // If the finger is still down, the ripple stays at full size: isAnimating is
                // cleared, but keepTouch keeps onDraw painting until release. Otherwise the fade
                // follows directly.
                if (keepTouch) {
                    isAnimating = false;
                } else {
                    startAlphaAnimation();
                }

                invalidate();
            }
        });
        rippleAnimator.start();
    }

    /**
     * 执行透明度动画
     */
    private synchronized void startAlphaAnimation() {

        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(final ValueAnimator valueAnimator) {
                // Alpha falls with the animated factor from 1 to 0, truncated to int, and the
                // paint colour is rebuilt on each frame.
                currentAlpha = (int) ((Float) valueAnimator.getAnimatedValue() * defaultAlpha);
                ripplePaint.setColor(CommonFunction.convertAlpha(currentAlpha) + rippleColor);
                invalidate();
            }
        });
        valueAnimator.addListener(new BaseAnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animation) {
                isAnimating = true;

                // 滑动结束
                if (slideFinish) {
                    // The slide listener fires when the fade starts, not when it ends, and
                    // clearing the flag makes one release notify only once.
                    notifySlideFinish();
                    slideFinish = false;
                }
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // From here onDraw stops painting, unless a new touch has set keepTouch.
                isAnimating = false;
                invalidate();
            }
        });
        valueAnimator.setDuration(alphaAnimationDuration);
        valueAnimator.setInterpolator(new TelreNixLinearInterpolator());
        valueAnimator.setEvaluator(new FloatEvaluator());
        valueAnimator.start();
    }

    /**
     * Target of the ripple ObjectAnimator; each call redraws with the new radius.
     */
    public void setAnimationRadius(final float animationRadius) {
        this.animationRadius = animationRadius;
        invalidate();
    }

    /**
     * 触摸生效
     */
    public void enableTouch() {
        touchable = true;
    }

    /**
     * 触摸失效
     */
    public void disableTouch() {
        touchable = false;
    }

    // 设置滑动监听器
    public void setSlideInterface(SlideInterface slideInterface) {
        this.slideInterface = slideInterface;
    }

    // 通知滑动结束
    public void notifySlideFinish() {
        // Does nothing when no listener has been set.
        if (slideInterface != null) {
            slideInterface.slideFinish();
        }
    }
}
