/*
 * Plays the iTach unit with a ServerSocket on loopback and drives ItachActivity through learn.
 * learn fills the address, port, device and command fields, taps learn and polls the status text
 * until it no longer starts with "请对准" or ten seconds pass. In the first test a server thread
 * answers the learning exchange with CODE, and the saved command is then read back through
 * ItachDevice.readDeviceList. In the second test the port is closed before use, so the status must
 * report the connection failure.
 */
package com.dalbeno.smarthome.itach.learn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.itach.ItachDevice;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A command learned through the iTach is stored under its device and read back from the device list. */
@RunWith(RobolectricTestRunner.class)
public class ItachActivityTest {

    /**
     * CODE is the signal the fake unit sends, and the stored command's gcir must equal it exactly.
     */
    static final String CODE = "sendir,1:1,1,38000,1,1,342,171,21,21,21,64";

    @Test
    public void learnedCommandIsStoredWithItsDevice() throws Exception {
        // Port 0 lets the system pick a free port, a backlog of 1 allows the single connection,
        // and binding to loopback keeps it local.
        final ServerSocket itach = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread() { // the unit: learner on, the remote's code, learner off
            public void run() {
                try (Socket s = itach.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "US-ASCII"));
                    OutputStream out = s.getOutputStream();
                    // Each read of up to eight characters consumes one command line before the
                    // reply is sent; the text read is not checked.
                    char[] buf = new char[8];
                    in.read(buf); // get_IRL\r
                    // Replies end in "\r", and the enabled notice and the code go out in one
                    // write.
                    out.write(("IR Learner Enabled\r" + CODE + "\r").getBytes("US-ASCII"));
                    in.read(buf); // stop_IRL\r
                    out.write("IR Learner Disabled\r".getBytes("US-ASCII"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        learn(itach.getLocalPort());
        // The socket is closed only after learn has returned, so the server stays up for the whole
        // exchange.
        itach.close();

        // The list is read again, so the checks see what learning stored.
        ItachDevice.readDeviceList();
        assertEquals(1, ItachDevice.devicelist.size());
        assertEquals("客厅电视", ItachDevice.devicelist.get(0).name);
        // The command is stored under its name "开关" inside device "客厅电视".
        assertEquals(CODE, ItachDevice.devicelist.get(0).commandList.get("开关").ir.gcir);
    }

    @Test
    public void unreachableUnitShowsWhyLearningFailed() throws Exception {
        ServerSocket gone = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Binding and then closing leaves a port nothing listens on, so the connection attempt
        // fails with ConnectException.
        gone.close();
        TextView state = learn(gone.getLocalPort()).findViewById(R.id.tvItachState);
        // The status text doubles as the assertion message, so a failure shows what the screen
        // actually said.
        assertTrue(state.getText().toString(), state.getText().toString().startsWith("学习失败: java.net.ConnectException"));
    }

    /** Types the unit's address, device and command, taps learn and waits for the outcome. */
    static ItachActivity learn(int port) throws Exception {
        ItachActivity activity = Robolectric.setupActivity(ItachActivity.class);
        ((EditText) activity.findViewById(R.id.etItachIp)).setText("127.0.0.1");
        ((EditText) activity.findViewById(R.id.etItachPort)).setText(String.valueOf(port));
        ((EditText) activity.findViewById(R.id.etItachDevice)).setText("客厅电视");
        ((EditText) activity.findViewById(R.id.etItachCommand)).setText("开关");
        activity.findViewById(R.id.btnItachLearn).performClick();
        TextView state = activity.findViewById(R.id.tvItachState);
        long deadline = System.currentTimeMillis() + 10000;
        // "请对准" starts the waiting status; each pass sleeps and idles the main looper so a result
        // posted from the background reaches the TextView.
        while (state.getText().toString().startsWith("请对准") && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }
}
