/*
 * Handles an incoming call broadcast: looks up the caller by chat user name, stops music, and
 * opens the video or voice call screen with the caller's user id and the incoming-call flag.
 */
package com.telrenix.Tool.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrenix.Control.Call.Video.VideoCallActivity;
import com.telrenix.Control.Call.Voice.VoiceCallActivity;
import com.telrenix.Model.User.BaseUser;
import com.telrenix.Model.User.TelreNixUserHelper;
import com.telrenix.Tool.Function.MusicFunction;

/**
 * Incoming chat call ("from": caller's chat name, "type": "video" or voice): pauses the music and
 * opens the matching call screen as the callee.
 */
public class CallReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String from = intent.getStringExtra("from");
        if (from != null) {
            BaseUser caller = TelreNixUserHelper.GetUserByHuanxinUname(from);
            MusicFunction.StopMusic();
            // Only the exact value "video" picks the video screen, and a missing or other type
            // opens the voice screen. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's
            // context is not an activity.
            context.startActivity(new Intent(context, "video".equals(intent.getStringExtra("type")) ? VideoCallActivity.class : VoiceCallActivity.class)
                    .putExtra("UserId", caller.getUserId())
                    .putExtra("IsComingCall", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            // abortBroadcast only applies to ordered broadcasts, where it keeps lower-priority
            // receivers from also handling the call.
            if (isOrderedBroadcast()) {
                abortBroadcast();
            }
        }
    }
}
