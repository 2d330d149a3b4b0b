package com.telrenix.Tool.TelreNix;

import android.bluetooth.BluetoothDevice;

/**
 * Holds the Bluetooth headset found connected, shared by the Bluetooth services.
 */
public class TelreNixBluetooth {
    private static BluetoothDevice connectedBluetoothDevice;

    public static BluetoothDevice getConnectedBluetoothDevice() {
        return connectedBluetoothDevice;
    }

    public static void setConnectedBluetoothDevice(BluetoothDevice bluetoothDevice) {
        connectedBluetoothDevice = bluetoothDevice;
    }
}
