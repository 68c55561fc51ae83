/*
 * Reports whether the device currently has a connected active network.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetSetting {

    /** true when a network connection is up. */
    public static boolean isConn(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is still connecting, counts as not connected.
        return info != null && info.isConnected();
    }
}
