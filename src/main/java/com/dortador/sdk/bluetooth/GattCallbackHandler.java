/*
 * Handles the platform's GATT callbacks for one BluetoothLeService and shares state with it
 * through the owner's fields finished, sendIndex, mRetryCount, cancelled and mConnectTimer. A
 * successful connect starts service discovery. Discovery picks a characteristic by device-name
 * prefix, queues owner.mMessage as a header plus chunks and writes the first, and each successful
 * write callback writes the next. The sixth completed write reports success, cancels the connect
 * timer and closes the link. A status-133 connection change retries or fails depending on the last
 * discovery status.
 */
package com.dortador.sdk.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.text.TextUtils;

import java.util.List;
import java.util.UUID;

import org.linphone.mediastream.Log;
import org.linphone.tools.StringUtil;

/**
 * Bluetooth GATT callback handler.
 *
 */
final class GattCallbackHandler extends BluetoothGattCallback {

	private BluetoothLeService owner;

	/**
	 * Status of the latest service discovery, reset to 0 on a clean disconnect. The status-133
	 * branch retries when it is 0, gives up when it is 129, and does nothing for other values.
	 */
	private int lastStatus = 0; 

	private BluetoothLeService bleService; 

	private BluetoothGattService gattService;

	private BluetoothGattCharacteristic characteristic;

	/**
	 * Chunks of owner.mMessage for the current transfer, with the header at index 0;
	 * owner.sendIndex is the index of the chunk whose write is in flight.
	 */
	private List<String> pendingChunks;

	GattCallbackHandler(BluetoothLeService owner) {
		this.owner = owner;
	}

	@Override
	public final void onCharacteristicChanged(
			BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic)
	{
		Log.i("-----onCharacteristicChanged---");
		owner.broadcastCharacteristic("com.dortador.bluetooth.myle.ACTION_DATA_AVAILABLE", characteristic);
	}

	@Override
	public final void onCharacteristicRead(
			BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic,
			int status)
	{
		Log.i("-----onCharacteristicRead---");
		// Failed reads are dropped with no broadcast.
		if (status == BluetoothGatt.GATT_SUCCESS) {
			owner.broadcastCharacteristic("com.dortador.bluetooth.myle.ACTION_DATA_AVAILABLE", characteristic);
		}
	}

	@Override
	public final void onCharacteristicWrite(
			BluetoothGatt gatt,
			BluetoothGattCharacteristic characteristic,
			int status)
	{
		Log.i("------发送数据成功----"+status);
		if (status == BluetoothGatt.GATT_SUCCESS) {
			// Any successful write sets finished, which keeps ConnectTimeoutTask from reporting a
			// timeout.
			owner.finished = true;
			owner.sendIndex++; 
			// Send the next pending chunk, one per write callback
			if(pendingChunks!=null && owner.sendIndex<pendingChunks.size())
			{
				owner.sendData(characteristic, pendingChunks.get(owner.sendIndex).getBytes());
			}
			// Success is tied to the sixth completed write. With a header plus five chunks,
			// acknowledging chunk 5 makes sendIndex 6, and no chunk 6 exists to send.
			if(owner.sendIndex==6 && owner.mObservable != null && !owner.cancelled)
			{
				Log.i("-----通知成功--------");
				owner.mObservable.notifyResult(0, "蓝牙发送数据成功");
				try {
					// Holds the callback thread for 300 ms between reporting success and
					// cancelling the timer and closing the link.
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(owner.mConnectTimer!=null)
				{
					Log.i("-------发送数据成功销毁定时器--------");
					owner.mConnectTimer.cancel();
					owner.mConnectTimer=null;
				}

				owner.disconnect(); 
				owner.close(); 
			}

			// Wraps the counter so a later transfer on this handler starts at zero.
			if(owner.sendIndex>6)
			{
				owner.sendIndex=0;
			}
		}
	}

	@Override
	public final void onConnectionStateChange(
			BluetoothGatt gatt,
			int status,
			int newState)
	{
		Log.i("---------onConnectionStateChange状态------"+status+"   ----  "+newState);
		// Status 0 is GATT_SUCCESS. Other failure statuses that drop the link are handled as a disconnect.
		if(status==BluetoothGatt.GATT_SUCCESS)
		{
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				// A fresh connection clears the retry count, and sendIndex is reset before
				// discovery, whose callback starts the transfer.
				owner.mRetryCount = 0; 
				owner.connectionState = BluetoothProfile.STATE_CONNECTED;
				if(owner.bluetoothGatt!=null)
				{
					boolean b=owner.bluetoothGatt.discoverServices(); 
					owner.sendIndex = 0; 
					Log.i("----连接上了BluetoothGattCallback----"+b);
				}
				else
				{
					Log.i("----连接上了mBluetoothGatt 为空");
				}
				owner.broadcastAction("com.dortador.bluetooth.myle.ACTION_GATT_CONNECTED");
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				owner.connectionState = BluetoothProfile.STATE_DISCONNECTED;
				owner.mRetryCount = 0;
				lastStatus = 0;
				Log.i("----断开了BluetoothGattCallback----");
				owner.broadcastAction("com.dortador.bluetooth.myle.ACTION_GATT_DISCONNECTED");
				owner.close(); 
				owner.connectedAddress = null;
			}
		}
		else if(status==133)
		{
			if(lastStatus==0)
			{
				// Retry the connection until the retry limit is reached
				owner.close();
				// finished is set before reconnecting; ConnectTimeoutTask reports a timeout only
				// while finished is false.
				owner.finished = true;
				Log.i("-------133   重新连接-------" + owner.mRetryCount);
				// Example with MAX_RETRY_COUNT 3: counts 0, 1 and 2 each reconnect. At count 3 no
				// reconnect is made, the count becomes 4, and the check below reports the failure.
				if(owner.mRetryCount < owner.MAX_RETRY_COUNT){
					owner.connectDevice(owner.connectedAddress, true, owner.mUseObservable, null);
				}

				owner.mRetryCount++;
				if(owner.mObservable != null && owner.mRetryCount >owner.MAX_RETRY_COUNT && !owner.cancelled)
				{
					owner.mObservable.notifyResult(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_CONNECT_FAILE, "蓝牙连接失败-133");
				}
			}
			else if(lastStatus==129)
			{
				owner.close();
				owner.finished = true;
				if(owner.mObservable != null  && !owner.cancelled)
				{
					owner.mObservable.notifyResult(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_CONNECT_FAILE, "蓝牙连接失败-129");
				}
			}
		}
		else if(newState == BluetoothProfile.STATE_DISCONNECTED)
		{
			// Any other failing status is acted on only when the link dropped; it repeats the
			// clean-disconnect steps but leaves mRetryCount as it was.
			owner.connectionState = BluetoothProfile.STATE_DISCONNECTED;
			lastStatus = 0;
			Log.i("----断开了BluetoothGattCallback----" + status);
			owner.broadcastAction("com.dortador.bluetooth.myle.ACTION_GATT_DISCONNECTED");
			owner.close();
			owner.connectedAddress = null;
		}

	}

