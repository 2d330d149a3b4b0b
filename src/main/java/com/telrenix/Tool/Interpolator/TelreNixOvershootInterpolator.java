package com.telrenix.Tool.Interpolator;

import android.view.animation.Interpolator;

/**
 * An interpolator where the change flings forward and overshoots the last value
 * then comes back.
 *
 */
public class TelreNixOvershootInterpolator implements Interpolator {
    private final float mTension;

    public TelreNixOvershootInterpolator() {
        mTension = 2.0f;
    }

    public TelreNixOvershootInterpolator(float tension) {
        mTension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        // _o(t) = t * t * ((tension + 1) * t + tension)
        // o(t) = _o(t - 1) + 1
        t -= 1.0f;
        // With tension 2, t = 0 gives 0 and t = 1 gives 1, with a peak of about 1.13 near t =
        // 0.56.
        return t * t * ((mTension + 1) * t + mTension) + 1.0f;
    }
}
