/*
 * Singleton entry point that sets up BLE for the SDK. initBuletooth registers this object for the
 * service's GATT action broadcasts and a BluetoothStateReceiver for adapter on and off, then binds
 * BluetoothLeService through a DortadorServiceConnection. Scanning goes straight through the
 * cached BluetoothAdapter with the legacy LE scan calls, and isSearching tracks it.
 * stopBluetoothService unregisters both receivers, unbinds the service and drops the singleton and
 * context, so a later getIntance builds a fresh instance.
 */
package com.dortador.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.Toast;

import org.linphone.mediastream.Log;

public class DortadorBluetoothManager extends BroadcastReceiver {
	/**
	 * All error codes are non-zero, since DortadorBluetoothObserver treats an error code of 0 as
	 * success.
	 */
	public static final int DORTADOR_BLE_ERROR_CODE_NO_IBEACONBEAN = 1000;
	public static final int DORTADOR_BLE_ERROR_CODE_NO_CONTEXT = 1001;
	public static final int DORTADOR_BLE_ERROR_CODE_NO_USERNAME = 1002;
	public static final int DORTADOR_BLE_ERROR_CODE_NO_KEY = 1003;
	public static final int DORTADOR_BLE_ERROR_CODE_NO_ADDRESS = 1004;
	public static final int DORTADOR_BLE_ERROR_CODE_NO_NAME = 1005;
	public static final int DORTADOR_BLE_ERROR_CODE_EXPIRATION = 1006;
	public static final int DORTADOR_BLE_ERROR_CODE_FAST = 1007;
	public static final int DORTADOR_BLE_ERROR_CODE_NO_BLUETOOTHADAPTER = 1008;
	public static final int DORTADOR_BLE_ERROR_CODE_BLUETOOTH_NOT_OPEN = 1009;
	public static final int DORTADOR_BLE_ERROR_CODE_BLUETOOTH_WEAK_SIGNAL = 1010;
	public static final int DORTADOR_BLE_ERROR_CODE_BLUETOOTH_CONNECT_FAILE = 1011;
	public static final int DORTADOR_BLE_ERROR_CODE_NO_PERMISSION = 1012;
	public static final int DORTADOR_BLE_ERROR_CODE_CONNECTION_TIMED_OUT = 1013;

	public static final String UUID_KEY = "C7AD5359-67CB-41ca-8564-18A41668B9EF";
	public static final String UUID_CHARACTERISTIC_KEY = "C7AD0002-67CB-41CA-8564-18A41668B9EF";
	public static final String UUID_NEW_KEY = "0000FFF0-0000-1000-8000-00805F9B34FB";
	public static final String UUID_CHARACTERISTIC_NEW_KEY = "0000FFF6-0000-1000-8000-00805F9B34FB";
	public static final String UUID_NEW_KEY2 = "00005359-0000-1000-8000-00805F9B34FB";

	/**
	 * BluetoothStateReceiver writes this and BluetoothLeService.connectDevice refuses to connect
	 * while it is true; it starts false, so a connect is tried before any state broadcast arrives.
	 */
	public static boolean isBleClose= false;
	private static DortadorBluetoothManager bluetoothManager = null;
	private static ContextWrapper mContext;
	private BluetoothAdapter mBluetoothAdapter;
	private DortadorServiceConnection mServiceConnection;
	/**
	 * Built with this manager so that it can clear isSearching when Bluetooth goes off.
	 */
	BroadcastReceiver blueStateBroadcastReceiver = new BluetoothStateReceiver(this);

	private DortadorBluetoothManager() {

	}

	/**
	 * Does nothing while the service is not bound; otherwise it drops and releases the gatt, so
	 * the next connect opens a new one.
	 */
	public static void disconnectBlutooth() {
		if (DortadorServiceConnection.getBluetoothLeService() != null) {
			DortadorServiceConnection.getBluetoothLeService().disconnect();
			DortadorServiceConnection.getBluetoothLeService().close();
		}
	}

	/**
	 * An existing instance is returned without touching mContext; the context is stored only when
	 * a new instance is made.
	 */
	public static DortadorBluetoothManager getIntance(ContextWrapper context) {
		if (bluetoothManager == null) {
			synchronized (DortadorBluetoothManager.class) {
				bluetoothManager = new DortadorBluetoothManager();
				mContext = context;
			}
		}
		return bluetoothManager;
	}

