package com.telrenix.Tool.Function;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * 动画相关
 */
public class AnimatorFunction {

    /**
     * 获取View因子动画运行时间
     * @param changeState View改变状态
     * @param slideProgress 滑动偏移量
     * @param animatorSetDuration 动画整套运行时间
     * @return 获取View应赋予的动画运行时间
     */
    public static int GetAnimatorSetDuration(boolean changeState, float slideProgress, int animatorSetDuration) {
        // Duration is total * |1 - progress/2|, floored at 10% of the total. With a total of 500:
        // progress 0.4 gives 400, progress 1 gives 250, progress 2 gives 0 and is raised to 50.
        int minAnimatorSetDuration = (int) (animatorSetDuration * 0.1);
        int duration = (int) (animatorSetDuration * Math.abs(1F - slideProgress / 2F));
        if (duration < minAnimatorSetDuration) {
            duration = minAnimatorSetDuration;
        }

        return duration;
    }

    /**
     *
     * @param view 执行动画的目标View
     * @param scaleX X方向的缩放系数，slideProgress取值决定该值取值
     * @param duration 动画运行时间
     * @return 返回 ObjectAnimator对象
     */
    public static ObjectAnimator BuildScaleXObjectAnimator(View view, float scaleX, int duration) {
        // Same as the four-argument form with no start delay.
        return BuildScaleXObjectAnimator(view, scaleX, duration, 0);
    }

    /**
     *
     * @param view 执行动画的目标View
     * @param scaleX X方向的缩放系数，slideProgress取值决定该值取值
     * @param duration 动画运行时间
     * @param startDelay 动画开始前额外延迟时间
     * @return 返回 ObjectAnimator对象
     */
    public static ObjectAnimator BuildScaleXObjectAnimator(View view, float scaleX, int duration, int startDelay) {
        // The property name must match a View setter (scaleX -> setScaleX). Only the end value is
        // given, so the animation starts from the view's current value.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleX", scaleX).setDuration(duration);
        objectAnimator.setStartDelay(startDelay);
        return objectAnimator;
    }

    /**
     *
     * @param view 执行动画的目标View
     * @param scaleY Y方向的缩放系数，slideProgress取值决定该值取值
     * @param duration 动画运行时间
     * @return 返回 ObjectAnimator对象
     */
    public static ObjectAnimator BuildScaleYObjectAnimator(View view, float scaleY, int duration) {
        return BuildScaleYObjectAnimator(view, scaleY, duration, 0);
    }

    /**
     *
     * @param view 执行动画的目标View
     * @param scaleY Y方向的缩放系数，slideProgress取值决定该值取值
     * @param duration 动画运行时间
     * @param startDelay 动画开始前额外延迟时间
     * @return 返回 ObjectAnimator对象
     */
    public static ObjectAnimator BuildScaleYObjectAnimator(View view, float scaleY, int duration, int startDelay) {
        // Same as the scaleX builder, but for setScaleY.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "scaleY", scaleY).setDuration(duration);
        objectAnimator.setStartDelay(startDelay);
        return objectAnimator;
    }

    /**
     * 创建View透明因子的ObjectAnimator动画对象
     * @param view 执行动画的目标View
     * @param alpha 透明度因子，slideProgress取值决定该值取值
     * @param duration 动画运行时间
     * @return 返回 ObjectAnimator对象
     */
    public static ObjectAnimator BuildAlphaObjectAnimator(View view, float alpha, int duration) {
        // Animates from the current alpha to the given value; 0 is transparent and 1 is opaque.
        return ObjectAnimator.ofFloat(view, "alpha", alpha).setDuration(duration);
    }

    /**
     * 创建View X坐标因子的ObjectAnimator动画对象
     * @param view 执行动画的目标View
     * @param rate X坐标因子，slideProgress取值决定该值取值
     * @param duration 动画运行时间
     * @return 返回 ObjectAnimator对象
     */
    public static ObjectAnimator BuildXTranslationObjectAnimator(View view, float rate, int duration) {
        // "x" is the absolute position, left plus translationX, not the translation alone.
        return ObjectAnimator.ofFloat(view, "x", rate).setDuration(duration);
    }

    /**
     * 创建View Y坐标因子的ObjectAnimator动画对象
     * @param view 执行动画的目标View
     * @param y Y坐标因子，slideProgress取值决定该值取值
     * @param duration 动画运行时间
     * @return 返回 ObjectAnimator对象
     */
    public static ObjectAnimator BuildYTranslationObjectAnimator(View view, float y, int duration) {
        // "y" is the absolute position, top plus translationY.
        return ObjectAnimator.ofFloat(view, "y",  y).setDuration(duration);
    }

    /**
     * 创建View Y轴3D旋转因子的ObjectAnimator动画对象
     * @param view 执行动画的目标View
     * @param rotationValue Y轴3D旋转因子，slideProgress取值决定该值取值
     * @param duration 动画运行时间
     * @return 返回 ObjectAnimator对象
     */
    public static ObjectAnimator Build3DYObjectAnimator(View view, float rotationValue, int duration) {
        // The rotation around the Y axis is in degrees.
        return ObjectAnimator.ofFloat(view, "rotationY", rotationValue).setDuration(duration);
    }
}
