package com.telrenix.Tool.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Global.Variable;

/**
 * The home key sends the app to the background, as moveTaskToBack does in BaseActivity.
 */
public class HomeKeyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("homekey".equals(intent.getStringExtra("reason"))) {
            CommonFunction.changeTaskStateToBackground();
            Variable.applicationInTop = false;
        }
    }
}