	/**
	 * 开启蓝牙后台服务
	 */
	private void startBluetoothService() {
		// 服务连接对象
		if(isBluetoothSupported()) {
			// A new connection object replaces the field on each call, so stopBluetoothService can
			// unbind only the latest one.
			mServiceConnection = new DortadorServiceConnection();
			if (mContext != null) {
				try {
					BluetoothManager bluetoothManager = (BluetoothManager) mContext
							.getSystemService(Context.BLUETOOTH_SERVICE);
					// The scan methods act only once this adapter is set.
					mBluetoothAdapter = bluetoothManager.getAdapter();
					if (mBluetoothAdapter == null) {
						Toast.makeText(mContext, "手机不支持蓝牙",
								Toast.LENGTH_SHORT).show();
						return;
					}
					Intent serviceIntent = new Intent(mContext,
							BluetoothLeService.class);
					// BIND_AUTO_CREATE creates the service if needed. The service reference
					// becomes available only later, in DortadorServiceConnection.onServiceConnected.
					mContext.bindService(serviceIntent, mServiceConnection,
							Context.BIND_AUTO_CREATE);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("--------startBluetoothService has Exception -----------");
				}
			} else {
				Log.i("--------startBluetoothService mContext is null-----------");
			}
		}else {
			Toast.makeText(mContext, "手机不支持蓝牙",
					Toast.LENGTH_SHORT).show();
		}
		
	}

	public BluetoothAdapter getmBluetoothAdapter() {
		return mBluetoothAdapter;
	}

	/**
	 * 初始化蓝牙.
	 */
	public void initBuletooth() {
		// The literals must match BluetoothLeService's action constants; ACTION_WRITE_DATA is not
		// registered, so its broadcasts never reach onReceive.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.dortador.bluetooth.myle.ACTION_GATT_CONNECTED");
		intentFilter.addAction("com.dortador.bluetooth.myle.ACTION_GATT_DISCONNECTED");
		intentFilter
				.addAction("com.dortador.bluetooth.myle.ACTION_GATT_SERVICES_DISCOVERED");
		intentFilter.addAction("com.dortador.bluetooth.myle.ACTION_DATA_AVAILABLE");
		intentFilter.addAction("com.dortador.bluetooth.myle.ACTION_DATA_RSSI");
		if (mContext != null) {
			mContext.registerReceiver(this, intentFilter);
			mContext.registerReceiver(blueStateBroadcastReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		} else {
			Log.i("--------初始化蓝牙时，context is null-----------");
		}

		// Binding is asynchronous, so DortadorServiceConnection.getBluetoothLeService stays null
		// until the service connects, and a connect made right after this call finds no service.
		startBluetoothService();
	}

	public boolean isBluetoothSupported() {
		// Uses the default adapter rather than mBluetoothAdapter, so it can return true before
		// startBluetoothService has run.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			return false;
		}else {
			return true;
		}
		
	}
	boolean isSearching = false;
	/**
	 * 是否正在搜索蓝牙
	 * @return
	 */
	public boolean isSearchingBluetooth() {
		return isSearching;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// Only logs the three connection actions; data and RSSI broadcasts are received and
		// ignored.
		if (null != intent) {
			String action = intent.getAction();
			if ("com.dortador.bluetooth.myle.ACTION_GATT_CONNECTED".equals(action)) {
				Log.i("-------------连上了一个设备");

			} else if ("com.dortador.bluetooth.myle.ACTION_GATT_DISCONNECTED"
					.equals(action)) {
				Log.i("-------------断开了一个设备");
			} else if ("com.dortador.bluetooth.myle.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
				Log.i("-------------搜索了一个设备里的特征");
			}
		}
	}

	/**
	 * 开始搜索蓝牙设备
	 * @param callback
	 */
	public void startScanLeDevice(BluetoothAdapter.LeScanCallback callback) {
		// Does nothing if startBluetoothService has not obtained an adapter or the callback is
		// null.
		if (mBluetoothAdapter != null && callback != null) {
			isSearching = true;
			mBluetoothAdapter.startLeScan(callback);
		}
	}

	/**
	 * 停止搜索蓝牙设备
	 * @param callback
	 */
	public void stopScanLeDevice(BluetoothAdapter.LeScanCallback callback) {
		// Pass the same callback that was given to startScanLeDevice, because the adapter stops
		// only the scan registered with it.
		if (mBluetoothAdapter != null && callback != null) {
			isSearching = false;
			mBluetoothAdapter.stopLeScan(callback);
		}
	}

	/**
	 * 关闭蓝牙服务
	 */
	public void stopBluetoothService() {
		if (mContext != null) {
			try{
				// Order is this receiver, then the service, then the state receiver; an exception
				// at any step is swallowed and skips the rest, including clearing the singleton.
				mContext.unregisterReceiver(this);
				if (mServiceConnection != null) {
					mContext.unbindService(mServiceConnection);//先解绑蓝牙服务
					// forget the unbound service, so that the next bluetoothPrepare binds it again
					mServiceConnection.onServiceDisconnected(null);
				}
				if(blueStateBroadcastReceiver != null) {
					//关闭监听蓝牙状态广播
					mContext.unregisterReceiver(blueStateBroadcastReceiver);
				}
				// Clearing the static instance and context lets the next getIntance take a new
				// context.
				bluetoothManager = null;
				mContext = null;
				System.gc();
			}catch (Exception e) {

			}

		}
	}

}
