/*
 * Timer task for a connection attempt that runs too long. If the owner is neither finished nor
 * cancelled, it reports a timeout through the observable, clears the address and tears down the
 * link.
 */
package com.dortador.sdk.bluetooth;

import java.util.TimerTask;

import org.linphone.mediastream.Log;

/**
 * Action to do when connect timeout.
 *
 */
final class ConnectTimeoutTask extends TimerTask {

	private BluetoothLeService owner;

	ConnectTimeoutTask(BluetoothLeService owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (!owner.finished) {
			if (owner.mObservable != null && !owner.cancelled) {
				Log.i("------定时连接不上，提示失败-----");
				owner.mObservable.notifyResult(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_CONNECTION_TIMED_OUT, "蓝牙连接失败超时");
				owner.connectedAddress = null;
				owner.disconnect();
				owner.close();
			}
		}

		// The connect timer is cancelled and cleared whether or not a timeout was reported.
		if(owner.mConnectTimer!=null)
		{
			Log.i("-------销毁定时--------");
			owner.mConnectTimer.cancel();
			owner.mConnectTimer=null;
		}
	}

}
