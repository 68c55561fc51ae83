/*
 * Static helpers that read and write string and boolean values in a named SharedPreferences file
 * opened in private mode. Writes use commit, which writes to disk before returning and so blocks
 * the calling thread.
 */
package com.dalbeno.smarthome.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Values kept in the app's private preference files. */
public class DataStorageUtils {

	/**
	 * Each file name selects its own preference store, and every call looks it up again by that
	 * name.
	 */
	private static SharedPreferences prefs(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String file, String key,
			String defValue) {
		return prefs(context, file).getString(key, defValue);
	}

	public static void saveString(Context context, String file, String key,
			String value) {
		prefs(context, file).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context context, String file, String key,
			boolean defValue) {
		return prefs(context, file).getBoolean(key, defValue);
	}

	public static void saveBoolean(Context context, String file, String key,
			boolean value) {
		prefs(context, file).edit().putBoolean(key, value).commit();
	}
}
