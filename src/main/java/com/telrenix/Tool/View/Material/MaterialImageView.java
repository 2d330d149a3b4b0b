/*
 * An ImageView that draws its bitmap either as plain ImageView content, as a rounded rectangle or
 * as a circle, and paints a translucent grey ripple when touched. Each image setter stores a
 * bitmap, and updateView turns it into a BitmapShader with a center-crop matrix sized to the view;
 * onDraw fills the chosen shape with that shader and then draws the ripple circle. A press starts
 * a radius animation; release, or the end of that animation, starts an alpha fade, and a click
 * counted on release fires only when the fade ends. Touch handling and animator callbacks
 * coordinate through the shared isAnimating, keepTouch and performClick flags.
 */
package com.telrenix.Tool.View.Material;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.facebook.rebound.SimpleSpringListener;
import com.facebook.rebound.Spring;
import com.facebook.rebound.SpringConfig;
import com.facebook.rebound.SpringSystem;
import com.telrenix.Tool.BaseClass.BaseAnimatorListener;
import com.telrenix.Tool.Data.RippleAnimationData;
import com.telrenix.Tool.Evaluator.FloatEvaluator;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.ImageFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Interpolator.TelreNixDeceleratedInterpolator;
import com.telrenix.Tool.Interpolator.TelreNixLinearInterpolator;

public class MaterialImageView extends ImageView {
    /**
     * Peak ripple alpha, passed to CommonFunction.convertAlpha; the fade scales it down to 0.
     */
    private final int defaultAlpha = 32;
    private final int rippleAnimationDuration = 200;
    private final int alphaAnimationDuration = 175;
    private final Path ripplePath = new Path();
    private final Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bitmapRect = new RectF();
    private final Matrix bitmapShaderMatrix = new Matrix();
    private Bitmap bitmap;
    private Spring spring;
    private BitmapShader bitmapShader;
    private SpringSystem springSystem;
    /**
     * Holds the most recent radius animator; a new one is created on each ripple.
     */
    private ObjectAnimator rippleAnimator;
    private float touchSlop;
    private float downX, downY;
    private float xCenter, yCenter;
    /**
     * Current ripple radius, written by the animator through setAnimationRadius.
     */
    private float animationRadius;
    /**
     * Radius the ripple grows from: 20% of viewRadius.
     */
    private float startAnimationRadius;
    private float viewRadius;
    private RectF outerRect;
    private int roundX, roundY;
    private int currentAlpha;
    // 0: plain image, 1: rounded rectangle, 2: circle
    private int showType;
    /**
     * Set when an image arrives before init has run, so init can replay updateView.
     */
    private boolean setImageBeforeInit;
    private boolean init;
    /**
     * True from ACTION_DOWN until release, cancel or a drag beyond touchSlop; while true the
     * ripple stays drawn and a release may count as a click.
     */
    private boolean keepTouch;
    private boolean isAnimating;
    /**
     * A click waiting to be delivered when the fade animation ends.
     */
    private boolean performClick;
    private boolean disableAnimation;
    private boolean enableSpring;
    private boolean touchable;
    // 0: ripple from the view center, 1: ripple from the touch point
    private int rippleImageAnimationStyle;
    /**
     * RGB only, with no alpha byte; each color is built by adding the converted alpha to it.
     */
    private static final int rippleColor = 0xCCCCCC;


    public MaterialImageView(Context context) {
        super(context);
        init();
    }

    public MaterialImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * An image set while the superclass constructor runs arrives with init still false; updateView
     * then only raises setImageBeforeInit, and this method replays it.
     */
    private void init() {
        init = true;
        touchable = true;
        disableAnimation = false;
        isAnimating = false;
        performClick = false;
        enableSpring = false;
        // Corner radii in pixels for the rounded-rectangle shape.
        roundX = roundY = 15;

        // Platform distance that separates a tap from a drag in onTouchEvent.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        rippleImageAnimationStyle = RippleAnimationData.RippleImageAnimationStyle.animationInCenter;

        ripplePaint.setStyle(Paint.Style.FILL);
        if (setImageBeforeInit) {
            updateView();
            setImageBeforeInit = false;
        }
        showType = 0;
        springSystem = SpringSystem.create();
        spring = springSystem.createSpring()
                .setSpringConfig(SpringConfig.fromOrigamiTensionAndFriction(1, 6));
        // The spring animates the whole view's alpha; it only moves when updateView sets an end
        // value with enableSpring on.
        spring.addListener(new SimpleSpringListener() {
            @Override
            public void onSpringUpdate(Spring spring) {
                MaterialImageView.this.setAlpha((float) spring.getCurrentValue());
            }
        });
    }
    public void setShowType(int showType){
        this.showType = showType;
        // Only a redraw is needed, because the shader is kept ready for every shape.
        this.invalidate();
    }

