/*
 * Reacts to connectivity broadcasts by passing the change to LinphoneManager when it exists.
 * Otherwise, on a connected network, it starts calling via DortadorManager and waits for
 * LinphoneService.
 */
package com.dortador.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.linphone.LinphoneManager;

public class NetworkManager extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (intent == null) {
			return;
		}
		// A missing extra counts as connected.
		final boolean noConnectivity = intent.getBooleanExtra(
				"noConnectivity", false);
		if (LinphoneManager.isInstanciated()) {
			LinphoneManager.getInstance().connectivityChanged(cm,
					noConnectivity);
		} else if (cm != null) {
			NetworkInfo activeInfo = cm.getActiveNetworkInfo();
			if (activeInfo == null || activeInfo.getState() != NetworkInfo.State.CONNECTED) {
				return;
			}
			DortadorManager.getInstance().turnOnCall(context);
			// Wait up to 150 * 30 ms for the service to come up
			int count = 0;
			// Polls every 30 ms on the receiving thread and gives up after 150 sleeps, about 4.5
			// s; an interrupted sleep skips the increment.
			while (!LinphoneService.isReady()) {
				try {
					Thread.sleep(30);
					if (++count == 150) {
						System.gc();
						return;
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
