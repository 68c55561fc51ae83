/*
 * Checked exception that carries an integer error code with its message; getCode returns the code
 * unchanged.
 */
package com.dortador.sdk.bluetooth;

/**
 * Bluetooth exception.
 *
 */
public final class BluetoothException extends Exception {

	/**
	 * Serial version UID.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Error code.
	 */
	private int code;

	public BluetoothException(int code, String message) {
		super(message);
		this.code = code;
	}

	public final int getCode() {
		return this.code;
	}
}