    private void updateCenterPoint() {
        xCenter = getWidth() / 2.0f;
        yCenter = getHeight() / 2.0f;
    }

    private void updateViewData() {
        updateCenterPoint();
        // For example, a 200x100 view gives a center of (100, 50), a viewRadius of 100 and a start
        // radius of 20.
        viewRadius = Math.max(xCenter, yCenter);
        outerRect = new RectF(0, 0, getWidth(), getHeight());
        startAnimationRadius = (float) (viewRadius * 0.2);
    }

    private void updateView() {
        if (!init) {
            setImageBeforeInit = true;
        } else {
            // A null bitmap, such as one from a null drawable, leaves the shader and geometry
            // unchanged.
            if (bitmap != null) {
                if (enableSpring) {
                    setAlpha(0.0f);
                    spring.setCurrentValue(0);
                    spring.setEndValue(1);
                }
                updateViewData();
                // CLAMP repeats edge pixels if the scaled bitmap ever falls short of the view.
                bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
                bitmapPaint.setShader(bitmapShader);
                bitmapRect.set(0, 0, getWidth(), getHeight());
                updateBitmapShaderMatrix();
                invalidate();
            }
        }
    }

    // Scales the bitmap to cover the view (center crop) and centers it
    private void updateBitmapShaderMatrix() {
        int bitmapHeight = bitmap.getHeight();
        int bitmapWidth = bitmap.getWidth();
        float scale;
        float dx = 0, dy = 0;

        bitmapShaderMatrix.set(null);

        // Compares aspect ratios without dividing. A 400x200 bitmap in a 100x100 view gives 40000
        // > 20000, so scale = 100/200 = 0.5, the scaled width is 200 and dx = -50, cropping 50
        // pixels from each side.
        if (bitmapWidth * bitmapRect.height() > bitmapRect.width() * bitmapHeight) {
            scale = bitmapRect.height() / bitmapHeight;
            dx = (bitmapRect.width() - bitmapWidth * scale) * 0.5f;
        } else {
            scale = bitmapRect.width() / bitmapWidth;
            dy = (bitmapRect.height() - bitmapHeight * scale) * 0.5f;
        }

        bitmapShaderMatrix.setScale(scale, scale);
        // The offsets are cast to whole pixels before being applied to the shader.
        bitmapShaderMatrix.postTranslate((int) (dx + 0.5f), (int) (dy + 0.5f));
        bitmapShader.setLocalMatrix(bitmapShaderMatrix);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader matrix and the ripple geometry depend on the view size, so both are rebuilt
        // here.
        updateView();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateView();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The drawable is converted to a bitmap because the shader draws from a Bitmap.
        bitmap = ImageFunction.GetBitmapFromDrawable(drawable);
        updateView();
    }

