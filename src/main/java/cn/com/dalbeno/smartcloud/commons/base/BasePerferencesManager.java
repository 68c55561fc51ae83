/*
 * Wraps one private SharedPreferences file with typed getters that fall back to the given default
 * and setters that save one key each.
 */
package cn.com.dalbeno.smartcloud.commons.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings in one SharedPreferences file.
 */
public class BasePerferencesManager {

    private static final String PREFS_NAME = "smartcloud_prefs";
    protected SharedPreferences mPreferences;

    public BasePerferencesManager(Context context) {
        mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key, int defValue) {
        // Reading a key stored as another type throws ClassCastException.
        return mPreferences.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public void saveInt(String key, int value) {
        // apply updates memory at once and writes the file in the background, so a read right
        // after sees the new value.
        mPreferences.edit().putInt(key, value).apply();
    }

    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }

    public void saveBoolean(String key, boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }
}
