/*
 * Concrete indicator that animates by rotation. In the start layout, pulling fills the progress
 * ring in proportion to the pull and flips refreshStateImage half a turn once the pull passes the
 * full scale. In the end layout, refreshImage turns with the pull. During a refresh, refreshImage
 * spins without stopping, and finishRefresh stops it and switches the start layout to its finished
 * icon.
 */
package com.android.PullToRefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.android.PullToRefresh.library.PullToRefreshBase.Mode;
import com.android.PullToRefresh.library.PullToRefreshBase.Orientation;
import com.telrenix.R;

public class RotateLoadingLayout extends LoadingLayout {

    /**
     * One full turn per second around the view centre, repeating until finishRefresh clears it.
     */
    private final Animation rotateLoadingAnimation;
    /**
     * Read from attribute index 14, default true; when false, the end layout's image stays
     * unrotated while pulling.
     */
    private boolean rotateImageWhenPulling;

    static final int FLIP_ANIMATION_DURATION = 200;
    private final Animation flipRotateAnimation, flipResetRotateAnimation;

    public RotateLoadingLayout(Context context, final Mode mode, final Orientation scrollDirection,
                               TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        rotateImageWhenPulling = attrs.getBoolean(14, true);

        rotateLoadingAnimation = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateLoadingAnimation.setInterpolator(animationInterpolator);
        rotateLoadingAnimation.setDuration(1000L);
        rotateLoadingAnimation.setRepeatCount(Animation.INFINITE);
        rotateLoadingAnimation.setRepeatMode(Animation.RESTART);

        // Flip direction depends on the mode: -180 for the start layout, 180 otherwise; fillAfter
        // holds the end angle until another animation or clearAnimation replaces it.
        final int animR = mode == Mode.PULL_FROM_START ? -180 : 180;
        flipRotateAnimation = new RotateAnimation(0, animR, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipRotateAnimation.setInterpolator(animationInterpolator);
        flipRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        flipRotateAnimation.setFillAfter(true);

        // Turns back from the flipped angle to 0 over the same 200 ms.
        flipResetRotateAnimation = new RotateAnimation(animR, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        flipResetRotateAnimation.setInterpolator(animationInterpolator);
        flipResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        flipResetRotateAnimation.setFillAfter(true);
    }

    @Override
    public void onLoadingDrawableSet(Drawable imageDrawable) {
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
        // Only the magnitude is used, so a negative scale such as -0.3 behaves like 0.3.
        if(scaleOfLayout<0){
            scaleOfLayout=-scaleOfLayout;
        }
        if(isStartLayout) {
            if(scaleOfLayout<=1.0f) {
                // The ring fills in proportion to the pull, e.g. 0.42 gives progress 42; the
                // finished icon is swapped back for refreshStateImage here.
                refreshProgressBar.setCurrentProgress((long) (maxLoadingProgress * scaleOfLayout));
                if (refreshStateImage.getVisibility() == View.GONE) {
                    refreshStateImage.setVisibility(View.VISIBLE);
                }

                if (refreshFinishImage.getVisibility() == View.VISIBLE) {
                    refreshFinishImage.setVisibility(View.GONE);
                }

                // Plays the reverse flip only when an animation is already attached and it is not
                // the reverse flip itself, so an unflipped image is not animated and the reverse
                // flip does not restart on each pull step.
                if (refreshStateImage.getAnimation() != null && flipResetRotateAnimation != refreshStateImage.getAnimation()) {
                    refreshStateImage.startAnimation(flipResetRotateAnimation);
                }
            }else{
                // Past the full scale the ring is clamped to 100 and the flip starts only once,
                // since restarting it on every pull step would replay it.
                if(refreshProgressBar.getCurrentProgress()!=maxLoadingProgress){
                    refreshProgressBar.setCurrentProgress(maxLoadingProgress);
                }
                if (flipRotateAnimation != refreshStateImage.getAnimation()) {
                    refreshStateImage.startAnimation(flipRotateAnimation);
                }
            }
        }else {
            // Rotation follows the pull, e.g. 0.25 gives 90 degrees; values above 1 keep turning
            // past a full circle.
            float angle = rotateImageWhenPulling ? 360F * scaleOfLayout : 0F;
            refreshImage.setRotation(angle);
        }
    }

    @Override
    protected void pullToRefreshImpl() {
    }

    @Override
    protected void releaseToRefreshImpl() {
    }

    @Override
    protected void beginRefresh() {
        // The start layout swaps the progress ring for the spinning image; the end layout already
        // shows refreshImage from reset.
        if(isStartLayout) {
            refreshImage.setVisibility(View.VISIBLE);
            refreshStateImage.setVisibility(View.VISIBLE);
            refreshProgressBar.setVisibility(View.GONE);
        }
        refreshImage.startAnimation(rotateLoadingAnimation);
    }

    @Override
    protected void finishRefresh() {
        // Stops the spin and clears the flip, so the next pull starts with refreshStateImage
        // unflipped and plays no reverse flip.
        refreshImage.clearAnimation();
        resetImageRotation();
        if(isStartLayout) {
            refreshImage.setVisibility(View.GONE);
            refreshStateImage.setVisibility(View.GONE);
            refreshProgressBar.setVisibility(View.VISIBLE);
            // These settings override reset's visibilities because reset calls this method last;
            // the next pull at a scale of 1 or less hides the finished icon again.
            refreshFinishImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.g_icon_loading;
    }

    private void resetImageRotation() {
            refreshImage.setRotation(0f);
            refreshStateImage.clearAnimation();
    }
}
