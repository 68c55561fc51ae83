/*
 * Tells app variants apart by exact package-name comparison, and combines one of those checks with
 * stored preferences to decide the Wyb flag.
 */
package cn.com.dalbeno.smartcloud.commons;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

public class MainConfig {


    //版本区分
    public static boolean isHenghui(Context context) {
        return context.getPackageName().equals("cn.com.dalbeno.smartcloud.henghui");
    }

    public static boolean isMiaoKong(Context context) {
        return context.getPackageName().equals("cn.com.dalbeno.smartcloud");
    }

    public static boolean isHaiHui(Context context) {
        return context.getPackageName().equals("cn.com.dalbeno.smartcloud.haihui");
    }

    /**
     * True only for the henghui package when a house id is stored and the openwyb preference
     * equals "1". It reads MainApplication's preferences, so it depends on onCreate having run.
     */
    public static boolean openedWyb(Context context) {
        PreferencesManager manager = MainApplication.getPreferenceManager();
        String houseid = manager.getHouseId();
        boolean opened = "1".equals(manager.getOpenwyb());
        return isHenghui(context) && !TextUtils.isEmpty(houseid) && opened;

    }
}