    @Override
    public void setImageResource(int resourceId) {
        super.setImageResource(resourceId);
        bitmap = ImageFunction.GetBitmapFromDrawable(getDrawable());
        updateView();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = ImageFunction.GetBitmapFromDrawable(getDrawable());
        updateView();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // With no drawable, neither the image nor the ripple is drawn.
        if (getDrawable() != null) {
            switch (showType) {
                case 0:
                    // Type 0 uses ImageView's own drawing and scaleType; the shader paints only
                    // types 1 and 2.
                    super.onDraw(canvas);
                    break;
                case 1:
                    canvas.drawRoundRect(outerRect, roundX, roundY, bitmapPaint);
                    break;
                case 2:
                    canvas.drawCircle(getWidth() / 2, getHeight() / 2, Math.min(xCenter, yCenter), bitmapPaint);
                    break;
            }
            // The ripple stays visible while any animation runs or while the finger is still held
            // down.
            if (isAnimating || keepTouch) {
                try {
                    ripplePath.reset();
                    float drawX, drawY;
                    // Touch style centers the ripple on the press point; any other style uses the
                    // view center.
                    switch (rippleImageAnimationStyle) {
                        case RippleAnimationData.RippleImageAnimationStyle.animationInTouch:
                            drawX = downX;
                            drawY = downY;
                            break;
                        default:
                            drawX = xCenter;
                            drawY = yCenter;
                            break;
                    }
                    ripplePath.addCircle(drawX, drawY, animationRadius, Path.Direction.CW);
                    canvas.clipPath(ripplePath);
                    canvas.drawCircle(drawX, drawY, animationRadius, ripplePaint);
                } catch (Exception ex) {
                    // Drawing errors are logged so that one bad frame does not throw out of
                    // onDraw.
                    LogFunction.error("绘制波纹异常", ex);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isConsume = true;
        if (disableAnimation) {
            isConsume = super.onTouchEvent(event);
        } else if (touchable && isEnabled()) {
            // Computed before the switch; on ACTION_DOWN they refer to the previous press and are
            // ignored.
            float moveX = downX - event.getX();
            float moveY = downY - event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    keepTouch = true;
                    prepareRippleAnimation();
                    // DOWN and UP return without calling super, so ImageView's own click handling
                    // never sees them; clicks arrive only through performClick after the fade.
                    return isConsume;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // CANCEL ends the ripple like UP, but only an UP that stayed within slop
                    // (Manhattan distance) is counted as a click.
                    if (event.getAction() == MotionEvent.ACTION_UP && keepTouch && Math.abs(moveX) + Math.abs(moveY) < (touchSlop)) {
                        performClick = true;
                    }
                    // If the expansion already ended while the finger was held, isAnimating is
                    // false and the fade starts here; otherwise the running ripple's end callback
                    // sees keepTouch false and fades.
                    if (!isAnimating && keepTouch) {
                        startAlphaAnimation();
                        invalidate();
                    }
                    keepTouch = false;
                    return isConsume;
                case MotionEvent.ACTION_MOVE:
                    // Dragging beyond slop ends the hold, so the later release cannot count as a
                    // click.
                    if (keepTouch && Math.abs(moveX) + Math.abs(moveY) > (touchSlop)) {
                        keepTouch = false;
                        invalidate();
                    }
                    break;
            }
            isConsume = super.onTouchEvent(event);
        } else {
            // With touch disabled or the view disabled, the event is left for other views.
            isConsume = false;
        }
        return isConsume;
    }


    /**
     * Ignored while any ripple or fade is running, so repeated taps do not restart it.
     */
    protected synchronized void prepareRippleAnimation() {
        if (!isAnimating) {
            isAnimating = true;
            float beginAnimationRadius = startAnimationRadius;
            float endAnimationRadius = viewRadius;
            switch (showType) {
                case 0:
                    // 1.42 is just over √2, so a center ripple reaches the corners; in a 100x100
                    // view, 50 × 1.42 = 71 against a corner distance of about 70.7. The circle
                    // shape keeps viewRadius.
                    endAnimationRadius = viewRadius * 1.42f;
                    break;
                case 1:
                    endAnimationRadius = viewRadius * 1.375f;
                    break;
            }
            switch (rippleImageAnimationStyle) {
                case RippleAnimationData.RippleImageAnimationStyle.animationInTouch:
                    endAnimationRadius = viewRadius * 2;
                    break;
            }
            ripplePaint.setColor(CommonFunction.convertAlpha(defaultAlpha) + rippleColor);
            startRippleAnimation(beginAnimationRadius, endAnimationRadius);
        }
    }

    public synchronized void startRippleAnimation(float beginAnimationRadius, float endAnimationRadius) {
        // The animator writes the value by property name, which resolves to setAnimationRadius.
        rippleAnimator = ObjectAnimator.ofFloat(this, "animationRadius", new float[]{beginAnimationRadius, endAnimationRadius});
        rippleAnimator.setDuration(rippleAnimationDuration);
        rippleAnimator.setInterpolator(new TelreNixDeceleratedInterpolator(1));
        rippleAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // While the finger is still down, the full-size ripple stays drawn and isAnimating
                // is cleared so that the release starts the fade.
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

    private synchronized void startAlphaAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1f, 0f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Alpha falls from 32 to 0 over 175 ms; at an animated value of 0.5 it is 16.
                currentAlpha = (int) ((float) animation.getAnimatedValue() * defaultAlpha);
                ripplePaint.setColor(CommonFunction.convertAlpha(currentAlpha) + rippleColor);
                invalidate();
            }
        });
        valueAnimator.addListener(new BaseAnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The click listener runs only after the ripple has fully faded.
                if (performClick) {
                    MaterialImageView.this.performClick();
                    performClick = false;
                }
                // Clearing this lets the next press start a new ripple.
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
     * Called by reflection from the radius ObjectAnimator, hence no direct callers.
     */
    @SuppressWarnings("unused")
    public void setAnimationRadius(float animationRadius) {
        this.animationRadius = animationRadius;
        invalidate();
    }

    /**
     * No method here sets touchable back to true.
     */
    public void disableTouch(){touchable = false;}

    public void disableAnimation() {
        // Once set, every touch goes straight to ImageView with no ripple.
        this.disableAnimation = true;
    }

    public void enableSpring() {
        // Affects only later updateView calls, which fade the view in from alpha 0 to 1.
        this.enableSpring = true;
    }

    public void setAnimationStyle(int rippleImageAnimationStyle) {
        this.rippleImageAnimationStyle = rippleImageAnimationStyle;
    }

    /**
     * Triggers a click from code. keepTouch is false, so the ripple's end starts the fade, which
     * then calls performClick. If a ripple is already running, only the flag is set, and the
     * running fade delivers the click.
     */
    public void onClick() {
        performClick = true;
        prepareRippleAnimation();
    }
}
