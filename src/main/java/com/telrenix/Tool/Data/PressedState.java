/*
 * Gesture states for a forced-indent touch, numbered 1 to 4, so an int field left at its default
 * of 0 matches none of them.
 */
package com.telrenix.Tool.Data;

/**
 * 强制缩进的手势状态
 */
public class PressedState {

    //强制缩进的手势状态,0为default
    public static final int PressedDown = 1;
    public static final int PressedDone = 2;
    public static final int PressedMoveHorizontal = 3;
    public static final int PressedMoveVertical = 4;
}
