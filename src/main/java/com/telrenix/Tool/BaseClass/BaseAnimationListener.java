package com.telrenix.Tool.BaseClass;

import android.view.animation.Animation;

/**
 * No-op listener, so subclasses override only the callbacks they need.
 */
public class BaseAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
