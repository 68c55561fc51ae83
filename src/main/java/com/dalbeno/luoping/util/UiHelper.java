/*
 * Registers a receiver for a single action and later unregisters it, choosing the registration
 * call by the platform's API level.
 */
package com.dalbeno.luoping.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

/** Registers and unregisters the app's own broadcast receivers. */
public class UiHelper {

	public static void RegistBroadCast(Context context,
			BroadcastReceiver receiver, String action) {
		IntentFilter filter = new IntentFilter(action);
		// From API level 33 the call takes an explicit export flag; here the receiver is exported,
		// so broadcasts from other apps can reach it.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	public static void UnRegistBroadCast(Context context,
			BroadcastReceiver receiver) {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException, so
			// an early or repeated call only prints the trace.
			context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}
}
