/*
 * Draws the image through one Matrix kept in step with a scale counter. fitImage sets the matrix
 * to the fitted, centred image and resets scale to 1. zoom multiplies both around a focus point,
 * and drags shift the matrix. fitImage runs on drawable or size changes, and again whenever zoom
 * brings scale back to 1.
 */
package com.telrenix.Tool.File.Image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view for a full-size image: fitted to the view, zoomed by pinching or double tapping
 * (1x to 4x) and moved by dragging.
 */
public class OperableImageView extends ImageView {

    private final Matrix imageMatrix = new Matrix();
    /**
     * Zoom relative to the fitted size; 1 means fitted, and zoom keeps the value within 1 to 4.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleGestureDetector;
    private GestureDetector gestureDetector;

    public OperableImageView(Context context) {
        super(context);
        init(context);
    }

    public OperableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The scroll distances are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                setImageMatrix(imageMatrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // For example, at 1x a double tap zooms to 2x around the tap. At 3x the factor 1/3
                // brings scale back to 1, which refits the image.
                zoom(scale > 1f ? 1f / scale : 2f, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }
        });
    }

    private void zoom(float factor, float focusX, float focusY) {
        // The requested total is clamped and turned back into a step. At scale 3 a factor of 2
        // asks for 6, is held at 4 and becomes 4/3. At scale 1 a factor of 0.5 becomes 1.
        factor = Math.max(1f, Math.min(scale * factor, 4f)) / scale;
        scale *= factor;
        imageMatrix.postScale(factor, factor, focusX, focusY);
        if (scale == 1f) {
            fitImage();
        } else {
            setImageMatrix(imageMatrix);
        }
    }

    // Centres the whole image in the view at scale 1.
    private void fitImage() {
        Drawable drawable = getDrawable();
        // Before layout the size is 0, so the fit is skipped; onSizeChanged repeats it once the
        // size is known.
        if (drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // For example, a 2160x1080 image in a 1080x1920 view fits at 0.5, is drawn at 1080x540,
        // and is moved down (1920 - 540) / 2 = 690 px.
        float fit = Math.min((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
        imageMatrix.setScale(fit, fit);
        imageMatrix.postTranslate((getWidth() - drawable.getIntrinsicWidth() * fit) / 2, (getHeight() - drawable.getIntrinsicHeight() * fit) / 2);
        scale = 1f;
        setImageMatrix(imageMatrix);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true claims the whole gesture, so taps reach performClick only through
        // onSingleTapConfirmed.
        return true;
    }
}
