/*
 * Drives the sign-in label on MainActivity's second tab. Logged out, a click shows the
 * no_login_tip toast and starts LoginActivity. Logged in as 10001, a click turns the label to 已签到,
 * opens a dialog reporting 5 points, and leaves Backend's points row for that user at 1205. A
 * second click that day only toasts 今天已签到, and the row stays at 1205.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.mainOnTab;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.next;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;
import standin.server.Store;

/** The daily sign-in (签到) on the main screen's community tab (the second of the server's tabs). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private PreferencesManager manager;

    @Before
    public void setUp() throws Exception {
        // startedBefore resets the app and Backend, then sets both guide versions to 1, community
        // 1001 and location permission. The returned manager lets a test store a user before any
        // screen is built.
        manager = StartTestSupport.startedBefore();
    }

    @Test
    public void loggedOut_signInAsksForTheLogin() throws Exception {
        MainActivity main = mainOnTab(1);
        main.findViewById(R.id.txt_sign).performClick();
        assertEquals(main.getString(R.string.no_login_tip), ShadowToast.getTextOfLatestToast());
        next(main, LoginActivity.class);
    }

    @Test
    public void loggedIn_signInEarnsPoints_andASecondOneThatDayIsRefused() throws Exception {
        // Stored before mainOnTab builds MainActivity, so the screen is created with user 10001
        // already in the preferences.
        manager.setUserId("10001");
        MainActivity main = mainOnTab(1);
        TextView sign = (TextView) main.findViewById(R.id.txt_sign);
        sign.performClick();
        // The sign-in reply arrives off the main thread, so the looper is pumped until the label
        // changes instead of asserting at once.
        pumpUntil(() -> "已签到".equals(sign.getText().toString()));
        TextView score = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.txt_score);
        assertEquals(main.getString(R.string.sign_points, "5"), score.getText().toString());
        // Read from Backend's store, the server side of the 5 points the dialog reports.
        assertEquals("1205", Store.text(Backend.get().store().first("points", "userid", "10001"), "points"));

        sign.performClick();
        pumpUntil(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        // The same 1205 after the refused second click shows it added nothing.
        assertEquals("1205", Store.text(Backend.get().store().first("points", "userid", "10001"), "points"));
    }
}
