// Stand-in for the missing part of the vendored photoview library: an ImageView that fits its image
// and lets the user pinch-zoom (1x to 3x) and pan it.
package com.android.photoview.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.android.photoview.photoview.gestures.GestureDetector;
import com.android.photoview.photoview.gestures.OnGestureListener;
import com.android.photoview.photoview.gestures.ScaleDragDetector;

public class PhotoView extends ImageView implements OnGestureListener {

    private static final float MAX_SCALE = 3f;
    private final Matrix baseMatrix = new Matrix();
    private final Matrix suppMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final RectF rect = new RectF();
    private final float[] values = new float[9];
    private final GestureDetector detector;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        detector = new ScaleDragDetector(context);
        detector.setOnGestureListener(this);
        updateBaseMatrix();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // null while ImageView's own constructor sets a src
        if (detector != null) {
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
    }

    // The base matrix fits the image into the view; the user's zoom and pan go into suppMatrix.
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        baseMatrix.setRectToRect(rect, new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        suppMatrix.reset();
        applyMatrix();
    }

    // Keeps the image over the whole view where it is larger and centred where smaller.
    // Returns whether the image had to be held back horizontally (it is at a side edge).
    private boolean applyMatrix() {
        Drawable drawable = getDrawable();
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(suppMatrix);
        rect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawMatrix.mapRect(rect);
        float dx = bound(rect.left, rect.right, getWidth());
        float dy = bound(rect.top, rect.bottom, getHeight());
        suppMatrix.postTranslate(dx, dy);
        drawMatrix.postTranslate(dx, dy);
        setImageMatrix(drawMatrix);
        return Math.abs(dx) > 0.5f;
    }

    private static float bound(float start, float end, int size) {
        if (end - start <= size) {
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        return end < size ? size - end : 0;
    }

    @Override
    public void onDrag(float dx, float dy) {
        if (getDrawable() == null) {
            return;
        }
        suppMatrix.postTranslate(dx, dy);
        // At a side edge the parent (e.g. a ViewPager) may take the gesture.
        boolean atEdge = applyMatrix();
        getParent().requestDisallowInterceptTouchEvent(!atEdge || detector.isScaling());
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        suppMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        float factor = Math.max(1f / scale, Math.min(MAX_SCALE / scale, scaleFactor));
        suppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return detector.onTouchEvent(event);
    }
}
