/*
 * Binder that gives clients, through getService, the BluetoothLeService instance it was
 * constructed with.
 */
package com.dortador.sdk.bluetooth;

import android.os.Binder;

/**
 * Binder returns BluetoothLeService.
 *
 */
public final class LocalBinder extends Binder {

	private BluetoothLeService service;

	public LocalBinder(BluetoothLeService service) {
		this.service = service;
	}

	/**
	 * Get BluetoothLeService.
	 *
	 * @return Service
	 */
	public final BluetoothLeService getService() {
		return service;
	}
}
