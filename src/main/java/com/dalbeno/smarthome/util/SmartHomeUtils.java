package com.dalbeno.smarthome.util;

import android.content.Context;

/**
 * Checks of the smart-home account made when the home screen starts and when the settings are
 * synchronised.
 */
public class SmartHomeUtils {

	/**
	 * Whether this account is accredited for the smart-home controllers (sets HoneyTag.isActive,
	 * without which no controller command is sent). The accreditation server is not part of this
	 * program, so the check always refuses.
	 */
	public static boolean checkAccredit(Context context) {
		return false;
	}

	/** Whether a background-music host is configured (the setting on the "other" settings tab). */
	public static boolean checkHasBM(Context context) {
		return DataStorageUtils.getBoolean(context, "config", "hasbm", false);
	}
}
