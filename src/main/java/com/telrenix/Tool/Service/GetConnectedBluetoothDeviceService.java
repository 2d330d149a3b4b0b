/*
 * Finds a connected headset for the Bluetooth service. Each start reads the device already stored
 * by TelreNixBluetooth and, if there is one, starts the Bluetooth service at once. Otherwise it
 * asks the default adapter for a HEADSET profile proxy, and the listener takes the first connected
 * device, stores it in TelreNixBluetooth, starts the service and then closes the proxy.
 */
package com.telrenix.Tool.Service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.telrenix.Tool.BaseClass.Context.BaseService;
import com.telrenix.Tool.Function.BluetoothFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.TelreNix.TelreNixBluetooth;

import java.util.List;

/**
 * 获取已连接蓝牙设备服务
 * 该服务只用于获取已连接的蓝牙设备
 */
public class GetConnectedBluetoothDeviceService extends BaseService {

    /**
     * Read from TelreNixBluetooth on each start and replaced by the first device the proxy finds.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Set only while the proxy is connected; closing the proxy uses this reference.
     */
    private BluetoothHeadset bluetoothHeadset;
    private BluetoothAdapter bluetoothAdapter;


    public int onStartCommand(Intent intent, int flags, int startId) {
        bluetoothDevice = TelreNixBluetooth.getConnectedBluetoothDevice();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothDevice == null) {
            startSearchConnectedBluetooth();
        } else {
            BluetoothFunction.startBluetoothService();
        }
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 开始搜索已连接的蓝牙设备
     */
    private void startSearchConnectedBluetooth() {
        // With no default adapter, no search runs and no device is found.
        if (bluetoothAdapter != null) {
            bluetoothAdapter.getProfileProxy(this, profileServiceListener, BluetoothProfile.HEADSET);
        }
    }


    /**
     * 结束搜索已连接的蓝牙设备
     */
    private void stopSearchConnectedBluetooth() {
        if (bluetoothAdapter != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
        }
    }

    /**
     * 配置文件服务回调
     */
    private BluetoothProfile.ServiceListener profileServiceListener = new BluetoothProfile.ServiceListener() {

        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) { //判断是否是蓝牙耳机
                bluetoothHeadset = (BluetoothHeadset) proxy;
                List<BluetoothDevice> deviceList = bluetoothHeadset.getConnectedDevices();
                // Only the first listed device is considered, and only when no device has been
                // stored since the search began, so an earlier result is not overwritten.
                if (deviceList.size() > 0 && TelreNixBluetooth.getConnectedBluetoothDevice() == null) {
                    bluetoothDevice = deviceList.get(0);
                    if (bluetoothHeadset.getConnectionState(bluetoothDevice) == BluetoothProfile.STATE_CONNECTED) {
                        LogFunction.log("发现已连接蓝牙设备", "设备名:" + bluetoothDevice.getName() + "-" + "isAudioConnected:" + bluetoothHeadset.isAudioConnected(bluetoothDevice));
                        TelreNixBluetooth.setConnectedBluetoothDevice(bluetoothDevice);
                        BluetoothFunction.startBluetoothService(); //启动蓝牙服务
                    }
                }
                // The proxy is closed after every HEADSET connection, whether or not a device was
                // found.
                stopSearchConnectedBluetooth();
            }
        }

        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = null;
            }
        }
    };
}
