/*
 * Checks MainActivity's update offer against the apk record in Backend's store. With the record
 * matching the installed version no AlertDialog appears. After apkVersionCode is raised to 250, a
 * reopened main screen shows the offer, and its positive button replaces the offer with a progress
 * dialog. The download ends with isBack reading success and /sdcard/smartcloud.apk equal byte for
 * byte to the resource /standin/files/smartcloud.apk.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.mainOnTab;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.pump;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.pumpUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;

import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Backend;

/** The main screen's update check against the app's version (249, as installed). */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    @Before
    public void setUp() throws Exception {
        StartTestSupport.startedBefore();
    }

    @Test
    public void sameVersionOffersNothing_aNewerOneIsOfferedAndDownloaded() throws Exception {
        mainOnTab(0);
        // pump rather than pumpUntil, because the expected answer changes nothing on screen; 500
        // ms lets it arrive before asserting that no dialog exists.
        pump(500); // the check's answer arrives
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        JsonObject apk = Backend.get().store().first("apk");
        // Editing the stored JsonObject changes what the next check returns; 250 is one above the
        // installed 249.
        apk.addProperty("apkVersionCode", "250");
        mainOnTab(0);
        pumpUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("有新版本是否需要更新！\n修复已知问题", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting for the latest dialog to differ from the offer ensures the progress bar is
        // looked up in the download dialog.
        pumpUntil(() -> ShadowDialog.getLatestDialog() != offer);
        assertNotNull(ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.progressbar));
        // isBack reading success marks the download as finished, so only then is the saved file
        // compared.
        pumpUntil(() -> "success".equals(MainApplication.getPreferenceManager().getIsBack()));
        File saved = new File(Environment.getExternalStorageDirectory(), "smartcloud.apk"); // the app's /sdcard/smartcloud.apk
        assertArrayEquals(UpdateCheckTest.class.getResourceAsStream("/standin/files/smartcloud.apk").readAllBytes(), Files.readAllBytes(saved.toPath()));
    }
}
