/*
 * One nested holder with the two styles of the ripple image-selection animation: centred, or at
 * the touch point.
 */
package com.telrenix.Tool.Data;

public class RippleAnimationData {

    //波纹图片选择动画样式
    public class RippleImageAnimationStyle{
        public static final int animationInCenter = 0;
        public static final int animationInTouch = 1;
    }
}
