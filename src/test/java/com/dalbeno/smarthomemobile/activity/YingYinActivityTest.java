/*
 * Exercises the audio/video screen's infrared and matrix tabs against loopback endpoints. The
 * infrared test starts a ServerSocket that acts as the iTach and saves one learned TV with two
 * commands through ItachDevice. It expects the power button and the list entry for the command
 * marked other to deliver their codes as two CR-ended lines, in order, while the unlearned mute
 * button shows no toast. The matrix test aims BSMultUDP.port at a DatagramSocket and clicks one
 * input before "jzip" is saved and another after, expecting the first datagram to be the second
 * click's command.
 */
package com.dalbeno.smarthomemobile.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.data.HoneyHost;
import com.dalbeno.smarthome.data.backadio.BSMultUDP;
import com.dalbeno.smarthome.itach.ItachCommand;
import com.dalbeno.smarthome.itach.ItachDevice;
import com.dalbeno.smarthome.util.DataStorageUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Audio/video, infrared tab: the learned TV's remote sends its codes to the iTach; a button never learned sends nothing.
 *  Matrix tab: a chosen input sends its command to the matrix; nothing goes out while no matrix address is set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class YingYinActivityTest {

    @Test
    public void learnedCodesGoToTheItach() throws Exception {
        // Backlog 1 and port 0: one pending connection is enough, and the system picks the port
        // the commands carry.
        final ServerSocket itach = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Shared with the reader thread, so every access is synchronized on the list itself.
        final List<String> received = new ArrayList<String>();
        new Thread() { // the unit: one connection, one line per code
            public void run() {
                try (Socket s = itach.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
                    StringBuilder line = new StringBuilder();
                    int c;
                    // Reads one char at a time and ends a line at each carriage return; a last
                    // line with no CR is never added.
                    while ((c = in.read()) != -1) {
                        if (c == '\r') {
                            synchronized (received) {
                                received.add(line.toString());
                            }
                            line.setLength(0);
                        } else {
                            line.append((char) c);
                        }
                    }
                } catch (Exception e) {
                    // the test closes the unit
                }
            }
        }.start();
        // as the learning screen leaves them
        ItachDevice tv = new ItachDevice();
        tv.name = "客厅电视";
        tv.model = "101";
        // Keyed by command name; the toast checked below names this key when the power button
        // sends it.
        tv.commandList.put("开关", command("开关", "sendir,1:1,1,38000,1,1,342,171,21,64", false, itach.getLocalPort()));
        // Marked other, so it shows up in the other-commands list rather than on a fixed button;
        // that list is expected to hold exactly this one entry.
        tv.commandList.put("画中画", command("画中画", "sendir,1:1,2,38000,1,1,342,171,21,21", true, itach.getLocalPort()));
        // The static list is saved and then cleared, so the screen can only show the TV by loading
        // it back from storage.
        ItachDevice.devicelist.clear();
        ItachDevice.devicelist.add(tv);
        ItachDevice.saveDeviceList();
        ItachDevice.devicelist.clear();
        HoneyHost.init(RuntimeEnvironment.getApplication());

        YingYinActivity screen = Robolectric.setupActivity(YingYinActivity.class);
        screen.findViewById(R.id.rbOther).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.mute).performClick(); // not learned: nothing is sent
        // Null means no toast has been shown yet in this test, so the mute click produced none.
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.offon).performClick();
        assertEquals("红外命令开关已发送", ShadowToast.getTextOfLatestToast());
        // waitFor returns on the count or after 10 s without failing; a shortfall shows up in the
        // asserts further down.
        waitFor(received, 1);
        // The other-commands ListView is the first child of otherll; it must be measured and laid
        // out before getChildAt returns a row.
        ListView others = (ListView) ((LinearLayout) screen.findViewById(R.id.otherll)).getChildAt(0);
        others.measure(0, 0);
        others.layout(0, 0, 480, 400);
        assertEquals(1, others.getCount());
        View row = others.getChildAt(0);
        others.performItemClick(row, 0, 0);

        waitFor(received, 2);
        itach.close();
        synchronized (received) {
            assertEquals("sendir,1:1,1,38000,1,1,342,171,21,64", received.get(0));
            assertEquals("sendir,1:1,2,38000,1,1,342,171,21,21", received.get(1));
            // A third line would mean some click sent more than its one code, the unlearned mute
            // included.
            assertFalse(received.size() > 2);
        }
    }

    @Test
    public void matrixInputSendsItsCommand() throws Exception {
        DatagramSocket matrix = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        // A 10 s timeout keeps receive from blocking forever if no command comes.
        matrix.setSoTimeout(10000);
        // The static port is set before the screen is built, so matrix commands go to this socket.
        BSMultUDP.port = matrix.getLocalPort();
        HoneyHost.init(RuntimeEnvironment.getApplication());
        YingYinActivity screen = Robolectric.setupActivity(YingYinActivity.class);
        screen.findViewById(R.id.rbJuzhen).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.juzhenrl).getVisibility());
        // If this click sent anything, it would be the first datagram received and the hex check
        // would fail.
        screen.findViewById(R.id.in1_1).performClick(); // no matrix address yet: nothing is sent
        // Stored under "config" as "jzip"; the next click needs this address to send.
        DataStorageUtils.saveString(screen, "config", "jzip", "127.0.0.1");
        screen.findViewById(R.id.in2_3).performClick();
        DatagramPacket p = new DatagramPacket(new byte[64], 64);
        matrix.receive(p);
        matrix.close();
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < p.getLength(); i++) {
            // Masking with 0xff turns each signed byte into 0–255, so it prints as exactly two hex
            // digits.
            hex.append(String.format("%02X", p.getData()[i] & 0xff));
        }
        assertEquals("AA55030402040D", hex.toString());
    }

    private static void waitFor(List<String> received, int count) throws InterruptedException {
        // Polls every 20 ms for up to 10 s, holding the lock only while reading the size, so the
        // reader thread can keep adding.
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            synchronized (received) {
                if (received.size() >= count) {
                    return;
                }
            }
            Thread.sleep(20);
        }
    }

    private static ItachCommand command(String name, String code, boolean other, int port) {
        ItachCommand command = new ItachCommand();
        command.name = name;
        command.ipAddress = "127.0.0.1";
        command.port = port;
        command.isother = other;
        command.ir.gcir = code;
        return command;
    }
}
