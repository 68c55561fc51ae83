// Stand-in for the umeng Huawei push channel (org.android.agoo.huawei), which no registry serves.
// There is no Huawei push service here; registration is recorded only.
package org.android.agoo.huawei;

import android.app.Application;

public class HuaWeiRegister {
    private static boolean registered;

    public static void register(Application application) {
        registered = application != null;
    }
}
