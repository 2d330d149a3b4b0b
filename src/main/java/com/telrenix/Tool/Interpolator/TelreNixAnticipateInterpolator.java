package com.telrenix.Tool.Interpolator;

import android.view.animation.Interpolator;

/**
 * An interpolator where the change starts backward then flings forward.
 *
 */
public class TelreNixAnticipateInterpolator implements Interpolator {
    /**
     * Tension sets the depth of the backward dip. The default of 2 gives f(0.5) = 0.25 * (1.5 - 2)
     * = -0.125 and f(1) = 1.
     */
    private final float mTension;

    public TelreNixAnticipateInterpolator() {
        mTension = 2.0f;
    }

    public TelreNixAnticipateInterpolator(float tension) {
        mTension = tension;
    }

    @Override
    public float getInterpolation(float t) {
        // a(t) = t * t * ((tension + 1) * t - tension)
        return t * t * ((mTension + 1) * t - mTension);
    }
}
