// Stand-in for the chat SDK (com.easemob): video call media; no media flows, so all figures are zero.
package com.easemob.chat;

import android.view.SurfaceView;

public class EMVideoCallHelper {
    private static final EMVideoCallHelper instance = new EMVideoCallHelper();

    public static EMVideoCallHelper getInstance() {
        return instance;
    }

    public void setSurfaceView(SurfaceView surfaceView) {
    }

    public void onWindowResize(int width, int height, int format) {
    }

    public int getVideoTimedelay() {
        return 0;
    }

    public int getVideoFramerate() {
        return 0;
    }

    public int getVideoLostcnt() {
        return 0;
    }

    public int getLocalBitrate() {
        return 0;
    }

    public int getRemoteBitrate() {
        return 0;
    }
}
