/*
 * Reports whether the device runs at least Android 4.4 KitKat (API 19) or Android 5.0 Lollipop
 * (API 21).
 */
package com.telrenix.Tool.Function;

import android.os.Build;

/**
 * System version checks.
 */
public class VersionFunction {
    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean hasLOLLIPOP() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
