package com.dalbeno.smarthome.data.backadio;

import android.content.Context;

/** The background-music part of a settings sync. */
public class BsScenaio {

	/** Looks for the music host again, so that the music screen addresses the current one. */
	public static void readDeviceList(Context context) {
		BssUdp udp = BssUdp.getBssUdp(context);
		udp.bshost = null;
		udp.seachHost(null);
	}
}
