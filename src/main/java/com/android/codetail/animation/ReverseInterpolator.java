package com.android.codetail.animation;

import android.view.animation.Interpolator;

// Quintic ease-in-out curve applied to the reversed input (|input - 1|).
public class ReverseInterpolator implements Interpolator {

    @Override public float getInterpolation(float input) {
        // Input 0 gives 1 and input 1 gives 0, so the eased curve plays backwards; for example,
        // input 0.25 gives 0.984375.
        float result = Math.abs(input - 1f);
        float posResult = result * 2;
        if (result < 0.5F) {
            // first half: results from 0 to 0.5
            result = 0.5f * posResult * posResult * posResult * posResult * posResult;
        } else {
            // second half: results from 0.5 to 1
            posResult = (result - 0.5f) * 2;
            posResult -= 1;
            result = 0.5f * posResult * posResult * posResult * posResult * posResult + 1;
        }
        return result;
    }

}
