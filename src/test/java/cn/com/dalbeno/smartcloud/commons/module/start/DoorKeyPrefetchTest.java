package cn.com.dalbeno.smartcloud.commons.module.start;

import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.mainOnTab;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.pump;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.pumpUntil;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.startedBefore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import com.dortador.sdk.DortadorManager;
import com.dortador.sdk.NetworkManager;
import com.dortador.sdk.utils.SharedPreferencesUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class DoorKeyPrefetchTest {

    private static final String PHONE = "13800000001";

    @After
    public void tearDown() throws IllegalAccessException {
        forgetNetworkListener();
    }

    /** The SDK follows the network on the first application that got a door token; a later test's application starts without it, as a new process does. */
    public static void forgetNetworkListener() throws IllegalAccessException {
        for (java.lang.reflect.Field f : DortadorManager.class.getDeclaredFields()) {
            if (f.getType() == NetworkManager.class) {
                f.setAccessible(true);
                f.set(DortadorManager.getInstance(), null);
            }
        }
    }

    /** The app starts the door SDK; the main screen of a signed-in user fetches his door key ahead, once Bluetooth is on. */
    @Test
    public void mainScreenFetchesTheDoorKeyAhead() throws Exception {
        PreferencesManager manager = startedBefore();
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(DortadorManager.DEFAULT_PATH_URL, SharedPreferencesUtil.getTwoUrl(app)); // the door cloud the SDK uses
        RespUserLogin user = new RespUserLogin();
        user.userid = "10001";
        user.mtelephone = PHONE;
        manager.setUserInfo(user);
        manager.setUserId("10001");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);

        mainOnTab(0); // Bluetooth off: nothing is asked of the door cloud
        pump(500);
        assertNull(Backend.get().store().first("doorTokens", "username", PHONE));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        mainOnTab(0);
        pumpUntil(() -> !TextUtils.isEmpty(manager.getDortadorBluetoothKey(PHONE)));
        assertEquals(Backend.get().store().first("doorBluetoothKeys", "username", PHONE).get("key").getAsString(),
                manager.getDortadorBluetoothKey(PHONE));
    }
}
