/*
 * Maps headset and media key presses to music actions: hook and play/pause presses are counted for
 * the control thread, while next and previous act at once.
 */
package com.telrenix.Tool.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Thread.CatchWiredHeadsetControlThread;

/**
 * Headset line control. Presses of the hook key are counted and acted on by
 * CatchWiredHeadsetControlThread (1 play/pause, 2 next, 3 or more previous).
 */
public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent keyEvent = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Each press sends a down event and an up event; acting only on down counts one press
        // once.
        if (keyEvent == null || keyEvent.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                Variable.hookPressedNumber++;
                CatchWiredHeadsetControlThread.startThread();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                MusicFunction.next();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                MusicFunction.previous();
                break;
        }
        // When the broadcast is ordered, every key event that gets this far is consumed, handled
        // or not, so other media receivers don't see it.
        if (isOrderedBroadcast()) {
            abortBroadcast();
        }
    }
}
