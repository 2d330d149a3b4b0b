/*
 * Interpolates Float animation values linearly; fraction 0.25 between 0 and 8 yields 2.
 */
package com.telrenix.Tool.Evaluator;

import android.animation.TypeEvaluator;

public class FloatEvaluator implements TypeEvaluator<Float>
{
    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue)
    {
        return startValue + (endValue - startValue) * fraction;
    }
}
