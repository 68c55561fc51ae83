package com.dortador.sdk.bluetooth;

/**
 * Result of a Bluetooth open, handed on by DortadorBluetoothObserver: code 0 = the command was
 * sent, other codes are the DORTADOR_BLE_ERROR_CODE_* failures of DortadorBluetoothManager.
 */
public interface DortadorBleOpenDoorListener {
	void onBleOpenDoorSuccess(int code, String msg);

	void onBleOpenDoorFail(int code, String msg);
}
