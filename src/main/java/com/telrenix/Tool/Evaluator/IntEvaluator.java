/*
 * Interpolates Integer animation values linearly, truncating the result: fraction 0.5 between 0
 * and 3 yields 1.
 */
package com.telrenix.Tool.Evaluator;

import android.animation.TypeEvaluator;

public class IntEvaluator implements TypeEvaluator<Integer>
{
    @Override
    public Integer evaluate(float fraction, Integer startValue, Integer endValue)
    {
        return (int)(startValue + (endValue - startValue) * fraction);
    }
}
