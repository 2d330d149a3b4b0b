// Stand-in for the music catalog SDK (its REST client): the SDK's log.
package com.selvanix.core.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "MusicSDK";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void v(String msg) {
        Log.v(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
