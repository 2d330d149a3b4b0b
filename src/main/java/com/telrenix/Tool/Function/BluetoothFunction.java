/*
 * Starts a background service chosen from the connected Bluetooth device's name and keeps its
 * Intent in Variable.bluetoothIntent. stopBluetoothService uses that Intent to stop the service
 * and then clears it. Both methods synchronize on the class, so a start and a stop never
 * interleave.
 */
package com.telrenix.Tool.Function;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.telrenix.Tool.Global.Variable;
import com.telrenix.Tool.TelreNix.TelreNixApplication;
import com.telrenix.Tool.TelreNix.TelreNixBluetooth;
import com.telrenix.Tool.Service.BLEService;
import com.telrenix.Tool.Service.BluetoothService;

/**
 * 蓝牙相关功能函数
 */
public class BluetoothFunction {
	
	/**
	 * 开启蓝牙服务
	 */
	public static synchronized void startBluetoothService() {
		TelreNixApplication telreNixApplication = TelreNixApplication.getInstance();

		BluetoothDevice bluetoothDevice = TelreNixBluetooth
				.getConnectedBluetoothDevice();
		String str = bluetoothDevice.getName();

		if (!CommonFunction.isEmpty(str)) {
			LogFunction.log("蓝牙设备链接成功", "蓝牙设备名:" + str);

			// 先移除
			if (Variable.bluetoothIntent != null) {
				stopBluetoothService();
			}

			AudioManager audioManager = (AudioManager) telreNixApplication
					.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setSpeakerphoneOn(false);

			// Matching is on the lowercased name, so "QiaoQiao-AB12" becomes "qiaoqiao-ab12" and,
			// with BLE support, takes the BLE branch with suffix code "ab12".
			str = CommonFunction.toLower(str);
			if (str.startsWith("qiaoqiaokissme")
					|| str.startsWith("qiaoqiao-")) {
				// 系统是否支持BLE设备
				boolean isSupport = CommonFunction.getBLESupportState();
				// Without BLE support only a toast is shown and no service is started, so
				// bluetoothIntent stays null.
				if (isSupport) { // 支持
					if (str.startsWith("qiaoqiao-")) {
						Variable.connectedTestK1 = false;
						Variable.bluetoothDeviceSuffixCode = str
								.replace(
										"qiaoqiao-",
										"");
						telreNixApplication.showToast("连接到击音K1耳机", "BluetoothFunction");
					} else {
						Variable.connectedTestK1 = true;
						telreNixApplication.showToast("连接到击音K1测试耳机",
								"BluetoothFunction");
					}

					Variable.bluetoothIntent = new Intent(telreNixApplication,
							BLEService.class);
					telreNixApplication.startService(Variable.bluetoothIntent);
				} else { // 不支持
					telreNixApplication.showToast("手机系统不支持击音K1耳机，请您更换击音K2耳机",
							"BluetoothFunction");
				}

			} else if (str
					.startsWith("qiaoqiao")) {

				Variable.bluetoothIntent = new Intent(telreNixApplication,
						BluetoothService.class);
				telreNixApplication.startService(Variable.bluetoothIntent);

				telreNixApplication.showToast("连接到击音K2耳机", "BluetoothFunction");
			}
		}
	}

	/**
	 * 结束蓝牙链接
	 */
	public static synchronized void stopBluetoothService() {
		LogFunction.log("结束蓝牙链接服务", "结束开始");
		TelreNixApplication telreNixApplication = TelreNixApplication.getInstance();

		// Stops the service and clears bluetoothIntent whether or not a named device is
		// still connected.
		if (Variable.bluetoothIntent != null) {
			telreNixApplication.stopService(Variable.bluetoothIntent);
			Variable.bluetoothIntent = null;
		}
	}

}
