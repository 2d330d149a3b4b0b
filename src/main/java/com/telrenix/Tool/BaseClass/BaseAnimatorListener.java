package com.telrenix.Tool.BaseClass;

import android.animation.Animator;

/**
 * No-op listener, so subclasses override only the callbacks they need. changeState tells the
 * listener whether the animation it follows changes the state of the view it moves.
 */
public class BaseAnimatorListener implements Animator.AnimatorListener {
    protected boolean changeState;

    public void setChangeState(boolean changeState) {
        this.changeState = changeState;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
