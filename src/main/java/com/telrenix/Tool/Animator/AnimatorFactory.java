/*
 * Wraps one AnimatorSet and lets callers chain ObjectAnimators into it through playTogether. The
 * builder only returns a new instance, and getAnimatorSet hands out the set for starting.
 */
package com.telrenix.Tool.Animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

public class AnimatorFactory {
	private AnimatorSet animatorSet;

	public AnimatorFactory() {
		this.animatorSet = new AnimatorSet();
	}

	public AnimatorSet getAnimatorSet() {
		return animatorSet;
	}

	public AnimatorFactory AddObjectAnimator(ObjectAnimator ObjectAnimator) {
		animatorSet.playTogether(ObjectAnimator);
		return this;
	}

	public static class AnimatorFactoryBuilder {
		public static AnimatorFactory Build() {
			return new AnimatorFactory();
		}
	}
}
