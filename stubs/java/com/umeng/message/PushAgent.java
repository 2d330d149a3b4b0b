// Stand-in for the push SDK (com.umeng.message): no push service is reached, so no message ever
// arrives and the handlers are kept for nothing.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent instance = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return instance;
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler clickHandler) {
    }

    public void enable() {
    }

    public void onAppStart() {
    }
}
