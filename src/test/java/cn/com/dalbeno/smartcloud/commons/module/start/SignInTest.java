package cn.com.dalbeno.smartcloud.commons.module.start;

import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.next;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.pumpUntil;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;
import standin.server.Store;

/** The daily sign-in (签到) on the main screen's community tab. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private PreferencesManager manager;

    @Before
    public void setUp() throws Exception {
        StartTestSupport.freshInstall();
        manager = MainApplication.getPreferenceManager();
        manager.setGuideVersion(1);
        manager.setMainPageGuideVersion(1);
        manager.setComid("1001");
        manager.setComNmae("阳光花园");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The main screen with the community tab (the second of the server's tabs) shown. */
    static MainActivity communityTab() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
        pumpUntil(() -> bar.getChildCount() == 5);
        bar.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    @Test
    public void loggedOut_signInAsksForTheLogin() throws Exception {
        MainActivity main = communityTab();
        main.findViewById(R.id.txt_sign).performClick();
        assertEquals(main.getString(R.string.no_login_tip), ShadowToast.getTextOfLatestToast());
        next(main, LoginActivity.class);
    }

    @Test
    public void loggedIn_signInEarnsPoints_andASecondOneThatDayIsRefused() throws Exception {
        manager.setUserId("10001");
        MainActivity main = communityTab();
        TextView sign = (TextView) main.findViewById(R.id.txt_sign);
        pumpUntil(() -> "签到".equals(sign.getText().toString()));
        sign.performClick();
        pumpUntil(() -> "已签到".equals(sign.getText().toString()));
        TextView score = (TextView) ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.txt_score);
        assertEquals(main.getString(R.string.sign_points, "5"), score.getText().toString());
        assertEquals("1205", Store.text(Backend.get().store().first("points", "userid", "10001"), "points"));

        sign.performClick();
        pumpUntil(() -> "今天已签到".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("1205", Store.text(Backend.get().store().first("points", "userid", "10001"), "points"));
    }
}
