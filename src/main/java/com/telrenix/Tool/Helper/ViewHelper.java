/*
 * Gives static calls that read or change a View's alpha, scale, position and pivot, each
 * forwarding straight to the matching View method with no checks and no state of its own, so a
 * null view throws on the first call.
 */
package com.telrenix.Tool.Helper;

import android.view.View;

/**
 * Static access to a view's transform properties.
 */
public class ViewHelper {
    public static float getAlpha(View view) {
        return view.getAlpha();
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }

    public static float getScaleX(View view) {
        return view.getScaleX();
    }

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static float getX(View view) {
        return view.getX();
    }

    public static void setX(View view, float x) {
        view.setX(x);
    }

    public static float getY(View view) {
        return view.getY();
    }

    public static void setY(View view, float y) {
        view.setY(y);
    }

    /**
     * Pivot X is in pixels from the view's own left edge and is the point that scaleX grows about,
     * so a pivot of 0 keeps the left edge fixed while the view scales.
     */
    public static void setPivotX(View view, float pivotX) {
        view.setPivotX(pivotX);
    }

    public static void setPivotY(View view, float pivotY) {
        view.setPivotY(pivotY);
    }
}