	@Override
	public final void onReadRemoteRssi(
			BluetoothGatt gatt,
			int rssi,
			int status)
	{
		Log.i("---------rssi----------"+rssi);
	}

	@Override
	public final void onServicesDiscovered(
			BluetoothGatt gatt,
			int status)
	{
		Log.w("--------------onServicesDiscovered 状态---- "+status);
		// Recorded first so a later status-133 connection change can tell how discovery ended.
		lastStatus = status;
		if(status==BluetoothGatt.GATT_SUCCESS)
		{
			owner.broadcastAction("com.dortador.bluetooth.myle.ACTION_GATT_SERVICES_DISCOVERED");
			bleService=DortadorServiceConnection.getBluetoothLeService();
			if(bleService!=null)
			{
				// A non-empty name that does not start with SY_ uses the first service, falling
				// back to the second; empty names and SY_ names use the third.
				if(!TextUtils.isEmpty(owner.deviceName) && !owner.deviceName.startsWith("SY_"))
				{
					gattService=bleService.getService(UUID.fromString("00005359-0000-1000-8000-00805F9B34FB"));
					if(gattService==null){
						gattService=bleService.getService(UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB"));
					}
					if(gattService!=null)
					{
						characteristic=gattService.getCharacteristic(UUID.fromString("0000FFF6-0000-1000-8000-00805F9B34FB"));	
					}
				}
				else
				{
					gattService=bleService.getService(UUID.fromString("C7AD5359-67CB-41ca-8564-18A41668B9EF"));
					if(gattService!=null)
					{
						characteristic=gattService.getCharacteristic(UUID.fromString("C7AD0002-67CB-41CA-8564-18A41668B9EF"));	
					}
				}
				if(characteristic!=null)
				{
					// The transfer starts here: notifications are enabled, then only the header
					// chunk is written, and onCharacteristicWrite sends the rest.
					owner.sendIndex = 0; 
					bleService.enableNotification(characteristic, true);
					// Split the payload into 20-byte chunks, preceded by a header chunk
					pendingChunks=StringUtil.splitString(owner.mMessage, 20); 
					pendingChunks.add(0, "!!!!!!!");
					owner.sendData(characteristic,pendingChunks.get(0).getBytes());

				}
			}
			else
			{
				Log.i("---mBluetoothLeService  is null---");
			}

		}
		else if(status==129)
		{
			// A discovery failure with 129 reports failure, cancels the connect timer so no
			// timeout follows, and tears the link down.
			if(owner.mObservable != null && !owner.cancelled)
			{
				owner.mObservable.notifyResult(DortadorBluetoothManager.DORTADOR_BLE_ERROR_CODE_BLUETOOTH_CONNECT_FAILE, "蓝牙连接失败--129");
			}

			if(owner.mConnectTimer!=null)
			{
				Log.i("-------出现129，销毁定时器--------");
				owner.mConnectTimer.cancel();
				owner.mConnectTimer = null;
			}

			owner.disconnect(); 
			owner.close(); 
		}
	}
};
