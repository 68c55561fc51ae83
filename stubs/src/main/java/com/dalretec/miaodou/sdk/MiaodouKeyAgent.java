// Stand-in for the Miaodou door SDK (com.dalretec.miaodou.sdk), which no registry serves. There is
// no Bluetooth door here: a scan "finds" the door of the first key in keyList (none without keys),
// and opening with a valid key succeeds. Every answer goes to the listener on the main thread.
package com.dalretec.miaodou.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalretec.miaodou.sdk.core.bluetooth.MDActionListener;
import com.dalretec.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

public class MiaodouKeyAgent {

    /** Actions and error codes, as the app's MiaoDouEMsg names them. */
    public static final int ACTION_OPEN_DOOR = 1008;
    public static final int ACTION_SCAN = 1009;
    public static final int ERR_EMPTY_PARAMETER = -2014;
    public static final int ERR_KEY_EXPIRED = -2018;
    public static final int ERR_NO_DEVICE = -2009;
    public static final int ERR_NOT_REGISTERED = -2023;

    /** The keys a scan may use; the app sets it from the user's key list. */
    public static List<MDVirtualKey> keyList;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Context appContext;
    private static boolean bluetoothRegistered;
    private static boolean needSensor;
    private static MDActionListener listener;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void registerBluetooth(Context context) {
        bluetoothRegistered = true;
    }

    public static void setMDActionListener(MDActionListener l) {
        listener = l;
    }

    public static void setNeedSensor(boolean need) {
        needSensor = need;
    }

    public static void unregisterMiaodouAgent() {
        bluetoothRegistered = false;
        listener = null;
    }

    /** A key is invalid when the phone number, community id or lock id is empty. */
    public static MDVirtualKey makeVirtualKey(Context context, String userMobile, String pid,
                                              String departId, String lockId) {
        MDVirtualKey key = new MDVirtualKey();
        key.userMobile = userMobile;
        key.pid = pid;
        key.departId = departId;
        key.lockId = lockId;
        key.invalid = TextUtils.isEmpty(userMobile) || TextUtils.isEmpty(pid) || TextUtils.isEmpty(lockId);
        return key;
    }

    public static void scanDevices() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                MDActionListener l = listener;
                if (l == null) {
                    return;
                }
                if (!bluetoothRegistered) {
                    l.onError(ACTION_SCAN, ERR_NOT_REGISTERED);
                    return;
                }
                l.scaningDevices();
                List<MDVirtualKey> keys = keyList;
                if (keys == null || keys.isEmpty()) {
                    l.onError(ACTION_SCAN, ERR_NO_DEVICE);
                } else {
                    l.findAvaliableKey(keys.get(0));
                }
            }
        });
    }

    public static void openDoor(final MDVirtualKey key) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                MDActionListener l = listener;
                if (l == null) {
                    return;
                }
                if (key == null) {
                    l.onError(ACTION_OPEN_DOOR, ERR_EMPTY_PARAMETER, null);
                } else if (key.invalid) {
                    l.onError(ACTION_OPEN_DOOR, ERR_KEY_EXPIRED, key);
                } else {
                    l.onComplete(ACTION_OPEN_DOOR, key);
                    l.onDisconnect();
                }
            }
        });
    }
}
