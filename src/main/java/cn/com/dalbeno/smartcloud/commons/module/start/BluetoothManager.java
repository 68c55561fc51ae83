/*
 * Wraps the device's default BluetoothAdapter to report whether Bluetooth exists and is on, and to
 * turn it on either directly or by opening the system enable-request screen.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

public class BluetoothManager {

    private Context mContext;


    private BluetoothAdapter mBluetoothAdapter;


    public BluetoothManager(Context context) {
        mContext = context;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }


    public boolean isBluetoothSupported() {
        return mBluetoothAdapter != null;
    }


    public boolean isBluetoothEnabled() {
        return isBluetoothSupported() && mBluetoothAdapter.isEnabled();
    }


    /**
     * Returns true only when forced enabling is started successfully; an unsupported adapter,
     * Bluetooth already on, or the user-request path all return false.
     */
    public boolean turnOnBluetooth(boolean isForce) {
        if (isBluetoothSupported()) {
            if (!isBluetoothEnabled()) {
                if (isForce) {
                    return mBluetoothAdapter.enable();
                } else {
                    mContext.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE));
                }
            }
        }
        return false;
    }
}
