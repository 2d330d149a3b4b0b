/*
 * Runs as a background service that finds a BLE device by name, connects to it over GATT,
 * subscribes to one characteristic and turns the bytes it sends into commands. onStartCommand
 * starts an LE scan when a classic Bluetooth device is connected. A name match in the scan
 * callback queues a message on bleHandler, which stops scanning and connects. The GATT callbacks
 * also queue messages on bleHandler, which then discovers services, enables notifications or
 * rescans after a disconnect. Each notified or read value is hex-encoded, parsed by commandParser
 * and passed to handler, which forwards most commands to CommandService as Intent actions.
 */
package com.telrenix.Tool.Service;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Message;

import com.telrenix.Tool.BaseClass.BaseHandler;
import com.telrenix.Tool.BaseClass.Context.BaseService;
import com.telrenix.Tool.Data.ActionData;
import com.telrenix.Tool.Data.BluetoothCommand;
import com.telrenix.Tool.Function.CommonFunction;
import com.telrenix.Tool.Function.LogFunction;
import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixBluetooth;

import java.util.HashMap;
import java.util.List;
import java.util.UUID;

@SuppressLint("NewApi")
public class BLEService extends BaseService {

    /**
     * Set in init and cleared first in onDestroy, so getInstance returns null once the service is
     * being torn down; bleHandler also passes it as the Context for connectGatt.
     */
    private static BLEService instance;

    private BluetoothDevice bluetoothDevice;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Scan timeout in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, that is 24 hours.
     */
    private final int scanDuration = 1000 * 60 * 60 * 24;

    private BluetoothGatt bluetoothGatt;
    /**
     * The device picked by the scan. While it is non-null, foundDevice ignores further matches,
     * and the disconnect message clears it so the next scan can pick again.
     */
    private BluetoothDevice bleBluetoothDevice;
    /**
     * The device the current bluetoothGatt was opened for; connectBleDevice compares against it to
     * decide whether the existing GATT can be reused.
     */
    private BluetoothDevice nowBleBluetoothDevice;
    /**
     * Characteristic whose notifications are currently on, kept so the next subscription can
     * switch the old one off first.
     */
    private BluetoothGattCharacteristic notifyingBluetoothGattCharacteristic;
    /**
     * Cache of characteristics keyed by their UUID string; getGattServices fills it and reads it
     * back.
     */
    private HashMap<String, BluetoothGattCharacteristic> gattCharacteristicHashMap;
    /**
     * Guards startLeScan and stopLeScan so each runs only on a state change; both methods that
     * touch it are synchronized.
     */
    private boolean scanning;
    /**
     * Codes for the bleHandler messages, sent from the scan and GATT callbacks so that connection
     * handling runs on the handler instead of inside those callbacks.
     */
    private final int foundDevice = 0;
    private final int connected = 1;
    private final int disConnected = 2;
    private final int servicesDiscovered = 3;
    private BaseHandler bleHandler;
    private BaseHandler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        init();

