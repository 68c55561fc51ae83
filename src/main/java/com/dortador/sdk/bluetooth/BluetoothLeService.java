/*
 * A bound Android service that keeps at most one GATT client to a BLE device in bluetoothGatt and
 * reports on it through broadcasts and a DortadorBluetoothObservable. Callers bind through
 * LocalBinder and call initialize to get the adapter. They then call connect,
 * connectWithObservable or connectDevice. Each connect disconnects and closes any previous gatt,
 * opens a new one with the shared GattCallbackHandler, and starts a Timer that runs
 * ConnectTimeoutTask after connectTimeout ms. GattCallbackHandler and ConnectTimeoutTask are both
 * built with a reference to this service. Once connected, enableNotification and sendData act on
 * characteristics fetched through getService.
 */
package com.dortador.sdk.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.List;
import java.util.Timer;
import java.util.UUID;

import org.linphone.mediastream.Log;

//与蓝牙设备进行通讯的 Service
public class BluetoothLeService extends Service {
	// 连接断开
	private static int STATE_DISCONNECTED = 0;
	private static int STATE_CONNECTING = 1;
	private static int STATE_CONNECTED = 2;
	// 完成蓝牙的连接
	private static String ACTION_GATT_CONNECTED = "com.dortador.bluetooth.myle.ACTION_GATT_CONNECTED";
	/**
	 * These action strings match the literals DortadorBluetoothManager.initBuletooth registers its
	 * receiver for, so a rename here must also be made there.
	 */
	private static String ACTION_GATT_DISCONNECTED = "com.dortador.bluetooth.myle.ACTION_GATT_DISCONNECTED";
	private static String ACTION_GATT_SERVICES_DISCOVERED = "com.dortador.bluetooth.myle.ACTION_GATT_SERVICES_DISCOVERED";
	private static String ACTION_DATA_AVAILABLE = "com.dortador.bluetooth.myle.ACTION_DATA_AVAILABLE";
	private static String EXTRA_DATA = "com.dortador.bluetooth.myle.EXTRA_DATA";
	private static String ACTION_DATA_RSSI = "com.dortador.bluetooth.myle.ACTION_DATA_RSSI";
	private static String ACTION_WRITE_DATA = "com.dortador.bluetooth.myle.ACTION_WRITE_DATA";
	/**
	 * The single open GATT client, or null before the first connect and after close; every GATT
	 * call in this class checks it for null first.
	 */
	BluetoothGatt bluetoothGatt;
	int connectionState = STATE_DISCONNECTED;
	private BluetoothManager bluetoothManager;
	private BluetoothAdapter bluetoothAdapter;
	private final static String UUID_DATA_CHARACTERISTIC = "0000ffe1-0000-1000-8000-00805f9b34fb";
	private final static String UUID_TEMPERATURE_MEASUREMENT = "00002a1c-0000-1000-8000-00805f9b34fb";
	/**
	 * 设置是否接收蓝牙通知
	 */
	private final static String UUID_CLIENT_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	/**
	 * 数据通道
	 */
	static UUID dataCharacteristicUuid = UUID.fromString(UUID_DATA_CHARACTERISTIC);

	/**
	 * Cleared at the start of each connectDevice and set to the requested address once connectGatt
	 * has been called, even if the connect request is then refused.
	 */
	String connectedAddress;//当前蓝牙设备的地址
	String deviceName; //当前连接的蓝牙设备的名字
	/**
	 * 最大重试连接次数
	 */
	int MAX_RETRY_COUNT = 3;
	/**
	 * 重试连接次数
	 */
	int mRetryCount = 0;
	/**
	 * 蓝牙是否连接状态
	 */
	boolean mConnected = false;
	/**
	 * 是否使用观察者模式 true:使用，false：不使用
	 */
	boolean mUseObservable = false;
	/**
	 * 发送数据
	 */
	String mMessage;
	/**
	 * 后台连接蓝牙定时工具
	 */
	Timer mConnectTimer;
	/**
	 * Index of the command chunk last written (0 = the header).
	 */
	int sendIndex;
	/**
	 * Set once the lock answered a write (or a failure was reported), so the timeout stays quiet.
	 */
	boolean finished;
	/**
	 * Stops results from being reported.
	 */
	boolean cancelled;
	/**
	 * 连接蓝牙时的超时时间(单位为ms)
	 */
	private int connectTimeout =  3 * 1000;

