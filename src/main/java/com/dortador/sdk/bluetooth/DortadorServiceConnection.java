package com.dortador.sdk.bluetooth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import org.linphone.mediastream.Log;

public class DortadorServiceConnection implements ServiceConnection {
	/**
	 * Static, so other classes reach the bound service without holding this connection. It is
	 * cleared when the service disconnects or DortadorBluetoothManager.stopBluetoothService
	 * unbinds it.
	 */
	private static BluetoothLeService mBluetoothLeService;

	public static BluetoothLeService getBluetoothLeService() {
		return mBluetoothLeService;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder iBinder) {
		Log.i("----onServiceConnected----");
		DortadorServiceConnection.mBluetoothLeService = ((LocalBinder) iBinder)
				.getService();
		// If initialize fails, the service stays stored but has no adapter, so its
		// adapter-checking methods return early.
		if (!DortadorServiceConnection.mBluetoothLeService.initialize()) {
			Log.i("----------mBluetoothLeService1111111------------");
			return;
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName componentName) {
		Log.i("----onServiceDisconnected----");
		DortadorServiceConnection.mBluetoothLeService = null;
	}
}
