// Stand-in for the push SDK (com.umeng.message): the device is never registered with the push
// service, so its registration id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}
