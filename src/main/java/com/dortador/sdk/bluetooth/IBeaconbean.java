/*
 * Plain holder for one scanned beacon: its name, address and device, the beacon identifiers major,
 * minor and proximity UUID, transmit power and RSSI, plus a display name and a canOpen flag. It
 * does no parsing and no checks. Each field starts as null, 0 or false until its setter is called,
 * and setters store values exactly as given.
 */
package com.dortador.sdk.bluetooth;

import android.bluetooth.BluetoothDevice;

public class IBeaconbean {

	private String bluetoothName;
	private int major;
	private int minor;
	private String proximityUuid;
	private String bluetoothAddress;
	private int txPower;
	private int rssi;
	private BluetoothDevice device;
	private String displayName;
	private boolean canOpen;
	public String getBluetoothAddress() {
		return bluetoothAddress;
	}
	public String getBluetoothName() {
		return bluetoothName;
	}
	public BluetoothDevice getDevice() {
		return device;
	}
	public String getDisplayName() {
		return displayName;
	}
	public int getMajor() {
		return major;
	}
	public int getMinor() {
		return minor;
	}
	public String getProximityUuid() {
		return proximityUuid;
	}
	public int getRssi() {
		return rssi;
	}
	public int getTxPower() {
		return txPower;
	}
	public boolean isCanOpen() {
		return canOpen;
	}
	public void setBluetoothAddress(String bluetoothAddress) {
		this.bluetoothAddress = bluetoothAddress;
	}
	public void setBluetoothName(String bluetoothName) {
		this.bluetoothName = bluetoothName;
	}
	public void setCanOpen(boolean canOpen) {
		this.canOpen = canOpen;
	}
	public void setDevice(BluetoothDevice device) {
		this.device = device;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setMajor(int major) {
		this.major = major;
	}
	public void setMinor(int minor) {
		this.minor = minor;
	}
	public void setProximityUuid(String proximityUuid) {
		this.proximityUuid = proximityUuid;
	}
	public void setRssi(int rssi) {
		this.rssi = rssi;
	}
	public void setTxPower(int txPower) {
		this.txPower = txPower;
	}

	@Override
	public final String toString() {
		// Every field is included, the device through its own toString, so the text can hold
		// "null" for fields that were never set.
		return "IBeaconbean [bluetoothName=" + bluetoothName + ", major=" + major + ", minor="
				+ minor + ", proximityUuid=" + proximityUuid + ", bluetoothAddress=" + bluetoothAddress
				+ ", txPower=" + txPower + ", rssi=" + rssi + ", device=" + device
				+ ", displayName=" + displayName + ", isCanOpen=" + canOpen + "]";
	}

}
