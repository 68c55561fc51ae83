/*
 * Walks the host settings screen through adding, listing and deleting one controller, checking the
 * "host" JSON array in the "config" preferences after each step. The array starts empty and
 * HoneyHost.init loads it. Saving without a password shows the password error toast and leaves the
 * array unchanged. A complete form stores one entry with udpport 9899 and shows one row, and that
 * row's delete button empties both the list and the stored array.
 */
package com.dalbeno.smarthomemobile.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.smarthome.data.HoneyHost;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Host settings (the settings screen's first tab): a controller is added once its form is complete, listed, stored, and deleted again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class HostActivityTest {

    @Test
    public void controllerIsAddedListedAndDeleted() throws Exception {
        ApplicationController app = (ApplicationController) RuntimeEnvironment.getApplication();
        // An empty array at the start makes the counts checked after save and delete exact.
        app.getSharedPreferences("config", 0).edit().putString("host", "[]").commit();
        HoneyHost.init(app); // as the home screen does at start

        HostActivity hosts = Robolectric.setupActivity(HostActivity.class);
        type(hosts, R.id.etIp, "192.168.1.40");
        type(hosts, R.id.etWeb, "80");
        type(hosts, R.id.etUdp, "9899");
        type(hosts, R.id.etUserName, "admin");
        hosts.findViewById(R.id.btnSave).performClick(); // no password yet
        assertEquals(hosts.getString(R.string.msg_err_password), ShadowToast.getTextOfLatestToast());
        // The stored text is still "[]", so the incomplete form wrote nothing.
        assertEquals("[]", app.getSharedPreferences("config", 0).getString("host", ""));

        type(hosts, R.id.etPassword, "admin");
        hosts.findViewById(R.id.btnSave).performClick();
        // Idling the main looper lets anything the save posted finish before the preference is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        JSONArray stored = new JSONArray(app.getSharedPreferences("config", 0).getString("host", ""));
        assertEquals(1, stored.length());
        assertEquals(9899, stored.getJSONObject(0).getInt("udpport"));
        ListView list = (ListView) hosts.findViewById(R.id.lvHosts);
        // The ListView has no child rows until it is measured and laid out; after that,
        // getChildAt(0) is the first row.
        list.measure(0, 0);
        list.layout(0, 0, 480, 400);
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("192.168.1.40", ((TextView) row.findViewById(R.id.tvIP)).getText().toString());

        row.findViewById(R.id.btnDel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The adapter is counted rather than child views, because the list is not laid out again
        // after the delete.
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, new JSONArray(app.getSharedPreferences("config", 0).getString("host", "")).length());
    }

    /**
     * Sets the text directly on the EditText, with no key events.
     */
    private static void type(HostActivity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
