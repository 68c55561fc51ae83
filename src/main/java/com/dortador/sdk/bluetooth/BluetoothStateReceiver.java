/*
 * Listens for adapter state changes and copies them into the static
 * DortadorBluetoothManager.isBleClose flag, which connectDevice checks before connecting. Both off
 * states also clear the manager's isSearching flag. The final off state also closes the service's
 * gatt if the service is bound.
 */
package com.dortador.sdk.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.linphone.mediastream.Log;

/**
 * 蓝牙状态变化广播
 */
class BluetoothStateReceiver extends BroadcastReceiver {

	final DortadorBluetoothManager manager;

	BluetoothStateReceiver(DortadorBluetoothManager dortadorBluetoothManager) {
		this.manager = dortadorBluetoothManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing EXTRA_STATE reads as 0, which matches no case and is ignored.
		switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)){  
        case BluetoothAdapter.STATE_OFF:  
        	DortadorBluetoothManager.isBleClose = true;
        	manager.isSearching = false;
        	// The service is null until DortadorServiceConnection.onServiceConnected runs and
        	// again after it is cleared, and close is skipped then.
        	BluetoothLeService bluetoothLeService = DortadorServiceConnection.getBluetoothLeService();
        	if(bluetoothLeService != null) {
				bluetoothLeService.close();
				Log.i("blueState: STATE_OFF");
        	}
            
            break;    
        case BluetoothAdapter.STATE_ON:  
        	DortadorBluetoothManager.isBleClose = false;
        	Log.i("blueState: STATE_ON");
            break;  
        case BluetoothAdapter.STATE_TURNING_OFF:  
            DortadorBluetoothManager.isBleClose = true;
            manager.isSearching = false;
            Log.i("blueState: STATE_TURNING_OFF");
            break;  
        case BluetoothAdapter.STATE_TURNING_ON:  
        	DortadorBluetoothManager.isBleClose = false;
        	Log.i("blueState: STATE_TURNING_ON");
            break;  
        default:  
            break;  
        }  

	}

}
