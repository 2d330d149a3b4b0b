/*
 * Contract for a touch detector that reports scale and drag state and feeds a listener.
 */
package com.android.photoview.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {
    boolean isScaling();
    boolean isDragging();
    void setOnGestureListener(OnGestureListener onGestureListener);
    boolean onTouchEvent(MotionEvent event);
}
