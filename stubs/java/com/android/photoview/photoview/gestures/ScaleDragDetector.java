// Stand-in for the missing part of the vendored photoview library: a GestureDetector that reports
// pinch scaling and drags (flings are not reported).
package com.android.photoview.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

public class ScaleDragDetector implements GestureDetector {

    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private OnGestureListener listener;
    private float lastX, lastY;
    private boolean dragging, skipMove;

    public ScaleDragDetector(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                    return false;
                }
                listener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    @Override
    public void setOnGestureListener(OnGestureListener onGestureListener) {
        listener = onGestureListener;
    }

    // Drags follow the average of the pointers, so a pinch that also moves pans the image.
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        float x = 0, y = 0;
        int count = event.getPointerCount();
        for (int i = 0; i < count; i++) {
            x += event.getX(i) / count;
            y += event.getY(i) / count;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the next move has one pointer less, so its average starts afresh
                skipMove = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - lastX, dy = y - lastY;
                if (skipMove) {
                    skipMove = false;
                } else if (!dragging && Math.sqrt(dx * dx + dy * dy) < touchSlop) {
                    return true;
                } else {
                    dragging = true;
                    listener.onDrag(dx, dy);
                }
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }
}
