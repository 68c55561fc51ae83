/*
 * Forwards a broadcast's boolean state extra to the main activity. The context must be that
 * activity and the intent must carry extras, otherwise the cast or the read fails.
 */
package com.dalbeno.luoping;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.com.dalbeno.smartcloud.ScMainActivity;

public class HomeReceiver extends BroadcastReceiver {
	ScMainActivity activity;
	boolean state = false;
	@Override
	public void onReceive(Context context, Intent intent) {
		activity = ((ScMainActivity)context);
		state = intent.getExtras().getBoolean("state");
		activity.updateData(state);
	}

}
