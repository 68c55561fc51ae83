/*
 * Logs an account in through WebServiceApiImpl.PCM_UserLogin against a reset Backend, opens
 * BaoJingXXActivity and waits until the list holds its two alarms. One test checks the order, that
 * the second alarm's info fills in later with alarm8001.jpg, and that the footer reads no_more.
 * The other closes and reopens the date popup and checks that the four rows remain.
 */
package com.dalbeno.luoping.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.bean.Alarm;
import com.dalbeno.luoping.net.WebServiceApiImpl;
import com.dalbeno.luoping.view.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.Backend;

/** The alarm screen lists the account's alarms from the gateway service, newest first, then fetches each alarm's pictures. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class BaoJingXXActivityTest {

    /** 王小明, signed in on the gateway service, opens the alarm screen and waits for his two alarms. */
    private static BaoJingXXActivity alarmScreenOfWangXiaoming() throws Exception {
        // Resets Backend and clears the cookie in Globals before logging in. The user name and
        // password are placed in Globals and passed to the login call.
        Backend.startAndProxy().reset();
        Globals.COOKIE = "";
        Globals.USERNAME = "王小明";
        Globals.PASSWORD = "e14fcd72fc01736928c70c08a0328de5";
        new WebServiceApiImpl(RuntimeEnvironment.getApplication()).PCM_UserLogin(Globals.USERNAME, Globals.PASSWORD);

        BaoJingXXActivity activity = Robolectric.setupActivity(BaoJingXXActivity.class);
        ListView list = alarmList(activity);
        long deadline = System.currentTimeMillis() + 10000;
        // The count includes a header and a footer row, so 4 means both alarms arrived; the loop
        // gives the off-thread reply up to 10 s.
        while (list.getCount() < 4 && System.currentTimeMillis() < deadline) { // header + 2 + footer
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(4, list.getCount());
        return activity;
    }

    private static ListView alarmList(BaoJingXXActivity activity) {
        return ((PullToRefreshListView) activity.findViewById(R.id.ptrAlarm)).getRefreshableView();
    }

    @Test
    public void alarmsOfTheAccountAreListedNewestFirst() throws Exception {
        BaoJingXXActivity activity = alarmScreenOfWangXiaoming();
        ListView list = alarmList(activity);
        long deadline = System.currentTimeMillis() + 10000;
        // Position 1 is the first alarm after the header; 烟感报警 above 门磁报警 is the newest-first
        // order.
        assertEquals("烟感报警", ((Alarm) list.getItemAtPosition(1)).getMessage());
        Alarm door = (Alarm) list.getItemAtPosition(2);
        assertEquals("门磁报警", door.getMessage());
        // getInfo stays null until that alarm's separate pictures request has answered.
        while (door.getInfo() == null && System.currentTimeMillis() < deadline) { // its pictures follow
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(door.getInfo(), door.getInfo().contains("alarm8001.jpg"));
        // no_more in the load-more footer shows that nothing further is to be fetched.
        assertTrue(activity.getString(R.string.no_more).contentEquals(
                ((android.widget.TextView) activity.findViewById(R.id.loadMore_text)).getText()));
    }

    /** The date popup closed with back and opened again: the alarms stay listed. */
    @Test
    public void dateFilterOpenedAgainKeepsTheAlarms() throws Exception {
        BaoJingXXActivity activity = alarmScreenOfWangXiaoming();
        activity.findViewById(R.id.tvDate).performClick();
        // Dismissing the latest PopupWindow plays the part of the back key.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss(); // back
        activity.findViewById(R.id.tvDate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Still header, two alarms and footer.
        assertEquals(4, alarmList(activity).getCount());
    }
}
