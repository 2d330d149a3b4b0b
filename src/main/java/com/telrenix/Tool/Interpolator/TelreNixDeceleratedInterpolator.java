package com.telrenix.Tool.Interpolator;

import android.view.animation.Interpolator;

/**
 * An interpolator where the rate of change starts out quickly and
 * then decelerates.
 *
 */
public class TelreNixDeceleratedInterpolator implements Interpolator {
    private float mFactor = 1.0f;

    public TelreNixDeceleratedInterpolator() {
    }

    public TelreNixDeceleratedInterpolator(float factor) {
        mFactor = factor;
    }

    /**
     * Factor 1 uses a plain square, which avoids pow but gives the same result. t = 0.5 gives
     * 0.75, or 0.9375 with factor 2.
     */
    @Override
    public float getInterpolation(float input) {
        // o(t) = 1 - (1 - t) * (1 - t) for factor == 1
        // o(t) = 1 - (1 - t) ^ (2 * factor) otherwise
        return (mFactor == 1.0f) ? (1.0f - (1.0f - input) * (1.0f - input))
                : (float)(1.0 - Math.pow((1.0f - input), 2 * mFactor));
    }
}
