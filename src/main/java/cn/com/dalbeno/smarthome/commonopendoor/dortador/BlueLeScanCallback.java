/*
 * Filters Bluetooth LE scan results down to devices that DortadorBluetoothUtils recognizes and
 * whose signal is strong enough. Each match is wrapped in an IBeaconbean, marked openable and
 * given a display name from resources. It is then handed to the listener passed in at
 * construction. The callback never stops the scan itself, so the owner must stop it once a result
 * arrives.
 */
package cn.com.dalbeno.smarthome.commonopendoor.dortador;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.util.Log;

import cn.com.dalbeno.smarthome.commonopendoor.R;

import com.dortador.sdk.bluetooth.IBeaconbean;
import com.dortador.sdk.bluetooth.DortadorBluetoothUtils;

import org.linphone.tools.StringUtil;

/**
 * 搜索蓝牙锁
 */
@SuppressLint("NewApi")
public class BlueLeScanCallback implements BluetoothAdapter.LeScanCallback {
    private final static String TAG = "BlueLeScanCallback";
    private ScanCallBackListener mCallBackListener;
    private Context mContext;

    /**
     * 定义搜索蓝牙的回调
     */
    public interface ScanCallBackListener {
        void scanResult(IBeaconbean bluetoothDevice);
    }

    /**
     * The context is kept to resolve string resources for the lock name and the display name on
     * every accepted result.
     */
    public BlueLeScanCallback(Context context, ScanCallBackListener callBackListener) {
        mContext = context;
        this.mCallBackListener = callBackListener;
    }

    @Override
    public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
        Log.e(TAG, "onLeScan: " + device + "," + rssi);
        // Two checks must both pass before anything is built: the SDK must recognize the device
        // from its advertisement bytes, and the signal must be strong enough.
        if (DortadorBluetoothUtils.isDortadorBluetooth(device, scanRecord)) {
            // RSSI is negative dBm, so -70 and -88 pass while -89 and weaker are dropped without
            // any callback.
            if (rssi >= -88) {
                IBeaconbean bluetoothDevice = new IBeaconbean();
                bluetoothDevice.setDevice(device);
                bluetoothDevice.setRssi(rssi);
                String address = device.getAddress();// 硬件地址
                bluetoothDevice.setBluetoothAddress(address);
                String bluetoothName = device.getName();
                bluetoothDevice.setBluetoothName(bluetoothName);
                String lockName = StringUtil.getLockName(mContext,bluetoothName);

                Log.e(TAG, "onLeScan: yes...........bluetoothName：" + bluetoothName+", lockName: "+lockName);
                // Every accepted device gets the same resource name as its display name, whatever
                // its advertised name is.
                bluetoothDevice.setDisplayName(mContext.getString(R.string.dortador_bluetooth_name));
                bluetoothDevice.setCanOpen(true);
                mCallBackListener.scanResult(bluetoothDevice);
            }
        }
    }
}
