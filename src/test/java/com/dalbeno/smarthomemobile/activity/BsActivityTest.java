/*
 * Runs the background-music screen against a loopback DatagramSocket that acts as the music host.
 * BssUdp's static address and port are aimed at it, and the socket receives the search request and
 * answers with a name reply. The test then idles the main looper until the name shows, and expects
 * the open button checked and a four-byte open command as the second datagram.
 */
package com.dalbeno.smarthomemobile.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.data.backadio.BssUdp;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Background music: a search finds the music host on the network, shows its name and switches the first zone on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class BsActivityTest {

    @Test
    public void searchFindsTheHostAndOpensTheFirstZone() throws Exception {
        // Port 0 lets the system pick a free port, which is then copied into BssUdp.port.
        DatagramSocket musicHost = new DatagramSocket(0, InetAddress.getLoopbackAddress());
        try {
            // Both statics are set before the activity is built and the button clicked, so the
            // search request lands on this socket.
            BssUdp.searchAddress = "127.0.0.1";
            BssUdp.port = musicHost.getLocalPort();
            // Bounds each receive to 5 s, so a missing packet fails with SocketTimeoutException
            // instead of blocking the test.
            musicHost.setSoTimeout(5000);
            BsActivity screen = Robolectric.setupActivity(BsActivity.class);

            screen.findViewById(R.id.btnSeachHost).performClick();
            // Only byte 1 of the request is checked, so a 16-byte buffer is enough; anything
            // longer is cut off.
            DatagramPacket search = new DatagramPacket(new byte[16], 16);
            musicHost.receive(search);
            assertEquals(0x01, search.getData()[1]); // the search request
            // Reply layout: 0xA3, version 2, the UTF-8 name length, then the name; four CJK
            // characters take 3 bytes each, so the length byte is 12 and the packet is 15 bytes.
            byte[] name = "客厅音乐".getBytes("UTF-8");
            byte[] answer = new byte[3 + name.length];
            answer[0] = (byte) 0xA3;
            answer[1] = 2; // version
            answer[2] = (byte) name.length;
            System.arraycopy(name, 0, answer, 3, name.length);
            // Goes back to the sender's address, which is the screen's own socket.
            musicHost.send(new DatagramPacket(answer, answer.length, search.getSocketAddress()));

            TextView hostName = (TextView) screen.findViewById(R.id.tvHostName);
            // Polls every 20 ms for up to 5 s, idling the main looper so posted UI updates run; a
            // timeout shows up as a failed name assert.
            long deadline = System.currentTimeMillis() + 5000;
            while (!"客厅音乐".contentEquals(hostName.getText()) && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("客厅音乐", hostName.getText().toString());
            assertEquals(R.id.open, ((RadioGroup) screen.findViewById(R.id.rgSwitch)).getCheckedRadioButtonId());
            DatagramPacket open = new DatagramPacket(new byte[16], 16);
            musicHost.receive(open);
            // Trimmed to getLength because the rest of the 16-byte buffer stays zero.
            assertArrayEquals(new byte[] {(byte) 0xAA, 0x02, 0, 0}, Arrays.copyOf(open.getData(), open.getLength()));
        } finally {
            musicHost.close();
        }
    }
}
