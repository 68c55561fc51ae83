// Stand-in for the umeng Xiaomi push channel (org.android.agoo.xiaomi), which no registry serves.
// There is no Xiaomi push service here; registration is recorded only.
package org.android.agoo.xiaomi;

import android.content.Context;

public class MiPushRegistar {
    private static String appId;
    private static String appKey;

    public static void register(Context context, String xiaomiAppId, String xiaomiAppKey) {
        appId = xiaomiAppId;
        appKey = xiaomiAppKey;
    }
}
