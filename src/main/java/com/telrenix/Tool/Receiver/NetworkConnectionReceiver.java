/*
 * On each connectivity broadcast, asks NetworkFunction for the current Wi-Fi state rather than
 * reading the intent's extras, and stores it.
 */
package com.telrenix.Tool.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrenix.Tool.Function.NetworkFunction;
import com.telrenix.Tool.Global.Variable;

/**
 * Keeps Variable.wifiConnected in step with the connection.
 */
public class NetworkConnectionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Variable.wifiConnected = NetworkFunction.isWifiConnected();
    }
}
