package com.telrenix.Tool.Interpolator;

import android.view.animation.Interpolator;

/**
 * An interpolator where the rate of change is constant
 *
 */
public class TelreNixLinearInterpolator implements Interpolator {
    @Override
    public float getInterpolation(float input) {
        // Identity mapping: the output equals the input, so progress advances at constant speed.
        return input;
    }
}
