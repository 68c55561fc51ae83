/*
 * Each scan result goes to the SDK's Dortador check with its raw advertisement bytes. A matching
 * result is wrapped in a new IBeaconbean holding the device, signal strength, address and
 * advertised name. That bean is handed to the listener on the scan callback's thread. The display
 * name always comes from a string resource, never the device, and each bean passed on is marked
 * openable.
 */
package cn.com.dalbeno.smartcloud.commons.module.dortador;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.R;

import com.dortador.sdk.bluetooth.IBeaconbean;
import com.dortador.sdk.bluetooth.DortadorBluetoothUtils;

import org.linphone.tools.StringUtil;

/**
 * Passes only Dortador devices at -88 dBm or stronger to the listener. This runs once per
 * advertisement, so one lock may be reported many times.
 */
@SuppressLint("NewApi")
public class BlueLeScanCallback implements BluetoothAdapter.LeScanCallback {

	private static final String TAG = "BlueLeScanCallback";

	public interface ScanCallBackListener {
		void scanResult(IBeaconbean ibeancon);
	}

	/**
	 * Called with no null check, so the constructor must receive a non-null listener.
	 */
	private ScanCallBackListener mCallBackListener;
	private Context mContext;

	public BlueLeScanCallback(Context mContext,
			ScanCallBackListener mCallBackListener) {
		this.mContext = mContext;
		this.mCallBackListener = mCallBackListener;
	}

	@Override
	public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {// 搜索所有蓝牙设备
		Log.e(TAG, "onLeScan: " + device + "," + rssi);
		boolean btSsayee = DortadorBluetoothUtils.isDortadorBluetooth(device,
				scanRecord); // 是否为赛翼蓝牙设备
		if (btSsayee) { // 只处理赛翼蓝牙设备
			Log.e("MyDortadorManager", "BlueLeScanCallback_onLeScan_dortador: "
					+ rssi);

			// Inclusive threshold on negative dBm values: -70 and -88 pass, -89 is dropped.
			if (rssi >= -88) {
				IBeaconbean ibeancon = new IBeaconbean();
				ibeancon.setDevice(device);
				ibeancon.setRssi(rssi);
				ibeancon.setBluetoothAddress(device.getAddress());
				String btName = device.getName();
				ibeancon.setBluetoothName(btName);
				// The looked-up lock name is only logged; the bean's display name is set
				// separately from a resource below.
				String lockName = StringUtil.getLockName(mContext, btName);
				Log.e(TAG, "onLeScan: yes......................" + lockName);
				ibeancon.setDisplayName(mContext.getString(R.string.dortador_bluetooth_name));
				ibeancon.setCanOpen(true);
				mCallBackListener.scanResult(ibeancon);
			}
		}
	}
}
