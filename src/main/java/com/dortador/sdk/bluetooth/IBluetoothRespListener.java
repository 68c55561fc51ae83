package com.dortador.sdk.bluetooth;

/**
 * Answer of HttpUtils.saveBluetoothKey: the user's Bluetooth key, or the failure code and message.
 */
public interface IBluetoothRespListener {
	void onSuccess(int code, String bluetoothKey);

	void onFail(int code, String msg);
}
