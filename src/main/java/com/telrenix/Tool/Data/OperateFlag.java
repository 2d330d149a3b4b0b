/*
 * Two int flags that tell whether an operation came from a headset control (0) or was done by hand
 * (1).
 */
package com.telrenix.Tool.Data;

public class OperateFlag {

    //耳机操作，手动操作
    public static final int ByHeadset = 0;
    public static final int ByHand = 1;
}
