package com.dortador.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's one preference store. A value is read back in the boxed type of the default given
 * (Boolean, Integer, Long, Float or String).
 */
public class SharedPreferencesUtil {

	private static final String FILE_NAME = "dortador_sdk";
	/** Door-cloud address (intent extra path_url / dortador_path_url; DortadorManager sets a default). */
	public static final String PATH_URL_KEY = "dortador_path_url";
	public static final String USER_NAME_KEY = "dortador_username";
	public static final String TOKEN_KEY = "dortador_user_token_key";
	public static final String NEIGBOR_ID_KEY = "dortador_neigbor_id";
	public static final String TO_SIP_NUMBER_KEY = "dortador_from_sip_number";

	private SharedPreferencesUtil() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static void saveData(Context context, String key, Object data) {
		SharedPreferences.Editor editor = prefs(context).edit();
		if (data instanceof Boolean) {
			editor.putBoolean(key, (Boolean) data);
		} else if (data instanceof Integer) {
			editor.putInt(key, (Integer) data);
		} else if (data instanceof Long) {
			editor.putLong(key, (Long) data);
		} else if (data instanceof Float) {
			editor.putFloat(key, (Float) data);
		} else if (data == null) {
			editor.remove(key);
		} else {
			editor.putString(key, data.toString());
		}
		editor.apply();
	}

	public static Object getData(Context context, String key, Object defValue) {
		SharedPreferences sp = prefs(context);
		if (!sp.contains(key)) {
			return defValue;
		}
		try {
			if (defValue instanceof Boolean) {
				return sp.getBoolean(key, (Boolean) defValue);
			} else if (defValue instanceof Integer) {
				return sp.getInt(key, (Integer) defValue);
			} else if (defValue instanceof Long) {
				return sp.getLong(key, (Long) defValue);
			} else if (defValue instanceof Float) {
				return sp.getFloat(key, (Float) defValue);
			}
			return sp.getString(key, defValue == null ? null : defValue.toString());
		} catch (ClassCastException e) {
			// stored under another type: its text
			return String.valueOf(sp.getAll().get(key));
		}
	}

	/** The value as text, "" when absent. */
	public static String getDataString(Context context, String key) {
		Object value = prefs(context).getAll().get(key);
		return value == null ? "" : value.toString();
	}

	public static String getTwoUrl(Context context) {
		return getDataString(context, PATH_URL_KEY);
	}

	public static String getUserName(Context context) {
		return getDataString(context, USER_NAME_KEY);
	}

	public static String getToken(Context context) {
		return getDataString(context, TOKEN_KEY);
	}

	public static String getDomainSn(Context context) {
		return getDataString(context, "dortador_domain_sn_key");
	}

	/** The unlock type, stored as an int. */
	public static String getType(Context context) {
		return getDataString(context, "dortador_type_key");
	}

	public static String getToSipNumber(Context context) {
		return getDataString(context, TO_SIP_NUMBER_KEY);
	}

	public static String getUserNeigborId(Context context) {
		return getDataString(context, NEIGBOR_ID_KEY);
	}

	public static void setAllowRinging(Context context, boolean allowRinging) {
		saveData(context, "dortador_allow_ringing_key", allowRinging);
	}

	public static void setAllowVibrate(Context context, boolean allowVibrate) {
		saveData(context, "dortador_allow_vibrate_key", allowVibrate);
	}
}
