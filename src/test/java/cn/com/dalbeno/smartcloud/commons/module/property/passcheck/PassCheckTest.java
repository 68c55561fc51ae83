/*
 * Checks that the electronic key screen, opened with no stored key list, fetches the logged-in
 * user's keys and stores both of them.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import cn.com.dalbeno.smartcloud.commons.MainApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The electronic key screen fetches the user's door keys when none are stored, and stores them. */
@RunWith(RobolectricTestRunner.class)
public class PassCheckTest {

    @Before
    public void setUp() {
        loggedIn();
        // Clearing the process-wide key list forces the screen to fetch; tearDown clears it again
        // so later tests start without keys.
        MainApplication.getPreferenceManager().setRespKeyList(null);
    }

    @After
    public void tearDown() {
        MainApplication.getPreferenceManager().setRespKeyList(null);
    }

    @Test
    public void fetchesTheDoorKeys() throws Exception {
        open(PassCheckActivity.class, new Intent(RuntimeEnvironment.getApplication(), PassCheckActivity.class));
        // The fetch is asynchronous, so the test pumps until the list is stored; 2 is the number
        // of keys the backend holds for this user.
        pumpUntil(() -> MainApplication.getPreferenceManager().getRespKeyList() != null);
        assertEquals(2, MainApplication.getPreferenceManager().getRespKeyList().data.size());
    }
}
