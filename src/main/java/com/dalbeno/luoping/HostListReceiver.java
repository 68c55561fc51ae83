/*
 * Passes a broadcast's integer state extra to the host list activity for a UI update. A missing
 * key reads as 0, and the receiving context must be that activity.
 */
package com.dalbeno.luoping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dalbeno.luoping.activity.HostListActivity;

public class HostListReceiver extends BroadcastReceiver{
	HostListActivity activity;
	int state = -1;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.i("Test", "接收到回调");
		activity = ((HostListActivity)context);
		state = intent.getExtras().getInt("state");
		activity.updateUI(state);
	}

	public HostListReceiver() {
		super();
	}

}
