/*
 * Checks that tapping a scenario on the scenario grid sends no UDP datagram while
 * HoneyTag.isActive is false. It stores one controller aimed at a loopback socket in the "config"
 * preferences, then runs the accreditation check and HoneyHost.init in the home screen's order. A
 * single scenario widget bound to that host is installed, the grid's first cell is clicked, and
 * the socket waits 1.5 s for any packet.
 */
package com.dalbeno.smarthomemobile.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.GridView;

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
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A scenario is called on its controller only for an accredited account; the accreditation refuses, so nothing is sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ChangJingActivityTest {

    @Test
    public void scenarioIsNotSentWhileAccreditationRefuses() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        try (DatagramSocket controller = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            // The host list is a JSON array under "host"; udpport is the socket's system-picked
            // port, so anything the app sends to this host reaches the test.
            app.getSharedPreferences("config", 0).edit().putString("host", "[{\"host\":\"127.0.0.1\",\"webport\":80,\"udpport\":"
                    + controller.getLocalPort() + ",\"username\":\"admin\",\"password\":\"admin\"}]").commit();
            // as the home screen does at start
            HoneyTag.isActive = SmartHomeUtils.checkAccredit(app);
            // init runs after the accreditation result is stored, and the host it loads from the
            // preference above is what getHosts() returns below.
            HoneyHost.init(app);
            // The test depends on the check refusing; if it passed, a command could arrive and the
            // receive below would fail.
            assertFalse(HoneyTag.isActive);

            HoneyWidget scenario = new HoneyWidget();
            scenario.setType(9);
            scenario.setId(5);
            scenario.setName("回家");
            scenario.setScenario(true);
            // Binding the widget to the first loaded host means any command for it would go to the
            // loopback socket.
            scenario.setHwhost(HoneyHost.getHosts().nextElement());
            ArrayList<HoneyWidget> widgets = new ArrayList<HoneyWidget>();
            widgets.add(scenario);
            HoneyHost.setWidgets(widgets);
            // Network state is forced on, so the no-network path is not what keeps the command
            // from being sent.
            app.networkState = true;

            ChangJingActivity activity = Robolectric.setupActivity(ChangJingActivity.class);
            GridView grid = (GridView) activity.findViewById(R.id.gvChangJing);
            // The grid has no laid-out cells until it is measured and laid out; getView(0) then
            // builds the first cell, whose click is fired.
            grid.measure(0, 0);
            grid.layout(0, 0, 480, 800);
            grid.getAdapter().getView(0, null, grid).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            // A receive that times out after 1.5 s is the pass condition; any datagram at all,
            // whatever it holds, fails the test.
            controller.setSoTimeout(1500);
            try {
                controller.receive(new DatagramPacket(new byte[256], 256));
                fail("a command reached the controller");
            } catch (SocketTimeoutException expected) {
                // nothing sent
            }
        }
    }
}