	/**
	 * connectWithObservable installs the caller's instance here, while the plain connect path
	 * creates one only if none exists and then keeps it across connects.
	 */
	DortadorBluetoothObservable mObservable;
	private final BluetoothGattCallback gattCallback = new GattCallbackHandler(
			this);
	/**
	 * DortadorServiceConnection casts the binder to LocalBinder and takes this service from it in
	 * onServiceConnected.
	 */
	private final IBinder binder = new LocalBinder(this);
	//连接蓝牙尝试次数
	int mAttemptCount = 0;

	/* 从蓝牙读取数据 */
	private void readCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		// Needs both the adapter from initialize and an open gatt; otherwise the read is skipped
		// with only a warning.
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w("BluetoothAdapter not initialized");
			return;
		}
		bluetoothGatt.readCharacteristic(characteristic);
	}

	/* 把数据存放到Intent中并广播 */
	void broadcastCharacteristic(final String action,
			final BluetoothGattCharacteristic characteristic) {
		// The intent always carries the action, but EXTRA_DATA is added only when a value could be
		// read, so receivers must allow it to be missing.
		final Intent intent = new Intent(action);
		/* 数据通道的特征值按整数解析，其余特征值按原始字节转为字符串 */
		if (dataCharacteristicUuid.equals(characteristic.getUuid())) {
			// Bit 0 of the property bits picks the integer width: properties 0x12 have bit 0 clear
			// and give UINT8, while 0x13 gives UINT16.
			int flag = characteristic.getProperties();
			int format = -1;
			if ((flag & 0x01) != 0) {
				format = BluetoothGattCharacteristic.FORMAT_UINT16;
				Log.d("Heart rate format UINT16.");
			} else {
				format = BluetoothGattCharacteristic.FORMAT_UINT8;
				Log.d("Heart rate format UINT8.");
			}

			// Offset 1 skips the first byte; getIntValue returns null when the value is too short
			// for the width, e.g. a one-byte value, and then no extra is added.
			final Integer heartRate = characteristic.getIntValue(format, 1);//在index为1处开始获取int值
			if (heartRate != null) {
				intent.putExtra(EXTRA_DATA, String.valueOf(heartRate));
			}
		} else {
			byte[] data = characteristic.getValue();
			if (data != null) for(byte b : data) {
				System.out.println("data......" + b);
			}
			// Only a non-empty value is put into EXTRA_DATA, decoded as a String with the platform
			// default charset.
			if (data != null && data.length > 0) {
				final StringBuilder stringBuilder = new StringBuilder(
						data.length);
				for (byte byteChar : data) {
					stringBuilder.append(String.format("%02X ", byteChar));
				}
				intent.putExtra(EXTRA_DATA, new String(data));
			}
		}
		sendBroadcast(intent);
	}

	/**
	 * 发送数据
	 */
	private void writeCharacteristic(
			BluetoothGattCharacteristic characteristic) {
		if (bluetoothGatt != null) {
			bluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	/**
	 * The message and device name are attached only while setMessage holds a non-empty message;
	 * deviceName can be null if the device reported no name.
	 */
	void broadcastAction(final String action) {
		final Intent intent = new Intent(action);
		if(!TextUtils.isEmpty(mMessage)) {
			intent.putExtra("dortador_send_msg_key", mMessage);
			intent.putExtra("device", deviceName);
		}

		sendBroadcast(intent);
	}

	/**
	 * 获取已连接设备支持的 GATT 服务列表
	 * @return 支持服务的List，未连接时为null
	 */
	private List<BluetoothGattService> getSupportedGattServices() {
		return bluetoothGatt == null ? null : bluetoothGatt.getServices();
	}

	/**
	 * 获取 gatt　service.
	 */
	public final BluetoothGattService getService(UUID uuid) {
		// Null both when no gatt is open and when the device offers no such service or discovery
		// has not run yet, so callers must check for null.
		return bluetoothGatt == null ? null : bluetoothGatt.getService(uuid);
	}

	/* 启动通知(在设置的时候必须先　setCharacteristicNotification,再 writeDescriptor,顺序不能颠倒) */
	public final void enableNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (bluetoothAdapter == null || bluetoothGatt == null) {
			Log.w("BluetoothAdapter not initialized");
			return;
		}

		// Notifications are switched locally for any characteristic, but the descriptor write that
		// tells the device happens only for the data and temperature characteristics.
		bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		if (dataCharacteristicUuid.equals(characteristic.getUuid()) ||
				UUID.fromString(UUID_TEMPERATURE_MEASUREMENT).equals(characteristic.getUuid())) {
			BluetoothGattDescriptor descriptor = characteristic
					.getDescriptor(UUID.fromString(UUID_CLIENT_CONFIG));
			// Without that descriptor only the local setting takes effect.
			if (descriptor != null) {
				descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
						: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
				// writeDescriptor is asynchronous; its result arrives in the gatt callback.
				bluetoothGatt.writeDescriptor(descriptor);
			}
		}
	}
	
	public final void sendData(BluetoothGattCharacteristic characteristic, byte[] data) {
		// The gatt, the characteristic and the data must all be non-null; otherwise nothing is
		// written and no error is reported.
		if(bluetoothGatt != null && characteristic != null && data != null) {
			characteristic.setValue(0, 0x11, 0);
			characteristic.setValue(data);
			// The write is queued; completion is reported asynchronously to the gatt callback.
			bluetoothGatt.writeCharacteristic(characteristic);
		}
	}

	public final void setMessage(String mMessage) {
		// broadcastAction attaches the message later, and it stays until replaced, so later
		// broadcasts carry it too.
		this.mMessage = mMessage;
	}

	/**
	 * 初始化蓝牙适配器。
	 * 
	 * @return 如果初始化成功则返回true，否则返回false
	 */
	public final boolean initialize() {
		// For API level 18 and above, get a reference to BluetoothAdapter
		// through
		// BluetoothManager.
		if (bluetoothManager == null) {
			// The manager is fetched once and kept, while the adapter is fetched again on each
			// call.
			bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (bluetoothManager == null) {
				Log.e("Unable to initialize BluetoothManager.");
				return false;
			}
		}

		bluetoothAdapter = bluetoothManager.getAdapter();
		if (bluetoothAdapter == null) {
			Log.e("Unable to obtain a BluetoothAdapter.");
			return false;
		}

		// API 19-21 使用更长的连接超时时间
		if (Build.VERSION.SDK_INT > 18 && Build.VERSION.SDK_INT <= 21) {
			// connectTimeout changes only here, so it is 8000 ms on API 19 to 21 and 3000 ms on
			// other levels.
			this.connectTimeout = 8 * 1000;
		}
		Log.i("----超时连接时间----" + this.connectTimeout);
		return true;
	}

	/**
	 * Holds the needSendData flag of the latest connect or connectWithObservable call.
	 */
	boolean mNeedSendData = false;

	/**
	 * 连接蓝牙设备(观察者模式)
	 */
	public final synchronized boolean connect(String address,
			DortadorBluetoothObserver observer, boolean needSendData) {

		this.mNeedSendData = needSendData;
		// needObservable is false, so connectDevice keeps mObservable, creating it if null,
		// instead of taking a caller's instance.
		boolean result = connectDevice(address, false, false, null);
		if (result && mObservable != null && observer != null) {
			// Removing the old observers first means only the latest observer hears results; the
			// observer of an earlier connect stops receiving them.
			mObservable.deleteObservers();
			mObservable.addObserver(observer);		
			
			if(needSendData) {
				Log.i(" -------connect-------  ");
				// With needSendData, observers get an immediate result with error code 0, which
				// DortadorBluetoothObserver reports as success.
				mObservable.reset(null, 0, 2, 0, "蓝牙发送数据成功");
			}
		}

		return result;
	}

	public final synchronized boolean connectWithObservable(String address,
			DortadorBluetoothObserver observer, boolean needSendData, DortadorBluetoothObservable observable) {
		this.mNeedSendData = needSendData;
		// The caller's observable is stored in mObservable. Success is reported with notifyResult,
		// which leaves the stored gatt, state, status and flag as they were.
		boolean result = connectDevice(address, false, true, observable);
		if (result && observable != null && observer != null) {
			observable.deleteObservers();
			observable.addObserver(observer);
			
			if(needSendData) {
				Log.i(" -------connect-------  ");
				observable.notifyResult(0, "蓝牙发送数据成功");
			}
		}

		return result;
	}
	
	public final synchronized boolean connectDevice(String address, boolean isRetry, boolean needObservable, DortadorBluetoothObservable observable) {
		// initialize must have succeeded first; otherwise the adapter is null and false is
		// returned.
		if (bluetoothAdapter == null || address == null) {
			Log.w("---------BluetoothAdapter not initialized or unspecified address.");
			return false;
		}else if(DortadorBluetoothManager.isBleClose){
			// 蓝牙已关闭，直接退出
			return false;
		}

		// On a retry with needObservable, the observable kept from the first attempt stays in
		// place.
		mUseObservable = needObservable;
		if(needObservable) {
			if(!isRetry) {
				mObservable = observable;
			}
		}else {
			if(null == mObservable) {
				mObservable = new DortadorBluetoothObservable();
			}
		}

		// Once mRetryCount has gone past MAX_RETRY_COUNT, i.e. has reached 4, it starts over at 0.
		if(mRetryCount > MAX_RETRY_COUNT) {
			mRetryCount = 0;
	    }

		// mAttemptCount is reset on every call, but finished is cleared only on a fresh attempt,
		// so a retry keeps its value.
		mAttemptCount = 0;
		if (!isRetry) {
			finished = false;
		}
		connectedAddress = "";
		// The old gatt is dropped before the address is checked, so even a call with an empty
		// address ends the current connection.
		disconnect();
		close();

		if(TextUtils.isEmpty(address)) {
			Log.i("-------要连接的蓝牙地址为空-----");
			return false;
		}

		// getRemoteDevice throws IllegalArgumentException for a malformed address, and the
		// exception propagates to the caller.
		final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
		if (device == null) {
			Log.w("Device not found.  Unable to connect.");
			return false;
		}

		Log.d("----------创建新的蓝牙连接----------");
		// autoConnect is false, so the platform makes a direct connect attempt, and its outcome
		// arrives on gattCallback.
		bluetoothGatt = device.connectGatt(getApplicationContext(), false,
				gattCallback);
		boolean result = false;
		connectedAddress = address;
		deviceName = device.getName();
		if(bluetoothGatt != null) {
			// The boolean from connect becomes the method's result.
			result = bluetoothGatt.connect();
			mConnected = false;

			if(result) {//连接请求发出后，启动连接超时计时器
				// Only the first attempt starts a timer. Retries run inside that attempt's 3000 or
				// 8000 ms window. An earlier open's timer is cancelled, so it cannot end this one.
				if(!isRetry) {
					if (mConnectTimer != null) {
						mConnectTimer.cancel();
					}
					mConnectTimer = new Timer();
					ConnectTimeoutTask connectTimeoutTask = new ConnectTimeoutTask(this);
					if(null != mConnectTimer) {
						mConnectTimer.schedule(connectTimeoutTask, connectTimeout);
					}
				}
			}
		}
		
		// True only when a gatt was created and its connect request was accepted; this does not
		// mean the link is up yet.
		return result;
	}

	/**
	 * 断开蓝牙连接
	 */
	public final void disconnect() {
		// With no adapter it tries initialize and returns without disconnecting; with no gatt it
		// does nothing.
		if (bluetoothAdapter == null) {
			Log.w("BluetoothAdapter not initialized");
			initialize();
			return;
		}

		if(bluetoothGatt != null) {
			Log.i(" --------BluetoothLeService disconnect------- ");
			// This only asks to drop the link; the gatt stays open until close.
			bluetoothGatt.disconnect();
		}
	}

	/**
	 * 关闭并释放蓝牙连接
	 */
	public final synchronized void close() {
		if (bluetoothGatt != null) {
			Log.i(" --------BluetoothLeService close------- ");
			// After close the field is nulled, so gatt calls do nothing until the next
			// connectDevice.
			bluetoothGatt.close();
			bluetoothGatt = null;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		// 解绑时断开并释放 BluetoothGatt 资源
		disconnect();
		close();
		return super.onUnbind(intent);
	}
}
