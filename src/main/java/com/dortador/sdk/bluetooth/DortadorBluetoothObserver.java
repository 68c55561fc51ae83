/*
 * Passes the observable's result on to a DortadorBleOpenDoorListener: on each update it reads the
 * error code and message and calls the success callback for code 0 and the failure callback
 * otherwise.
 */
package com.dortador.sdk.bluetooth;

import java.util.Observable;
import java.util.Observer;

//蓝牙观察者
public class DortadorBluetoothObserver implements Observer {

	private DortadorBleOpenDoorListener bluetoothListener;

	/**
	 * 设置回调接口
	 */
	public void setBluetoothListener(DortadorBleOpenDoorListener listener){
		this.bluetoothListener = listener;
	}

	@Override
	public void update(Observable source, Object object) {
		// Any exception, including one thrown by the listener, is swallowed so it cannot reach the
		// code that called notifyObservers.
		try {
			DortadorBluetoothObservable observable = (DortadorBluetoothObservable) source;
			if(null != bluetoothListener) {
                if(null != observable) {
                    int errorCode = observable.getErrorCode();
                    if(0 == errorCode) {
                        bluetoothListener.onBleOpenDoorSuccess(errorCode, observable.getMessage());
                    }else {
                        bluetoothListener.onBleOpenDoorFail(errorCode, observable.getMessage());
                    }
                }
            }
        } catch (Exception e) {
		}
	}
}
