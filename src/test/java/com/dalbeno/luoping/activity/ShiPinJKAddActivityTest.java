package com.dalbeno.luoping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.Globals;
import com.torvato.smarthomesdk.SHHomeController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A camera filled in through the editing screens passes the form checks and is sent to the gateway; a refused list stores nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class ShiPinJKAddActivityTest {

    @Test
    public void completeCameraIsSentAndARefusalStoresNothing() throws Exception {
        SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences("Global", 0);
        sp.edit().remove("CameraList22").commit();
        // as the home screen leaves it once the gateway is connected
        Globals.CONNECTSTATE = true;
        Globals.mCurrentHomeController = new SHHomeController();

        ShiPinJKAddActivity add = Robolectric.setupActivity(ShiPinJKAddActivity.class);
        edit(add, R.id.shipinjk_camera_add_re4, "后院");
        edit(add, R.id.shipinjk_camera_add_re7, "10.0.0.6");
        edit(add, R.id.shipinjk_camera_add_re8, "8080");
        edit(add, R.id.shipinjk_camera_add_re9, "admin");
        edit(add, R.id.shipinjk_camera_add_re10, "secret");
        choose(add, R.id.shipinjk_camera_add_re5, 0); // IPC
        choose(add, R.id.shipinjk_camera_add_re6, 1); // RTSP
        add.findViewById(R.id.shipinjk_camera_add_re2).performClick(); // channel 0's region
        Intent region = shadowOf(add).getNextStartedActivity();
        assertEquals(AreaManagerActivity.class.getName(), region.getComponent().getClassName());
        shadowOf(add).receiveResult(region, 11, new Intent().putExtra("value", "花园"));

        add.findViewById(R.id.base_title_btn).performClick();
        long deadline = System.currentTimeMillis() + 10000;
        while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the form is complete; the controller's stand-in (no gateway) refuses the list, so nothing is stored
        assertEquals(add.getString(R.string.add_camera_failer), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertFalse(sp.contains("CameraList22"));
    }

    /** Taps a row, types the value on the text screen and hands its result back. */
    static void edit(Activity add, int row, String value) {
        add.findViewById(row).performClick();
        Intent intent = shadowOf(add).getNextStartedActivity();
        ShiPinJKTextEditActivity editor = Robolectric.buildActivity(ShiPinJKTextEditActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.shipinjk_text_value)).setText(value);
        editor.findViewById(R.id.shipinjk_text_save).performClick();
        shadowOf(add).receiveResult(intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    /** Taps a row and picks an entry of the list screen. */
    static void choose(Activity add, int row, int position) {
        add.findViewById(row).performClick();
        ShiPinJKListActivity list = Robolectric.buildActivity(ShiPinJKListActivity.class,
                shadowOf(add).getNextStartedActivity()).setup().get();
        ListView lv = (ListView) list.findViewById(R.id.shipinjk_list_items);
        lv.performItemClick(null, position, position);
    }
}
