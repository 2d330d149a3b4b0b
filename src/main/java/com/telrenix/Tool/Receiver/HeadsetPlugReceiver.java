package com.telrenix.Tool.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrenix.Tool.Function.MusicFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.Recorder.RecorderEngine;

/**
 * Wired headset plugged: voice commands are listened for. Unplugged: listening stops and the
 * music pauses.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // "state" is 1 when plugged in, 0 when removed.
        boolean plugged = intent.getIntExtra("state", 0) == 1;
        if (plugged != Variable.isWiredHeadsetOn) {
            Variable.isWiredHeadsetOn = plugged;
            if (plugged) {
                RecorderEngine.getInstance().startRecordCommand();
            } else {
                RecorderEngine.getInstance().stopRecordCommand();
                MusicFunction.StopMusic();
            }
        }
    }
}
