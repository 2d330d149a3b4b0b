/*
 * Defines an animator contract that does not depend on any one animation framework.
 * Implementations wrap a concrete animator, return it from get, report through isNativeAnimator
 * whether it is native, and send start, end, cancel and repeat events to each AnimatorListener.
 */
package com.android.codetail.animation;

import android.view.animation.Interpolator;

public abstract class SupportAnimator {

    public interface AnimatorListener {

        void onAnimationStart();

        void onAnimationEnd();

        void onAnimationCancel();

        void onAnimationRepeat();

    }

    abstract public void setInterpolator(Interpolator interpolator);

    abstract public void start();

    abstract public void addListener(AnimatorListener listener);

    abstract public boolean isRunning();

    abstract public void setDuration(int i);

    abstract public Object get();

    abstract public boolean isNativeAnimator();
}
