// Stand-in for umeng's common SDK configuration (com.umeng.commonsdk.UMConfigure), an outside push
// vendor's service: a plain stand-in that keeps the app key and message secret for PushAgent.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static String appKey;
    private static String messageSecret;
    private static boolean logEnabled;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        appKey = appkey;
        messageSecret = pushSecret;
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    /** True once init has been given an app key and a message secret. */
    public static boolean isConfigured() {
        return appKey != null && appKey.length() > 0 && messageSecret != null && messageSecret.length() > 0;
    }
}
