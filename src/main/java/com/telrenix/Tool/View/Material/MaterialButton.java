/*
 * Wraps a centred Button in a RelativeLayout, handles every touch itself, and draws a ripple from
 * the layout's centre when pressed. The child Button is created in init but is only sized and
 * added on the first global layout, once the layout's size is known. The init flag then lets
 * setVisibility and setButtonBackground act directly instead of only storing values. A touch down
 * starts an ObjectAnimator that grows animationRadius from half to full viewRadius. Release, or
 * leaving the press, fades the paint alpha from defaultAlpha to zero, and a release near the down
 * point calls performClick.
 */
package com.telrenix.Tool.View.Material;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.telrenix.R;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.Evaluator.FloatEvaluator;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Interpolator.TelreNixDeceleratedInterpolator;
import com.telrenix.Tool.Interpolator.TelreNixLinearInterpolator;

public class MaterialButton extends RelativeLayout {

    // 按钮
    private View button;

    // 是否可触摸
    private boolean touchable;

    // 初始化
    private boolean init;

    // 已经添加按钮
    private boolean addBackground;

    /**
     * Alpha at which the ripple appears before the fade scales it down.
     */
    private final int defaultAlpha = 18;
    private final int rippleAnimationDuration = 200;
    private final int alphaAnimationDuration = 175;

    // 当前的alpha
    private int currentAlpha;

    // 按钮背景
    private int resourceId;
    private Drawable drawable;

    // 按住的坐标
    private float downX;
    private float downY;

    // 正在动画
    private boolean isAnimating;

    // 继续点击
    private boolean keepTouch;

    // 波纹动画
    private float animationRadius;
    private final Path ripplePath = new Path();
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ObjectAnimator rippleAnimator;

    /**
     * Adds nothing to the value from CommonFunction.convertAlpha, so the paint colour is that
     * value alone.
     */
    private static final int rippleColor = 0;

    // 中心坐标
    private float xCenter;
    private float yCenter;

    // 波纹最大半径
    private float viewRadius;

    // 当前的visibility
    private int currentVisibility;