        LogFunction.log("蓝牙BLE设备编码", "设备编码:" + Variable.bluetoothDeviceSuffixCode);
    }

    /**
     * 初始化
     */
    private void init() {
        initData();
        instance = BLEService.this;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        scanning = false;
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        gattCharacteristicHashMap = new HashMap<>();
        // Handles the connection life cycle in order: device found, then connected, then services
        // discovered; after a disconnect it goes back to scanning.
        bleHandler = new BaseHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case foundDevice:
                        finishScanBleDevice();
                        // Scanning is stopped before connecting, so no further scan results arrive
                        // while the GATT connection is set up.
                        connectBleDevice(bleBluetoothDevice);
                        break;
                    case connected:
                        Variable.BLEConnected = true;
                        // Service discovery needs a live GATT object. If none is held, a
                        // connection is opened on the scanned device instead, and its own
                        // connected callback comes back here.
                        if (bluetoothGatt != null) {
                            bluetoothGatt.discoverServices();
                            LogFunction.log("蓝牙ble链接成功","链接成功");
                        } else {
                            bluetoothGatt = bleBluetoothDevice.connectGatt(instance, false, gattCallback);
                        }
                        break;
                    case disConnected:
                        Variable.BLEConnected = false;
                        // Clearing the scanned device before rescanning lets foundDevice accept a
                        // match again.
                        bleBluetoothDevice = null;
                        LogFunction.error("已断开BLE蓝牙数据连接", "已关闭BLE蓝牙数据连接");
                        startScanBleDevice();
                        break;
                    case servicesDiscovered:
                        LogFunction.log("蓝牙ble发现服务","发现服务");
                        getGattServices();
                        break;
                }
            }
        };
        // Receives the command codes that commandParser puts in msg.what. A code with no case
        // here, such as -1, does nothing.
        handler = new BaseHandler(this) {
            @Override
            public void handleMessage(Message msg) {
                Intent intent = new Intent(BLEService.this, CommandService.class);
                // Each command becomes an Intent to CommandService with FromHand set to false.
                // Only the action differs between cases, and a case without startService never
                // sends it.
                intent.putExtra("FromHand", false);
                switch (msg.what) {
                    case BluetoothCommand.TwoKnockValue:// 敲击两下
                        application.showToast("指令:敲击两下", "BluetoothService", true);
                        intent.setAction(ActionData.TwoKnock);
                        startService(intent);
                        break;
                    case BluetoothCommand.ThreeKnockValue:// 敲击三下
                        application.showToast("指令:敲击三下", "BluetoothService", true);
                        intent.setAction(ActionData.ThreeKnock);
                        startService(intent);
                        break;
                    case BluetoothCommand.OneClickValue:// 短按耳机键
                        intent.setAction(ActionData.OneClick);
                        startService(intent);
                        break;
                    case BluetoothCommand.LongClickValue:// 长按耳机键
                        application.showToast("指令:长按播放键", "BluetoothService", true);
                        intent.setAction(ActionData.LongClick);
                        startService(intent);
                        break;
                    case BluetoothCommand.SlideFontValue:// 划到前面
                        intent.setAction(ActionData.SlideFont);
                        startService(intent);
                        break;
                    case BluetoothCommand.SlideBackValue:// 划到后面
                        intent.setAction(ActionData.SlideBack);
                        startService(intent);
                        break;
                    // Shows a toast only; no CommandService action is started for this command.
                    case BluetoothCommand.SlideDeleteValue:// 快速滑动
                        application.showToast("指令:快速滑动", "BluetoothService", true);
                        break;
                    case BluetoothCommand.CoverValue:// 捂住耳机
                        application.showToast("指令:捂住耳机", "BluetoothService", true);
                        intent.setAction(ActionData.CoverHeadset);
                        startService(intent);
                        break;
                    case BluetoothCommand.UncoverValue:// 松开耳机
                        application.showToast("指令:松开耳机", "BluetoothService", true);
                        intent.setAction(ActionData.UncoverHeadset);
                        startService(intent);
                        break;
                    case BluetoothCommand.OnheadValue:// 带上耳机
                        application.showToast("指令:带上耳机", "BluetoothService", true);
                        intent.setAction(ActionData.HeadsetOn);
                        startService(intent);
                        break;
                    case BluetoothCommand.OffheadValue:// 摘下耳机
                        application.showToast("指令:摘下耳机", "BluetoothService", true);
                        intent.setAction(ActionData.HeadsetOff);
                        startService(intent);
                        break;
                    case BluetoothCommand.PowerButtonClickValue:// 按下按压开关
                        application.showToast("指令:按一下开关键", "BluetoothService", true);
                        intent.setAction(ActionData.PowerButtonClick);
                        startService(intent);
                        break;
                }
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // 获取已连接经典蓝牙设备
        bluetoothDevice = TelreNixBluetooth.getConnectedBluetoothDevice();
        // BLE scanning starts only while a classic device is connected. Otherwise
        // GetConnectedBluetoothDeviceService is started, and this service does not scan.
        if (bluetoothDevice != null) {
            LogFunction.log("经典蓝牙设备", "设备名:" + bluetoothDevice.getName() +
                    " 设备绑定状态:" + bluetoothDevice.getBondState() +
                    " 设备描述内容:" + bluetoothDevice.describeContents() +
                    " 设备地址:" + bluetoothDevice.getAddress());

            startScanBleDevice();
        } else {
            startService(new Intent(this, GetConnectedBluetoothDeviceService.class));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // Teardown order: stop the scan, then disconnect the GATT, then close it. close also nulls
        // bluetoothGatt, so it must come last.
        instance = null;
        finishScanBleDevice();
        disconnectBleDevice();
        closeBleDevice();
        super.onDestroy();
    }

    public static BLEService getInstance() {
        return instance;
    }

    /**
     * 开始扫描蓝牙设备
     */
    private synchronized void startScanBleDevice() {
        // A repeat call while a scan is running does nothing, so no second timeout is posted.
        if (!scanning) {
            LogFunction.log("蓝牙Ble设备扫描", "扫描开始");

            // 延时关闭扫描
            new BaseHandler(this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    finishScanBleDevice();
                }
            }, scanDuration);
            bluetoothAdapter.startLeScan(leScanCallback);
            scanning = true;
        }
    }

    /**
     * 结束扫描蓝牙设备
     */
    private synchronized void finishScanBleDevice() {
        // Reached from the timeout, from a found device and from onDestroy. The flag makes any
        // call after the first a no-op.
        if (scanning) {
            LogFunction.log("蓝牙Ble设备扫描", "扫描结束");

            bluetoothAdapter.stopLeScan(leScanCallback);
            scanning = false;
        }
    }

    /**
     * Called for each scan result. Devices without a name are skipped. Only the first match is
     * taken, because bleBluetoothDevice must still be null.
     */
    private void foundDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        if (device != null) {
            if (!CommonFunction.isEmpty(device.getName())) {
                // 对名称进行处理
                String bleDeviceName = CommonFunction.toLower(device.getName());

                // 判断是否是IGene的蓝牙设备
                if (Variable.connectedTestK1) {
                    // In the connectedTestK1 mode, any name starting with "ble" is accepted after
                    // CommonFunction.toLower.
                    if (bleDeviceName.startsWith("ble") && bleBluetoothDevice == null) {
                        LogFunction.log("蓝牙BLE设备", "BLE设备名" + device.getName());
                        bleBluetoothDevice = device;
                        Message.obtain(bleHandler, foundDevice).sendToTarget();
                    }
                } else {
                    // Otherwise the converted name must start with "bcontrolq-" and end with
                    // Variable.bluetoothDeviceSuffixCode. The suffix is compared as stored,
                    // against the converted name.
                    if (bleDeviceName.startsWith("bcontrolq-") && bleDeviceName.endsWith(Variable.bluetoothDeviceSuffixCode) &&
                            bleBluetoothDevice == null) {
                        LogFunction.log("蓝牙BLE设备", "BLE设备名:" + device.getName() + ",后缀编码:" + Variable.bluetoothDeviceSuffixCode);

                        bleBluetoothDevice = device;
                        Message.obtain(bleHandler, foundDevice).sendToTarget();
                    }
                }
            }
        }
    }

    /**
     * 连接到BLE设备
     */
    private void connectBleDevice(BluetoothDevice device) {
        // A new GATT is opened when the device differs from the last one, when none is held, or
        // when connect() on the existing one returns false. connect() is only tried when the first
        // two checks pass.
        if (nowBleBluetoothDevice != device || bluetoothGatt == null || !bluetoothGatt.connect()) {
            LogFunction.log("蓝牙Ble设备开始链接", "蓝牙设备名:" + device.getName() + "-蓝牙设备地址:" + device.getAddress());

            // The old GATT is closed before a new one is created, so only one connection object is
            // held at a time.
            closeBleDevice();
            bluetoothGatt = device.connectGatt(this, false, gattCallback);
            nowBleBluetoothDevice = device;
        }
    }

    /**
     * 断开BLE连接
     */
    private void disconnectBleDevice() {
        if (bluetoothGatt != null) {
            LogFunction.log("蓝牙", "disconnectBleDevice");

            // Only requests a disconnect; the object stays in bluetoothGatt until closeBleDevice.
            bluetoothGatt.disconnect();
        }
    }

    /**
     * 关闭BLE连接
     */
    private void closeBleDevice() {
        if (bluetoothGatt != null) {
            LogFunction.log("蓝牙", "closeBleDevice");

            // Setting the field to null makes the later null checks in the other GATT methods skip
            // their work.
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
    }

    /**
     * Runs after discovery succeeds. It finds the characteristic under the matching service and
     * subscribes to it.
     */
    private void getGattServices() {
        if (bluetoothGatt == null) {
            return;
        }
        List<BluetoothGattService> gattServices = bluetoothGatt.getServices();
        if (gattServices == null) {
            return;
        }
        String uuid;
        for (BluetoothGattService gattService : gattServices) {
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            uuid = gattService.getUuid().toString();
            // Only the first service with this UUID is searched, and the outer loop stops after it
            // whether or not the characteristic was found.
            if (uuid.equalsIgnoreCase("0000FFF0-0000-1000-8000-00805F9B34FB")) {
                for (BluetoothGattCharacteristic characteristic : gattCharacteristics) {
                    uuid = characteristic.getUuid().toString();
                    if (uuid.equalsIgnoreCase("0000FFF2-0000-1000-8000-00805F9B34FB")) {
                        gattCharacteristicHashMap.put("0000FFF2-0000-1000-8000-00805F9B34FB", characteristic);
                        break;
                    }
                }
                break;
            }
        }

        // Read from the cache, so a characteristic stored during an earlier discovery is returned
        // when this pass found none.
        BluetoothGattCharacteristic notifyBluetoothGattCharacteristic = gattCharacteristicHashMap.get("0000FFF2-0000-1000-8000-00805F9B34FB");
        if (notifyBluetoothGattCharacteristic != null) {
            setCharacteristicNotificationService(notifyBluetoothGattCharacteristic);
        }
    }

    /**
     * Only issues the read when the characteristic allows reading. The value arrives later in
     * onCharacteristicRead and goes through the same parser as notifications.
     */
    public void readCharacteristicService(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        int charaProp = bluetoothGattCharacteristic.getProperties();
        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
            bluetoothGatt.readCharacteristic(bluetoothGattCharacteristic);
        }
    }

    private void setCharacteristicNotificationService(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        int charaProp = bluetoothGattCharacteristic.getProperties();
        LogFunction.log("发现蓝牙BLE服务","发现服务"+bluetoothGattCharacteristic);
        // Subscribing again to the characteristic already notifying does nothing.
        if (bluetoothGattCharacteristic != notifyingBluetoothGattCharacteristic) {
            if (notifyingBluetoothGattCharacteristic != null) {
                // Turns off the previous subscription first. The field is cleared only after the
                // call, because setCharacteristicNotification stores the characteristic it was
                // given.
                setCharacteristicNotification(notifyingBluetoothGattCharacteristic, false);
                notifyingBluetoothGattCharacteristic = null;
            }
            // Notifications are enabled only if the characteristic supports them; otherwise none
            // stays active.
            if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                setCharacteristicNotification(bluetoothGattCharacteristic, true);
            }
        }
    }

    private void setCharacteristicNotification(BluetoothGattCharacteristic bluetoothGattCharacteristic, boolean enabled) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            return;
        }
        // Setting the local flag alone only routes incoming notifications to
        // onCharacteristicChanged. The descriptor write below switches them on or off on the
        // device.
        bluetoothGatt.setCharacteristicNotification(bluetoothGattCharacteristic, enabled);
        UUID uuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        // If the characteristic has no descriptor with this UUID, only the local flag changes.
        BluetoothGattDescriptor descriptor = bluetoothGattCharacteristic.getDescriptor(uuid);
        if (descriptor != null) {
            descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            bluetoothGatt.writeDescriptor(descriptor);
        }
        // Recorded even when enabled is false.
        notifyingBluetoothGattCharacteristic = bluetoothGattCharacteristic;
    }

    /**
     * Binder callbacks only forward events. Connection and discovery results go to bleHandler as
     * messages, and values are parsed directly.
     */
    private BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Connection states other than connected and disconnected are ignored.
            switch (newState) {
                case BluetoothGatt.STATE_CONNECTED://连接成功
                    Message.obtain(bleHandler, connected).sendToTarget();
                    break;
                case BluetoothGatt.STATE_DISCONNECTED://连接断开
                    Message.obtain(bleHandler, disConnected).sendToTarget();
                    break;
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // A failed discovery status sends nothing, so no subscription happens until the next
            // connection.
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    Message.obtain(bleHandler, servicesDiscovered).sendToTarget();
                    break;
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            switch (status) {
                case BluetoothGatt.GATT_SUCCESS:
                    readCharacteristicValue(characteristic);
                    break;
            }
        }

        // Each notification from the subscribed characteristic is parsed here.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            readCharacteristicValue(characteristic);
        }
    };

    /**
     * Turns the value into uppercase hex, two digits per byte plus a space. For example, bytes
     * 0x81 0x05 0x4B become "81 05 4B ". An empty or null value is not parsed.
     */
    private void readCharacteristicValue(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        if (data != null && data.length > 0) {
            final StringBuilder stringBuilder = new StringBuilder(data.length);
            for (byte byteChar : data) {
                // For a negative byte, %02X prints its unsigned value, so 0x81 gives "81" and not
                // a longer string.
                stringBuilder.append(String.format("%02X ", byteChar));
            }
            commandParser(stringBuilder.toString());
        }
    }

    /**
     * Each scan result goes to foundDevice, which chooses the device.
     */
    private BluetoothAdapter.LeScanCallback leScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            foundDevice(bluetoothDevice, rssi, scanRecord);
        }
    };

    /**
     * Maps one hex string to a command code and sends it to handler. A string with no match, or
     * shorter than four digits, is sent with what = -1.
     */
    private void commandParser(String s) {
        // The message is only sent when the string is not empty.
        Message msg = Message.obtain(handler);

        LogFunction.log("蓝牙BLE指令", s);

        if (!CommonFunction.isEmpty(s)) {
            // With the spaces removed and one leading "81" stripped, "81 05 4B " becomes "054B".
            s = s.replace(" ", "");
            // Only one leading "81" is removed; a second one is kept and parsed.
            if (s.startsWith("81")) {
                s = s.substring(2);
            }

            LogFunction.log("蓝牙BLE指令解析", s);

            // Start at -1 so that any branch that matches nothing leaves a value handler has no
            // case for.
            msg.what = -1;
            // The first digit must be '0'. Any length under 4 becomes ' ', which matches no case,
            // so what stays -1. The second digit then picks the group of commands.
            switch (s.length() < 4 ? ' ' : s.charAt(0)) {
                case '0':// 指令
                    switch (s.charAt(1)) {
                        case '1':
                            if (s.equals(BluetoothCommand.PowerButtonClickCmdInBle)) {
                                // 按下按压开关
                                msg.what = BluetoothCommand.PowerButtonClickValue;
                            }
                            break;
                        case '2':
                            if (s.equals(BluetoothCommand.LongClickCmdInBle)) {
                                // 长按耳机键
                                msg.what = BluetoothCommand.LongClickValue;
                                break;
                            }

                            // SlideUpCmdInBle and SlideDownCmdInBle are accepted on purpose but
                            // leave what at -1, so they trigger no action.
                            if (s.equals(BluetoothCommand.SlideUpCmdInBle) || s.equals(BluetoothCommand.SlideDownCmdInBle)) {
                                break;
                            }

                            if (s.equals(BluetoothCommand.SlideFontCmdInBle)) {
                                //划动前
                                msg.what = BluetoothCommand.SlideFontValue;
                                break;
                            }
                            if (s.equals(BluetoothCommand.SlideBackCmdInBle)) {
                                //划动后
                                msg.what = BluetoothCommand.SlideBackValue;
                                break;
                            }

                            if (s.equals(BluetoothCommand.CoverCmdInBle)) {
                                msg.what = BluetoothCommand.CoverValue;// 捂住耳机
                                break;
                            }

                            if (s.equals(BluetoothCommand.UncoverCmdInBle)) {
                                msg.what = BluetoothCommand.UncoverValue;
                                break;
                            }

                            if (s.equals(BluetoothCommand.OneClickCmdInBle)) {
                                msg.what = BluetoothCommand.OneClickValue;
                                break;
                            }
                            break;
                        case '3':
                            if (s.equals(BluetoothCommand.TwoKnockCmdInBle)) {
                                msg.what = BluetoothCommand.TwoKnockValue;
                                break;
                            }

                            if (s.equals(BluetoothCommand.ThreeKnockCmdInBle)) {
                                msg.what = BluetoothCommand.ThreeKnockValue;
                                break;
                            }
                            break;
                        case '4':
                            if (s.equals(BluetoothCommand.OnheadCmdInBle)) {
                                msg.what = BluetoothCommand.OnheadValue;
                                break;
                            }

                            if (s.equals(BluetoothCommand.OffheadCmdInBle)) {
                                msg.what = BluetoothCommand.OffheadValue;
                                break;
                            }
                            break;
                        case '5':
                            // With "054B", the two digits after the group code, "4B", go to
                            // CommonFunction.getHeadsetBattery. The length check above ensures
                            // there are at least four characters.
                            String battery = s.substring(2, 4);
                            CommonFunction.getHeadsetBattery(battery);
                            msg.what = BluetoothCommand.GetPowerInformationValue;
                            break;
                    }
                    break;
            }
            // Sent once per call, with whatever code was set above.
            msg.sendToTarget();
        }
    }
}
