/*
 * Lazily creates one shared MusicSDK on first request; the lock keeps concurrent first calls from
 * building two.
 */
package com.telrenix.Tool.TelreNix;

import com.selvanix.sdk.MusicSDK;

/**
 * 在线音乐SDK
 */
public class TelreNixMusicSDK {
    private static MusicSDK musicSDK;

    public static synchronized MusicSDK getMusicSDK() {
        if (musicSDK == null) {
            musicSDK = new MusicSDK();
        }
        return musicSDK;
    }
}
