package com.dalbeno.smarthomemobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.data.HoneyWidget;
import com.dalbeno.smarthome.util.SmartHomeUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Enumeration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each device screen shows the first room's device with its energy; switching it on reaches the controller only for
 * an accredited account, and the accreditation refuses, so nothing reaches the controller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class HoneyDevicesTest {

    private DatagramSocket controller;

    @Before
    public void controllerOnLoopback() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        controller = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        app.getSharedPreferences("config", 0).edit().putString("host", "[{\"host\":\"127.0.0.1\",\"webport\":80,\"udpport\":"
                + controller.getLocalPort() + ",\"username\":\"admin\",\"password\":\"admin\"}]").commit();
        // as the home screen does at start
        HoneyTag.isActive = SmartHomeUtils.checkAccredit(app);
        HoneyHost.init(app);
        assertFalse(HoneyTag.isActive);
        app.networkState = true;
    }

    @After
    public void close() {
        controller.close();
    }

    @Test
    public void lightIsNotSwitched() throws Exception {
        switchOnRefused(DengGuangActivity.class, 1, "吊灯");
    }

    @Test
    public void curtainIsNotOpened() throws Exception {
        switchOnRefused(ChuangLianActivity.class, 4, "落地窗帘");
    }

    @Test
    public void airConditioningIsNotSwitched() throws Exception {
        switchOnRefused(KongTiaoActivity.class, 2, "客厅空调");
    }

    @Test
    public void floorHeatingIsNotSwitched() throws Exception {
        switchOnRefused(DiNuanActivity.class, 5, "地暖");
    }

    @Test
    public void relayIsNotSwitched() throws Exception {
        switchOnRefused(KaiGuanActivity.class, 6, "插座");
    }

    /** A room without air conditioning is picked after the first room's query lapsed; "开" then switches nothing. */
    @Test
    public void airConditioningSwitchInARoomWithoutOne() throws Exception {
        switchOnInARoomWithoutOne(KongTiaoActivity.class, 2, "客厅空调");
        assertEquals("你选择打开空调:", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void relaySwitchInARoomWithoutOne() throws Exception {
        Activity activity = switchOnInARoomWithoutOne(KaiGuanActivity.class, 6, "插座");
        assertTrue(((CompoundButton) activity.findViewById(R.id.cbState)).isChecked());
    }

    /** "开" gets no reply (the accreditation refuses it); two seconds on, "关" is sent again, not only shown. */
    @Test
    public void relayTakesACommandAgainAfterAnUnansweredOne() throws Exception {
        device(6, "插座");
        Activity activity = Robolectric.setupActivity(KaiGuanActivity.class);
        Thread.sleep(2200); // the status query waits 2 s for a reply before the switch takes commands
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.open).performClick();
        Dialog sending = ShadowDialog.getLatestDialog();
        waitUntilClosed(sending);
        assertFalse(sending.isShowing());

        activity.findViewById(R.id.close).performClick();
        assertTrue(sending.isShowing());
        waitUntilClosed(sending); // before the next case
    }

    /** Gives the dialog up to 5 s to close. */
    private static void waitUntilClosed(Dialog dialog) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 5000;
        while (dialog.isShowing() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The screen comes back on its first room, which has no switch: "开" does not drive the other room's switch picked before. */
    @Test
    public void relayScreenBackOnARoomWithoutOneDrivesNoSwitch() throws Exception {
        device(6, "插座", "卧室").setArea_id(2);
        ActivityController<KaiGuanActivity> screen = Robolectric.buildActivity(KaiGuanActivity.class).setup();
        Activity activity = screen.get();
        activity.findViewById(R.id.btnArea).performClick();
        ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        areas.performItemClick(null, 1, 1);
        assertEquals("插座", text(activity, R.id.tvDevice));
        Thread.sleep(2200); // its status query lapses
        shadowOf(Looper.getMainLooper()).idle();

        screen.pause().resume();
        assertEquals("", text(activity, R.id.tvDevice));
        activity.findViewById(R.id.open).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // no "sending" for a switch not shown
    }

    /** A second room is picked after the first room's query lapsed, and "开" is tapped there. */
    private Activity switchOnInARoomWithoutOne(Class<? extends Activity> screen, int type, String name) throws Exception {
        device(type, name, "卧室");

        Activity activity = Robolectric.setupActivity(screen);
        Thread.sleep(2200); // the status query waits 2 s for a reply before the switch takes commands
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.btnArea).performClick();
        ListView areas = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        areas.performItemClick(null, 1, 1);
        assertEquals("卧室", text(activity, R.id.tvArea));
        assertEquals("", text(activity, R.id.tvDevice));

        activity.findViewById(R.id.open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A reply while logged out logs every controller in again, one second apart, without holding the screen meanwhile. */
    @Test
    public void loginRetryDoesNotHoldTheScreen() throws Exception {
        DatagramSocket second = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit().putString("host", "[{\"host\":\"127.0.0.1\",\"webport\":80,\"udpport\":"
                + controller.getLocalPort() + ",\"username\":\"admin\",\"password\":\"admin\"},{\"host\":\"127.0.0.1\",\"webport\":80,\"udpport\":"
                + second.getLocalPort() + ",\"username\":\"admin\",\"password\":\"admin\"}]").commit();
        HoneyHost.init(RuntimeEnvironment.getApplication());
        HoneyHost.setWidgets(new ArrayList<HoneyWidget>());
        HoneyTag.login = false;
        Enumeration<HoneyHost> hosts = HoneyHost.getHosts();
        HoneyHost firstHost = hosts.nextElement();
        HoneyHost secondHost = hosts.nextElement();
        DatagramSocket first = firstHost.getUdpPort() == controller.getLocalPort() ? controller : second;
        DatagramSocket next = first == controller ? second : controller;
        try {
            KongTiaoActivity screen = Robolectric.setupActivity(KongTiaoActivity.class);
            long start = System.currentTimeMillis();
            screen.onReturnData("$res,ac,7,1,0,0,0,26,25,0\n");
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("the screen was held", System.currentTimeMillis() - start < 1000);
            assertTrue(login(first).startsWith("$verify,admin,"));
            next.setSoTimeout(300);
            try {
                next.receive(new DatagramPacket(new byte[256], 256));
                fail("the next controller was logged in at once");
            } catch (SocketTimeoutException expected) {
                // its turn comes a second later
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(login(next).startsWith("$verify,admin,"));
        } finally {
            firstHost.closeUdp();
            secondHost.closeUdp();
            second.close();
        }
    }

    private static String login(DatagramSocket controller) throws Exception {
        DatagramPacket packet = new DatagramPacket(new byte[256], 256);
        controller.setSoTimeout(2000);
        controller.receive(packet);
        return new String(packet.getData(), 0, packet.getLength(), "UTF-8");
    }

    /** A room with one device of the given type; the screen opens on it, and "开" is tapped once its status query has lapsed. */
    private void switchOnRefused(Class<? extends Activity> screen, int type, String name) throws Exception {
        device(type, name).setEnergy(12);

        Activity activity = Robolectric.setupActivity(screen);
        assertEquals("客厅", text(activity, R.id.tvArea));
        assertEquals(name, text(activity, R.id.tvDevice));
        assertEquals("能耗：12", text(activity, R.id.tvNengHao));
        Thread.sleep(2200); // the status query waits 2 s for a reply before the switch takes commands
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.open).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.setSoTimeout(1000);
        try {
            controller.receive(new DatagramPacket(new byte[256], 256));
            fail("a command reached the controller");
        } catch (SocketTimeoutException expected) {
            // nothing sent
        }
    }

    /** The controller's widgets: the first room with one device of the given type, then rooms without one. */
    private static HoneyWidget device(int type, String name, String... otherRooms) {
        HoneyHost host = HoneyHost.getHosts().nextElement();
        ArrayList<HoneyWidget> widgets = new ArrayList<HoneyWidget>();
        widgets.add(widget(0, 1, "客厅", host));
        for (int i = 0; i < otherRooms.length; i++) {
            widgets.add(widget(0, 2 + i, otherRooms[i], host));
        }
        HoneyWidget device = widget(type, 7, name, host);
        device.setArea_id(1);
        widgets.add(device);
        HoneyHost.setWidgets(widgets);
        return device;
    }

    private static HoneyWidget widget(int type, int id, String name, HoneyHost host) {
        HoneyWidget widget = new HoneyWidget();
        widget.setType(type);
        widget.setId(id);
        widget.setName(name);
        widget.setHwhost(host);
        return widget;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
