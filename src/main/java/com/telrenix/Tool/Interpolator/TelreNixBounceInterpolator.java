package com.telrenix.Tool.Interpolator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;

/**
 * An interpolator where the change bounces at the end.
 */
public class TelreNixBounceInterpolator implements Interpolator {

    public TelreNixBounceInterpolator() {
    }

    public TelreNixBounceInterpolator(Context context, AttributeSet attrs) {
        this();
    }

    private static float bounce(float t) {
        return t * t * 8.0f;
    }

    @Override
    public float getInterpolation(float t) {
        // _b(t) = t * t * 8
        // bs(t) = _b(t) for t < 0.3535
        // bs(t) = _b(t - 0.54719) + 0.7 for t < 0.7408
        // bs(t) = _b(t - 0.8526) + 0.9 for t < 0.9644
        // bs(t) = _b(t - 1.0435) + 0.95 for t <= 1.0
        // b(t) = bs(t * 1.1226)
        t *= 1.1226f;
        // Input is stretched by 1.1226, so t = 1 becomes 1.1226 and gives 8 * 0.0791^2 + 0.95 ≈ 1.
        // Segments join near 1 and dip to 0.7, 0.9 and 0.95.
        if (t < 0.3535f) return bounce(t);
        else if (t < 0.7408f) return bounce(t - 0.54719f) + 0.7f;
        else if (t < 0.9644f) return bounce(t - 0.8526f) + 0.9f;
        else return bounce(t - 1.0435f) + 0.95f;
    }
}
