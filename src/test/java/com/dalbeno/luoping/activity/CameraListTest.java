/*
 * Drives the camera list ShiPingJKActivity against the gateway held by Gateways; cameras() reads
 * that gateway's camera JSON. Before each test, gatewayOnline resets the gateways, clears the
 * Global preferences and the camera and region statics, connects a SHDataChannel, forwards a local
 * port and starts a SHHomeController on it, keeping both in Globals. The list is then pulled until
 * it shows a header and two cameras. Tests add, open, rename and delete cameras through the row
 * popup and child screens, then check the gateway's list; gatewayOffline closes the channel after
 * each test.
 */
package com.dalbeno.luoping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.bean.Camera;
import com.dalbeno.luoping.bean.Region;
import com.dalbeno.luoping.view.PullToRefreshGridView;
import com.dalbeno.luoping.view.PullToRefreshListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torvato.foundation.shdt.SHDataChannel;
import com.torvato.smarthomesdk.SHHomeController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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

import standin.torvato.Gateways;
import standin.torvato.ShadowSHVideoMonitorNative;

/** The home camera list against the gateway stand-in (gw0001, seeded with 门口 and 阳台 in regions 客厅 and 卧室). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class CameraListTest {

    /**
     * Address the channel connects to and whose camera list cameras() reads.
     */
    static final String GATEWAY = "gw0001@guard-two.example";

    /** The gateway online as the old home screen leaves it: channel connected, controller started on the forwarded port. */
    public static void gatewayOnline() throws Exception {
        Gateways.reset();
        // Cleared so the cameras and regions the screens show come from the gateway, not from a
        // previous test's stored lists.
        RuntimeEnvironment.getApplication().getSharedPreferences("Global", 0).edit().clear().commit();
        Globals.CAMERAOBJECTLIST = null;
        Globals.OR_REGIONLIST = null;
        // A one-element array lets the listener lambda record the channel state; the wait is for
        // state 2 within 10 s.
        final int[] state = {0};
        SHDataChannel channel = new SHDataChannel(GATEWAY);
        channel.setListener((ch, s) -> state[0] = s);
        channel.connect(10000);
        await(() -> state[0] == 2);
        SHHomeController controller = new SHHomeController();
        // startPortForward must return 0 and is given Globals.LOCALPORT as an array; the
        // controller then starts on that array's first element.
        assertEquals(0, channel.startPortForward("127.0.0.1", 12341, Globals.LOCALPORT));
        assertEquals(0, controller.start("127.0.0.1", Globals.LOCALPORT[0]));
        // Kept in Globals, where gatewayOffline and the reconnect tests reach the channel.
        Globals.mCurrentDataChannel = channel;
        Globals.mCurrentHomeController = controller;
        Globals.CONNECTSTATE = true;
    }

    /** The gateway's channel closed again, as at logout (later tests find no gateway behind the old port). */
    public static void gatewayOffline() {
        // Works on the channel gatewayOnline stored; the forward is stopped on the same local port
        // before the channel is destroyed.
        Globals.mCurrentDataChannel.stopPortForward(Globals.LOCALPORT[0]);
        Globals.mCurrentDataChannel.destroy();
        Globals.CONNECTSTATE = false;
    }

    /**
     * Polls every 20 ms for at most 10 s, idling the main looper between calls so posted work
     * runs. The condition is tested once more after the loop, so a timeout fails with timed out
     * instead of returning quietly.
     */
    public static void await(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", done.call());
    }

    /**
     * The gateway's live cameralist array: tests read it to see adds, renames and deletes, and
     * sharedAddressCamera appends to it directly.
     */
    public static JsonArray cameras() {
        return Gateways.get(GATEWAY).cameras.getAsJsonArray("cameralist");
    }

    /**
     * Runs after every test, failed ones included, so the channel never stays open into the next
     * test.
     */
    @After
    public void offline() {
        gatewayOffline();
    }

    /**
     * Set by refreshed before each test: the controller for lifecycle calls, the activity, its
     * pull view and the inner ListView, whose position 0 is a header.
     */
    private ActivityController<ShiPingJKActivity> screen;
    private ShiPingJKActivity list;
    private PullToRefreshListView pull;
    private ListView rows;

    @Before
    public void refreshed() throws Exception {
        gatewayOnline();
        screen = Robolectric.buildActivity(ShiPingJKActivity.class).setup();
        list = screen.get();
        pull = (PullToRefreshListView) list.findViewById(R.id.ptrSecurity);
        rows = pull.getRefreshableView();
        // The pull fetches from the gateway; 3 rows means the header plus the two seeded cameras.
        pull.setRefreshing(true);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3); // header + 2 cameras
    }

    /** Taps a camera row and the popup's action. */
    private void act(int position, int action) {
        // Positions count the header, so 1 is the first camera; the click opens a PopupWindow
        // holding the open, edit and delete actions.
        rows.performItemClick(null, position, position);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(action).performClick();
    }

    @Test
    public void refreshShowsTheGatewaysCameras() {
        assertEquals("门口", ((Camera) rows.getItemAtPosition(1)).getName());
        assertEquals("阳台", ((Camera) rows.getItemAtPosition(2)).getName());
        assertTrue(list.getSharedPreferences("Global", 0).getString("CameraList22", "").contains("阳台"));
    }

    @Test
    public void addStoresTheNewCameraOnTheGateway() throws Exception {
        list.findViewById(R.id.shipinjk_camera_add_right).performClick();
        ShiPinJKAddActivity add = Robolectric.buildActivity(ShiPinJKAddActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        ShiPinJKAddActivityTest.edit(add, R.id.shipinjk_camera_add_re4, "后院");
        ShiPinJKAddActivityTest.edit(add, R.id.shipinjk_camera_add_re7, "10.0.0.6");
        ShiPinJKAddActivityTest.edit(add, R.id.shipinjk_camera_add_re8, "8080");
        ShiPinJKAddActivityTest.edit(add, R.id.shipinjk_camera_add_re9, "admin");
        ShiPinJKAddActivityTest.edit(add, R.id.shipinjk_camera_add_re10, "secret");
        // choose picks by index among the type and protocol choices; the trailing notes name each
        // pick.
        ShiPinJKAddActivityTest.choose(add, R.id.shipinjk_camera_add_re5, 0); // IPC
        ShiPinJKAddActivityTest.choose(add, R.id.shipinjk_camera_add_re6, 1); // RTSP
        add.findViewById(R.id.shipinjk_camera_add_re2).performClick();
        // The region picker is not run; its answer is delivered directly with code 11 and 花园 under
        // value, the reply AreaManagerActivity gives.
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), 11, new Intent().putExtra("value", "花园"));
        add.findViewById(R.id.base_title_btn).performClick();
        // Saving goes to the gateway off the main thread; the add screen finishing marks its end.
        await(add::isFinishing);
        // The two seeded cameras plus 后院 at index 2.
        assertEquals(3, cameras().size());
        assertEquals("后院", cameras().get(2).getAsJsonObject().get("name").getAsString());
    }

    /** "打开": the camera's live view runs on the gateway (no picture comes from the stand-in); the PTZ pad turns it. */
    @Test
    public void openRunsTheLiveViewAndTurnsTheCamera() throws Exception {
        act(1, R.id.shipinjk_edit_camera_open);
        ShiPingPlayActivity play = Robolectric.buildActivity(ShiPingPlayActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Channel uuid of 门口, under which ShadowSHVideoMonitorNative records the running live
        // view.
        String uuid = "C0000001-0000-0000-0000-000000000001";
        await(() -> !ShadowSHVideoMonitorNative.running(uuid).isEmpty());
        // Tapping the play area opens the control popup; its up button must put PTZ command 0 into
        // the running monitor's list.
        play.findViewById(R.id.shipin_play_relative).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.popup_shipin_control_up).performClick();
        List<Integer> turns = ShadowSHVideoMonitorNative.running(uuid).get(0).ptzCommands;
        await(() -> turns.contains(0));
    }

    @Test
    public void editRenamesTheCameraOnTheGateway() throws Exception {
        // Position 2 is 阳台, the second camera; the new name is typed in ShiPinJKTextEditActivity,
        // and its result is handed back by hand below.
        act(2, R.id.shipinjk_edit_camera_edit);
        ShiPinJKEditActivity edit = Robolectric.buildActivity(ShiPinJKEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.shipinjk_camera_edit_re4).performClick();
        Intent text = shadowOf(edit).getNextStartedActivity();
        ShiPinJKTextEditActivity editor = Robolectric.buildActivity(ShiPinJKTextEditActivity.class, text).setup().get();
        ((EditText) editor.findViewById(R.id.shipinjk_text_value)).setText("后阳台");
        editor.findViewById(R.id.shipinjk_text_save).performClick();
        // receiveResult delivers the editor's code and intent to the edit screen, as the framework
        // would on return.
        shadowOf(edit).receiveResult(text, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        edit.findViewById(R.id.base_title_btn).performClick();
        await(edit::isFinishing);
        // Only index 1 is renamed; index 0 keeps 门口.
        assertEquals("后阳台", cameras().get(1).getAsJsonObject().get("name").getAsString());
        assertEquals("门口", cameras().get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void deleteRemovesTheCameraFromTheGateway() throws Exception {
        screen.pause().resume(); // back on the list, which rereads the stored one
        act(1, R.id.shipinjk_edit_camera_delete);
        // The gateway drops to one camera first, then the list to a header and one row.
        await(() -> cameras().size() == 1);
        assertEquals("阳台", cameras().get(0).getAsJsonObject().get("name").getAsString());
        await(() -> rows.getAdapter().getCount() == 2); // header + 1
    }

    /** A third device on 门口's address, other port (the add screen accepts that), pulled into the list. */
    private void sharedAddressCamera() throws Exception {
        // deepCopy keeps 门口's own entry unchanged while the copy gets the name 车库, port 8554 and a
        // new channel uuid; same address, other port.
        JsonObject garage = cameras().get(0).getAsJsonObject().deepCopy();
        garage.addProperty("name", "车库");
        garage.addProperty("port", "8554");
        JsonObject channel = garage.getAsJsonArray("channels").get(0).getAsJsonObject();
        channel.addProperty("uuid", "C0000003-0000-0000-0000-000000000003");
        channel.addProperty("name", "车库");
        cameras().add(garage);
        // Pulled again so the list shows the copy at position 3.
        pull.setRefreshing(true);
        await(() -> rows.getAdapter().getCount() == 4); // header + 3 cameras
    }

    @Test
    public void deleteRightAfterTheRefreshRemovesThatCamera() throws Exception {
        // Unlike deleteRemovesTheCameraFromTheGateway there is no pause and resume, so the delete
        // acts on the list exactly as the refresh left it.
        act(1, R.id.shipinjk_edit_camera_delete);
        await(() -> cameras().size() == 1);
        assertEquals("阳台", cameras().get(0).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void editOfADeviceSharingAnAddressChangesThatDevice() throws Exception {
        sharedAddressCamera();
        // Position 3 is the copy 车库; afterwards 门口 at index 0 keeps its name and index 2 carries
        // the new one.
        act(3, R.id.shipinjk_edit_camera_edit);
        ShiPinJKEditActivity edit = Robolectric.buildActivity(ShiPinJKEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.shipinjk_camera_edit_re4).performClick();
        Intent text = shadowOf(edit).getNextStartedActivity();
        ShiPinJKTextEditActivity editor = Robolectric.buildActivity(ShiPinJKTextEditActivity.class, text).setup().get();
        ((EditText) editor.findViewById(R.id.shipinjk_text_value)).setText("地下车库");
        editor.findViewById(R.id.shipinjk_text_save).performClick();
        shadowOf(edit).receiveResult(text, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        edit.findViewById(R.id.base_title_btn).performClick();
        await(edit::isFinishing);
        assertEquals("门口", cameras().get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("地下车库", cameras().get(2).getAsJsonObject().get("name").getAsString());
    }

    @Test
    public void deleteOfADeviceSharingAnAddressRemovesThatDevice() throws Exception {
        sharedAddressCamera();
        act(3, R.id.shipinjk_edit_camera_delete);
        // Deleting the copy must leave 门口 and 阳台, in that order.
        await(() -> cameras().size() == 2);
        assertEquals("门口", cameras().get(0).getAsJsonObject().get("name").getAsString());
        assertEquals("阳台", cameras().get(1).getAsJsonObject().get("name").getAsString());
    }

    /** The live views of camera 门口 running now that were not in before (monitors of earlier cases stay in the stand-in). */
    private static List<ShadowSHVideoMonitorNative.Monitor> started(List<ShadowSHVideoMonitorNative.Monitor> before) {
        // Monitors now running for 门口 minus those in before; called first with an empty list to
        // take the snapshot.
        List<ShadowSHVideoMonitorNative.Monitor> now = ShadowSHVideoMonitorNative.running("C0000001-0000-0000-0000-000000000001");
        now.removeAll(before);
        return now;
    }

    /** The gateway's channel drops and comes back while the live view runs: the view runs again, once. */
    @Test
    public void reconnectRunsTheLiveViewOnce() throws Exception {
        // Snapshot of 门口's monitors already running, so later checks ignore earlier cases.
        List<ShadowSHVideoMonitorNative.Monitor> before = started(new ArrayList<ShadowSHVideoMonitorNative.Monitor>());
        act(1, R.id.shipinjk_edit_camera_open);
        ActivityController<ShiPingPlayActivity> play = Robolectric.buildActivity(ShiPingPlayActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        await(() -> !started(before).isEmpty());
        ShadowSHVideoMonitorNative.Monitor first = started(before).get(0);
        // The same channel is dropped and reconnected. A monitor other than first must appear, and
        // the size of 1 shows the old one was replaced rather than doubled.
        Globals.mCurrentDataChannel.disconnect();
        Globals.mCurrentDataChannel.connect(10000);
        await(() -> started(before).stream().anyMatch(m -> m != first));
        assertEquals(1, started(before).size());
        closed(play, before);
    }

    /** The channel is down as the live view opens (every quality fails); once it is back the view starts. */
    @Test
    public void liveViewStartsWhenTheChannelComesBack() throws Exception {
        List<ShadowSHVideoMonitorNative.Monitor> before = started(new ArrayList<ShadowSHVideoMonitorNative.Monitor>());
        act(1, R.id.shipinjk_edit_camera_open);
        Intent open = shadowOf(list).getNextStartedActivity();
        // Disconnected after the open action but before the play screen is built, so every start
        // attempt the screen makes fails.
        Globals.mCurrentDataChannel.disconnect();
        ActivityController<ShiPingPlayActivity> play = Robolectric.buildActivity(ShiPingPlayActivity.class, open).setup();
        await(() -> !ShadowDialog.getLatestDialog().isShowing()); // "正在加载…" done, nothing runs
        assertTrue(started(before).isEmpty());
        Globals.mCurrentDataChannel.connect(10000);
        // Reconnecting alone must start the view, without reopening the screen.
        await(() -> !started(before).isEmpty());
        closed(play, before);
    }

    /** Leaves the live view, which stops its monitor, so later cases find only their own. */
    private static void closed(ActivityController<ShiPingPlayActivity> play, List<ShadowSHVideoMonitorNative.Monitor> before) throws Exception {
        // Runs the lifecycle down to destroy, then waits until no monitor beyond those in before
        // remains.
        play.pause().stop().destroy();
        await(() -> started(before).isEmpty());
    }

    @Test
    public void regionPickerListsTheGatewaysRegions() throws Exception {
        act(1, R.id.shipinjk_edit_camera_edit);
        ShiPinJKEditActivity edit = Robolectric.buildActivity(ShiPinJKEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // re2 opens the region picker from the edit screen.
        edit.findViewById(R.id.shipinjk_camera_edit_re2).performClick();
        AreaManagerActivity regions = Robolectric.buildActivity(AreaManagerActivity.class,
                shadowOf(edit).getNextStartedActivity()).setup().get();
        GridView grid = ((PullToRefreshGridView) regions.findViewById(R.id.area_grid)).getRefreshableView();
        // Waits both for the static region list and for at least two grid items, the gateway's 客厅
        // and 卧室.
        await(() -> Globals.OR_REGIONLIST != null && grid.getAdapter().getCount() >= 2);
        assertEquals("客厅", ((Region) grid.getAdapter().getItem(0)).getName());
        assertEquals("卧室", ((Region) grid.getAdapter().getItem(1)).getName());
    }
}
