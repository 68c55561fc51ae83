/*
 * Opens the scanner from the gateway list's add button with Robolectric, then hands the scanner
 * synthetic preview frames built in memory. The first frame has no code: the scanner must stay
 * open and start nothing. The second frame carries a QR code: the scanner must start the
 * registration screen with the decoded text under the "result" extra. The camera's preview size is
 * set to SIZE before any frame is passed, so the parameters given with each frame match the buffer
 * that frame builds.
 */
package com.dalbeno.luoping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.Backend;

/** The gateway list's "+" scans a gateway's QR code and opens its registration with the scanned number; a frame without a code does nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class CaptureActivityTest {

    /**
     * SIZE is both the frame's width and height and the QR bitmap's size, so each matrix cell maps
     * to exactly one luminance byte.
     */
    private static final int SIZE = 240;

    @Test
    public void scannedGatewayNumberGoesToRegistration() throws Exception {
        Backend.startAndProxy().reset(); // the gateway list asks the gateway service on opening
        HostListActivity hosts = Robolectric.setupActivity(HostListActivity.class);
        hosts.findViewById(R.id.host_button).performClick();
        Intent scan = shadowOf(hosts).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
        // setup() runs the scanner through create, start and resume with the very intent the list
        // started.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();

        Camera camera = Camera.open(); // the preview's frames
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        // A frame with a null code is plain white, which gives the negative case before a real
        // code is shown.
        capture.onPreviewFrame(frame(null), camera);
        assertNull(shadowOf(capture).getNextStartedActivity());
        assertFalse(capture.isFinishing());

        // QRCodeWriter renders the text into a SIZE by SIZE matrix, and frame paints its set cells
        // black.
        capture.onPreviewFrame(frame(new QRCodeWriter().encode("GW0003", BarcodeFormat.QR_CODE, SIZE, SIZE)), camera);
        Intent registration = shadowOf(capture).getNextStartedActivity();
        assertEquals(DeviceModifyActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals("GW0003", registration.getStringExtra("result"));
        camera.release();
    }

    /** A YUV 4:2:0 preview frame showing the code (white where it has none). */
    private static byte[] frame(BitMatrix code) {
        // A 4:2:0 buffer is a SIZE*SIZE luminance plane plus half as many chroma bytes; for 240
        // that is 57600 + 28800 = 86400 bytes.
        byte[] yuv = new byte[SIZE * SIZE * 3 / 2];
        // 128 is neutral chroma, so only the luminance plane carries the picture; the loop below
        // overwrites just that plane.
        Arrays.fill(yuv, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                // Set cells become 0 (black) and all others 255 (white); with a null code every
                // luminance byte is 255.
                yuv[y * SIZE + x] = (byte) (code != null && code.get(x, y) ? 0 : 255);
            }
        }
        return yuv;
    }
}
