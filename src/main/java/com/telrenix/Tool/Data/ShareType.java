/*
 * Int codes for what is being shared: a track, a Behavior item, or the app itself.
 */
package com.telrenix.Tool.Data;

/**
 * 分享类型
 */
public class ShareType {

    public static final int ShareMusic = 0;
    public static final int ShareBehavior = 1;
    public static final int ShareSoftware = 2;
}