    /**
     * The ripple is always centred on the layout, not on the touch point. When neither animating
     * nor pressed, drawColor with PorterDuff DST keeps the destination pixels, so nothing visible
     * is painted.
     */
    protected void onDraw(Canvas canvas) {

        if (isAnimating || keepTouch) {

            try {
                // 波纹
                ripplePath.reset();
                ripplePath.addCircle(xCenter, yCenter, animationRadius, Path.Direction.CW);
                canvas.clipPath(ripplePath);
                canvas.drawCircle(xCenter, yCenter, animationRadius, ripplePaint);
            } catch (Exception e) {
                LogFunction.error("绘制波纹异常", e);
            }
        } else {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.DST);
        }
    }

    /**
     * 拦截子View的触摸事件，由自身处理
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this layout's onTouchEvent, so the child Button
        // never receives touches itself; clicks come from performClick below.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!touchable || !isEnabled()) {
            return false;
        }

        // Offset from the previous down point, compared below as |dx|+|dy|; on ACTION_DOWN it
        // still uses the old point before that case replaces it.
        float moveX = downX - event.getX();
        float moveY = downY - event.getY();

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

                // 移出范围则取消按住状态
                if (keepTouch) {
                    // Once the finger is further than viewRadius (|dx|+|dy|) from the down point,
                    // the press is dropped. If the ripple animation has already finished, the
                    // circle vanishes at this redraw without a fade.
                    if ((Math.abs(moveX) + Math.abs(moveY)) > viewRadius) {
                        keepTouch = false;
                        invalidate();
                    }
                }
                break;

            // ACTION_CANCEL falls through into ACTION_UP, so the click check below tests the
            // action again.
            case MotionEvent.ACTION_CANCEL:

                // 点击完毕
            case MotionEvent.ACTION_UP:
                // Clicks only on a real release within viewRadius of the down point; with
                // viewRadius 100, a release 60+30=90 px away clicks, and one 70+40=110 px away
                // does not.
                if (event.getAction() == MotionEvent.ACTION_UP && (Math.abs(moveX) + Math.abs(moveY)) < viewRadius) {
                    performClick();
                }

                // 手指抬起，没有获得焦点，重绘隐藏
                if (!isAnimating && keepTouch) {
                    // The fade starts here only if the ripple has finished and the press was not
                    // dropped earlier. While the ripple still runs, clearing keepTouch below lets
                    // its onAnimationEnd start the fade.
                    startAlphaAnimation();
                    invalidate();
                }

                keepTouch = false;
                break;
        }
        return true;
    }

    public MaterialButton(Context context) {
        super(context);
        init(context);
    }

    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MaterialButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from every constructor before any layout, when getWidth and getHeight are still zero,
     * so sizing the Button waits for the layout listener.
     */
    private void init(Context context) {

        // 初始尚未完成
        init = false;

        touchable = true;
        addBackground = false;
        keepTouch = false;
        isAnimating = false;
        currentVisibility = View.VISIBLE;
        currentAlpha = defaultAlpha;

        ripplePaint.setStyle(Paint.Style.FILL);
        button = new Button(context);

        // 初始化按钮
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener is never removed, so it runs on every layout pass; addBackground makes
            // only the first call add the Button.
            @Override
            public void onGlobalLayout() {

                // 添加背景
                addButton();

                // 初始完成
                init = true;
            }
        });

        // 设置背景色
        setBackgroundColor(CommonFunction.getColorByResourceId(R.color.no));
    }

    /**
     * 添加按钮
     */
    private synchronized void addButton() {

        // The Button is a centred square 60% of the smaller side, e.g. 120 px in a 200x400 layout.
        // A resource id takes precedence over a stored drawable. A visibility requested before
        // init is applied only after the Button is added.
        if (!addBackground) {

            addBackground = true;

            float width = Math.min(getWidth(), getHeight());
            RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams (
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            buttonLayoutParams.width = (int)(width * 0.6);
            buttonLayoutParams.height = buttonLayoutParams.width;
            buttonLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            button.setLayoutParams(buttonLayoutParams);

            if (resourceId != 0) {
                button.setBackgroundResource(resourceId);
            } else if (drawable != null) {
                button.setBackgroundDrawable(drawable);
            }

            addView(button);

            // 应用初始化前记录的visibility
            if (currentVisibility != View.VISIBLE) {
                super.setVisibility(currentVisibility);
            }
        }
    }

    /**
     * 初始化完成前只记录visibility
     */
    @Override
    public void setVisibility(final int visibility) {

        // 记录visibility
        currentVisibility = visibility;

        // 如果init了，则直接显示
        if (init) {
            // Before init, the stored value is applied by addButton later, and only when it is not
            // VISIBLE.
            super.setVisibility(visibility);
        }
    }

    /**
     * 设置前景图
     */
    public void setButtonBackground(final int resourceId) {
        // Stored so addButton can use it if the Button is not added yet; a nonzero id wins there
        // over a bitmap drawable, because the drawable is not cleared.
        this.resourceId = resourceId;
        if (init) {

            // 初始化后直接设置
            button.setBackgroundResource(resourceId);
        }
    }

    /**
     * 以Bitmap设置前景图
     */
    public void setButtonBackground(final Bitmap bitmap) {
        this.drawable = ImageFunction.getDrawableFromBitmap(bitmap);
        // Resetting the id makes addButton fall back to this drawable.
        this.resourceId = 0;
        if (init) {

            // 初始化后直接设置
            button.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 计算中心坐标
     */
    private void updateCenterPoint() {
        xCenter = getWidth() / 2.0f;
        yCenter = getHeight() / 2.0f;
    }

    /**
     * The ripple reaches the larger half-dimension; a 200x80 layout has centre (100, 40) and
     * radius 100.
     */
    private void updateViewData() {

        // 计算中心坐标
        updateCenterPoint();

        // 计算半径
        viewRadius = Math.max(xCenter, yCenter);
    }

    /**
     * 准备波纹动画
     */
    public synchronized void prepareRippleAnimation() {

        // Only one ripple runs at a time; a down during a ripple or fade only sets keepTouch and
        // the down point. Centre and radius are computed on the first down while viewRadius is 0,
        // so later resizes keep them. The ripple grows from half to full viewRadius over
        // rippleAnimationDuration.
        if (!isAnimating) {

            // 计算必要数据
            if (viewRadius == 0) {
                updateViewData();
            }

            isAnimating = true;

            // 初始半径
            float beginAnimationRadius = (float) (viewRadius * 0.5);
            // 结束半径
            float endAnimationRadius = viewRadius;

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
    public synchronized void startRippleAnimation(final float beginAnimationRadius, final float endAnimationRadius) {

        // The animator writes through setAnimationRadius, which it finds by this property name.
        rippleAnimator = ObjectAnimator.ofFloat(this, "animationRadius", beginAnimationRadius, endAnimationRadius);
        rippleAnimator.setDuration(rippleAnimationDuration);
        rippleAnimator.setInterpolator(new TelreNixDeceleratedInterpolator(1));
        rippleAnimator.addListener(new BaseAnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {

                // A held press leaves the ripple at full size until release; otherwise the fade
                // starts at once.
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
                // Alpha goes from 18 down to 0 as the animated value falls from 1 to 0, truncated
                // to int.
                currentAlpha = (int) ((Float) valueAnimator.getAnimatedValue() * defaultAlpha);
                ripplePaint.setColor(CommonFunction.convertAlpha(currentAlpha) + rippleColor);
                invalidate();
            }
        });
        valueAnimator.addListener(new BaseAnimatorListener() {

            @Override
            public void onAnimationStart(final Animator animation) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                // onDraw paints nothing more after this, unless a new press has set keepTouch.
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
     * Setter used by the ripple ObjectAnimator; it redraws on each new radius.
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
}
