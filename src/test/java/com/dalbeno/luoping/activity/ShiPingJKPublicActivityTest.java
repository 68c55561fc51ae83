/*
 * Runs the public camera screen against a gateway that CameraListTest.gatewayOnline brings up. It
 * reads that gateway's stored cameras back with CameraListTest.cameras and waits with its await.
 * The test hands the screen a one-gateway Globals.PDEVICELIST before opening it, then deletes a
 * camera through the row popup. The @After method takes the gateway offline and clears that list,
 * so later tests start without either.
 */
package com.dalbeno.luoping.activity;

import static com.dalbeno.luoping.activity.CameraListTest.await;
import static com.dalbeno.luoping.activity.CameraListTest.cameras;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.bean.Device;
import com.dalbeno.luoping.view.PullToRefreshListView;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The public camera list: the first public gateway's cameras (the gateway stand-in gw0001: 门口 and 阳台). */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ShiPingJKPublicActivityTest {

    @After
    public void offline() {
        // Runs even when the test fails, so no test inherits a gateway left online.
        CameraListTest.gatewayOffline();
        Globals.PDEVICELIST = null;
    }

    /** First visit (nothing stored yet): the list comes from the gateway, and a delete removes that camera there. */
    @Test
    public void deleteOnTheFirstVisitRemovesThatCamera() throws Exception {
        CameraListTest.gatewayOnline();
        // The device carries the current data channel and home controller, so the screen talks to
        // the same gateway that gatewayOnline set up.
        Device gateway = new Device();
        gateway.setDataChannel(Globals.mCurrentDataChannel);
        gateway.setHomeController(Globals.mCurrentHomeController);
        Globals.PDEVICELIST = new ArrayList<Device>();
        Globals.PDEVICELIST.add(gateway);
        ShiPingJKPublicActivity screen = Robolectric.setupActivity(ShiPingJKPublicActivity.class);
        ListView rows = ((PullToRefreshListView) screen.findViewById(R.id.ptrSecurity)).getRefreshableView();
        // Three adapter rows mean the header plus the gateway's two cameras.
        await(() -> rows.getAdapter().getCount() == 3); // header + 2 cameras

        // Position 1 is the first camera after the header; the click opens a popup window whose
        // delete button is pressed next.
        rows.performItemClick(null, 1, 1);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.shipinjk_edit_camera_delete).performClick();
        // The wait ends when the gateway's own list drops to one camera, and the name check proves
        // it was the first row that went.
        await(() -> cameras().size() == 1);
        assertEquals("阳台", cameras().get(0).getAsJsonObject().get("name").getAsString());
    }
}
