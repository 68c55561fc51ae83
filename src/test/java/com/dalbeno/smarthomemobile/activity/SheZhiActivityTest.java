/*
 * Runs the settings screen's sync against a HoneyController and checks what it leaves behind.
 * Before each test, the controller's hostConfig() is stored as the "host" preference.
 * Accreditation and HoneyHost.init then run in the home screen's order, the sync button is
 * clicked, and setup waits for the success dialog. After each test, the first host's UDP client
 * and the controller are closed. The tests read the stored catalogue, open the audio/video screen
 * on it, sync again with the gateway online, and refresh the camera list while that client is
 * still open.
 */
package com.dalbeno.smarthomemobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.activity.CameraListTest;
import com.dalbeno.luoping.activity.ShiPingJKActivity;
import com.dalbeno.luoping.bean.Camera;
import com.dalbeno.luoping.view.PullToRefreshListView;
import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.HoneyTag;
import com.dalbeno.smarthome.util.SmartHomeUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.honey.HoneyController;

/** Settings' "sync": the controllers log in and their catalogues are stored; the logged-in controller's endless UDP client holds up no other task. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class SheZhiActivityTest {

    private HoneyController controller;
    private SheZhiActivity settings;

    @Before
    public void syncedWithTheController() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        controller = new HoneyController();
        // hostConfig() supplies the host list JSON, so the first host loaded by init below is this
        // controller.
        app.getSharedPreferences("config", 0).edit().putString("host", controller.hostConfig()).commit();
        // as the home screen does at start
        HoneyTag.isActive = SmartHomeUtils.checkAccredit(app);
        HoneyHost.init(app);
        settings = Robolectric.setupActivity(SheZhiActivity.class);
        settings.findViewById(R.id.btnAuto).performClick();
        // Waits until the latest alert's message is the sync-success text; a dialog with any other
        // message keeps the wait going.
        CameraListTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "同步数据成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @After
    public void stop() {
        // The first host's UDP client stays open from the sync until here, so every test runs with
        // it live.
        HoneyHost.getHosts().nextElement().closeUdp();
        controller.close();
    }

    @Test
    public void syncStoresTheControllersCatalogue() {
        String data = settings.getSharedPreferences("config", 0).getString("data", "");
        // The stored data is passed as the assertion message, so a failure shows what was actually
        // saved.
        assertTrue(data, data.contains("吊灯") && data.contains("窗帘") && data.contains("客厅电视") && data.contains("回家"));
        // The widget count must equal the catalogue the controller served during the sync.
        assertEquals(7, HoneyHost.getWidgets().size());
    }

    /** The synced IR television opens as the audio/video screen's child page. */
    @Test
    public void audioVideoShowsTheSyncedTelevision() {
        YingYinActivity av = Robolectric.setupActivity(YingYinActivity.class);
        // The audio/video screen hosts child activities through its LocalActivityManager; the TV
        // page being current shows that the synced IR television was chosen.
        assertTrue(av.getLocalActivityManager().getCurrentActivity() instanceof YingYinTVActivity);
        assertEquals("客厅电视", ((TextView) av.findViewById(R.id.tvDevice)).getText().toString());
    }

    /** A controller reached through the gateway's UDP forward logs in by HoneyVerify; the sync still finishes. */
    @Test
    public void syncFinishesForAControllerBehindTheGateway() throws Exception {
        CameraListTest.gatewayOnline();
        // A one-element array lets the lambda record the callback's success flag.
        boolean[] forwarded = {false};
        // as the home screen does once the gateway's channel is up
        HoneyHost.getHosts().nextElement().inSHData(settings, ok -> forwarded[0] = ok, null);
        // Waits until the forward callback has reported true.
        CameraListTest.await(() -> forwarded[0]);
        // The dialog is kept so the next wait can tell the new sync dialog from this one.
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        first.dismiss();

        settings.findViewById(R.id.btnAuto).performClick();
        // Needs a different dialog instance as well as the success text, so the dismissed first
        // dialog cannot satisfy the wait.
        CameraListTest.await(() -> ShadowAlertDialog.getLatestAlertDialog() != first
                && "同步数据成功".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Turns the gateway back off, so its state does not carry into other tests.
        CameraListTest.gatewayOffline();
    }

    @Test
    public void cameraListStillRefreshesAfterTheControllerLogin() throws Exception {
        CameraListTest.gatewayOnline();
        ShiPingJKActivity list = Robolectric.setupActivity(ShiPingJKActivity.class);
        PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.ptrSecurity);
        pull.setRefreshing(true);
        // An adapter holding three items shows that the refresh completed while the controller's
        // UDP client from setup was still open.
        CameraListTest.await(() -> pull.getRefreshableView().getAdapter() != null && pull.getRefreshableView().getAdapter().getCount() == 3);
        assertEquals("门口", ((Camera) pull.getRefreshableView().getItemAtPosition(1)).getName());
        CameraListTest.gatewayOffline();
    }
}
