/*
 * Handles headset connection changes and adapter state broadcasts, recording the connected device
 * in TelreNixBluetooth and starting or stopping the Bluetooth service to match.
 */
package com.telrenix.Tool.Receiver;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telrenix.Tool.Function.BluetoothFunction;
import com.telrenix.Tool.TelreNix.TelreNixBluetooth;

/**
 * A connected Bluetooth headset starts the headset service; a disconnected headset or Bluetooth
 * switched off stops it.
 */
public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
            // A missing state extra counts as disconnected; the connecting and disconnecting
            // states match neither branch and change nothing.
            int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED);
            if (state == BluetoothProfile.STATE_CONNECTED) {
                TelreNixBluetooth.setConnectedBluetoothDevice((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE));
                BluetoothFunction.startBluetoothService();
            } else if (state == BluetoothProfile.STATE_DISCONNECTED) {
                disconnect();
            }
        } else if (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON) == BluetoothAdapter.STATE_OFF) {
            disconnect();
        }
    }

    private void disconnect() {
        // The service is stopped before the stored device is cleared.
        BluetoothFunction.stopBluetoothService();
        TelreNixBluetooth.setConnectedBluetoothDevice(null);
    }
}
