package com.telrenix.Tool.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrenix.Tool.Activity.Lock.LockActivity;
import com.telrenix.Tool.Function.MusicFunction;

/**
 * Turning the screen off while music plays opens the lock screen player.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction()) && MusicFunction.isPlaying()) {
            LockActivity.start();
        }
    }
}
