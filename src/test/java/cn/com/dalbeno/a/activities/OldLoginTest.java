/*
 * Checks the login screen: logIn types the owner's phone and password, taps login and polls until
 * an activity is started. The first test checks that home opens and that userid and
 * Globals.USERNAME are set. The second checks how the list of saved phone numbers is rotated.
 * ApplicationController is set as the application, and the backend is reset before each test.
 */
package cn.com.dalbeno.a.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.ScMainActivity;

import com.dalbeno.luoping.Globals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.Backend;

/** The older generation's login: the account server checks the phone and password, then the smart-home account logs in, then home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class OldLoginTest {

    @Before
    public void server() {
        // Resets the backend so that each login test starts from the same accounts.
        Backend.startAndProxy().reset();
    }

    /** Types the owner's phone and password, taps login and waits for the next screen. */
    private static Intent logIn(LoadActivity activity) throws Exception {
        ((EditText) activity.findViewById(R.id.useret)).setText("13900000001");
        ((EditText) activity.findViewById(R.id.pwdet)).setText("123456");
        // The click starts the account check and then the smart-home login, and the result arrives
        // later.
        activity.findViewById(R.id.loginbtn).performClick();

        // Polls for at most ten seconds. Every 20 ms it idles the main looper so that posted
        // callbacks run, then asks whether an activity was started. It returns null if none starts
        // before the deadline.
        Intent next = null;
        long deadline = System.currentTimeMillis() + 10000;
        while (next == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void ownerLogsInAndReachesHome() throws Exception {
        LoadActivity activity = Robolectric.setupActivity(LoadActivity.class);
        Intent next = logIn(activity);
        assertEquals(ScMainActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences sp = activity.getSharedPreferences("myconfig", 0);
        // The owner's id, 501, is saved in "myconfig" once the login succeeds.
        assertEquals("501", sp.getString("userid", ""));
        assertEquals("王小明", Globals.USERNAME);
    }

    @Test
    public void sixthNumberReplacesTheOldestOfTheSavedNumbers() throws Exception {
        // Five numbers are already saved. Logging in as 13900000001 drops the first, 13900000011,
        // and appends the new number, which leaves five entries.
        RuntimeEnvironment.getApplication().getSharedPreferences("myconfig", 0).edit()
                .putString("already_logined_phone", "13900000011;13900000012;13900000013;13900000014;13900000015")
                .commit();
        LoadActivity activity = Robolectric.setupActivity(LoadActivity.class);
        logIn(activity);
        assertEquals("13900000012;13900000013;13900000014;13900000015;13900000001",
                activity.getSharedPreferences("myconfig", 0).getString("already_logined_phone", ""));
    }
}
