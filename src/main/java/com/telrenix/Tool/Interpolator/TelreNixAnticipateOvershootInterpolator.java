package com.telrenix.Tool.Interpolator;

import android.view.animation.Interpolator;

/**
 * An interpolator where the change starts backward, then flings forward,
 * overshoots the last value and comes back.
 *
 */
public class TelreNixAnticipateOvershootInterpolator implements Interpolator {
    private final float mTension;

    public TelreNixAnticipateOvershootInterpolator() {
        // The default equals tension 2 times the extra factor 1.5, giving 3.
        mTension = 2.0f * 1.5f;
    }

    public TelreNixAnticipateOvershootInterpolator(float tension) {
        mTension = tension * 1.5f;
    }

    /**
     * Here extraTension replaces the fixed 1.5 multiplier used by the other constructors.
     */
    public TelreNixAnticipateOvershootInterpolator(float tension, float extraTension) {
        mTension = tension * extraTension;
    }

    private static float a(float t, float s) {
        return t * t * ((s + 1) * t - s);
    }

    private static float o(float t, float s) {
        return t * t * ((s + 1) * t + s);
    }

    /**
     * The two halves meet at t = 0.5: a(1, s) = 1 and o(-1, s) = -1, so both give 0.5 for any s.
     */
    @Override
    public float getInterpolation(float t) {
        // a(t, s) = t * t * ((s + 1) * t - s)
        // o(t, s) = t * t * ((s + 1) * t + s)
        // f(t) = 0.5 * a(t * 2, tension * extraTension), when t < 0.5
        // f(t) = 0.5 * (o(t * 2 - 2, tension * extraTension) + 2), when t <= 1.0
        return t < 0.5f
                ? 0.5f * a(t * 2.0f, mTension)
                : 0.5f * (o(t * 2.0f - 2.0f, mTension) + 2.0f);
    }
}
