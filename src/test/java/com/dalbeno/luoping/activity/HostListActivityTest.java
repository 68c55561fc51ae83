/*
 * Each test resets the backend, signs in through WebServiceApiImpl and stores a current gateway in
 * the "Global" preferences before opening any screen. Screens load over the network off the main
 * thread, so await polls a condition until it holds or ten seconds pass. The first test registers
 * GW0002 through the registration screen, finds it in the list, deletes it through the confirm
 * dialog and then asks the server directly. The second test puts a row straight into the backend's
 * "shDevices" table and expects it as a second list entry.
 */
package com.dalbeno.luoping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.PCM_ErrorCode_e;
import com.dalbeno.luoping.bean.Device;
import com.dalbeno.luoping.net.WebServiceApiImpl;
import com.dalbeno.luoping.view.PullToRefreshListView;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Backend;

/** A scanned gateway is registered and shows in the gateway list; a long press and "确定" unregisters it on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class HostListActivityTest {

    /** 王小明 signed in on the gateway service, with gw0001 as his current gateway. */
    private static ApplicationController wangXiaomingSignedIn() throws Exception {
        // Resetting gives every test the same server data, whatever earlier tests changed.
        Backend.startAndProxy().reset();
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // The static Globals outlive a test, so the cookie and device list are cleared and the
        // login below sets up a fresh session.
        Globals.COOKIE = "";
        Globals.DEVICELIST = null;
        Globals.USERNAME = "王小明";
        Globals.PASSWORD = "e14fcd72fc01736928c70c08a0328de5";
        // Asserting the login makes a failed sign-in stop the test here rather than surface later
        // as an empty list.
        assertEquals(PCM_ErrorCode_e.PCM_OK, new WebServiceApiImpl(app).PCM_UserLogin(Globals.USERNAME, Globals.PASSWORD));
        // The preference is keyed by user name, and its value names the current gateway.
        app.getSharedPreferences("Global", 0).edit().putString(Globals.USERNAME, "gw0001@guard-two.example").commit();
        return app;
    }

    @Test
    public void registeredGatewayShowsAndDeleteRemovesIt() throws Exception {
        ApplicationController app = wangXiaomingSignedIn();

        // The registration screen gets the gateway number under "result", the same extra the
        // scanner passes.
        final DeviceModifyActivity reg = Robolectric.buildActivity(DeviceModifyActivity.class,
                new Intent(app, DeviceModifyActivity.class).putExtra("result", "GW0002")).setup().get();
        reg.findViewById(R.id.base_title_btn).performClick();
        // Saving talks to the server asynchronously, so the test waits until the screen finishes
        // itself.
        await(new Callable<Boolean>() { public Boolean call() { return reg.isFinishing(); } });
        assertEquals(7611, shadowOf(reg).getResultCode());

        HostListActivity hosts = Robolectric.setupActivity(HostListActivity.class);
        final ListView list = ((PullToRefreshListView) hosts.findViewById(R.id.host_listView)).getRefreshableView();
        // The count includes the pull-to-refresh header and footer, so 4 means gw0001 plus the new
        // GW0002.
        await(new Callable<Boolean>() { public Boolean call() { return list.getCount() == 4; } }); // header + 2 + footer
        assertEquals("GW0002", ((Device) list.getItemAtPosition(2)).getNo());

        // Position 2 is the second data row after the header, which is GW0002; calling the
        // listener directly needs no touch events.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0);
        // Idling the main looper lets the confirmation dialog be posted and shown before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog confirm = ShadowDialog.getLatestDialog();
        ArrayList<View> ok = new ArrayList<View>();
        confirm.getWindow().getDecorView().findViewsWithText(ok, "确定", View.FIND_VIEWS_WITH_TEXT);
        ok.get(ok.size() - 1).performClick(); // the button, after the message
        await(new Callable<Boolean>() { public Boolean call() { return list.getCount() == 3; } });
        assertEquals("GW0001", ((Device) list.getItemAtPosition(1)).getNo());
        // Querying the server confirms the deletion reached it as well as the list: one gateway
        // remains.
        assertEquals(1, new WebServiceApiImpl(app).PCM_GetDeviceInfo("").getList().size());
    }

    /** A gateway the service lists without its identify shows beside the others. */
    @Test
    public void gatewayWithoutIdentifyIsListed() throws Exception {
        wangXiaomingSignedIn();
        // The row carries only deviceid, deviceno, lable and owner, with the owner built from the
        // signed-in user name.
        JsonObject garage = new JsonObject();
        garage.addProperty("deviceid", "7009");
        garage.addProperty("deviceno", "GW0009");
        garage.addProperty("lable", "车库网关");
        garage.addProperty("owner", "王小明@guard-two.example");
        Backend.get().store().table("shDevices").add(garage);

        HostListActivity hosts = Robolectric.setupActivity(HostListActivity.class);
        final ListView list = ((PullToRefreshListView) hosts.findViewById(R.id.host_listView)).getRefreshableView();
        // Four rows mean header, gw0001, GW0009 and footer, so the incomplete row was not dropped.
        await(new Callable<Boolean>() { public Boolean call() { return list.getCount() == 4; } }); // header + 2 + footer
    }

    /**
     * Each pass sleeps 20 ms so background work can progress, then idles the main looper so UI
     * updates it posted run; the final check fails with "timed out" if the deadline passed first.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }
}
