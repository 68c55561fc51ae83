/*
 * Tests the settings pages. The about page must show the app version. The update check must report
 * no update when the server's version code equals the app's, and offer an update dialog when it is
 * higher. The open-door settings must refuse auto-open until a refresh time is chosen, then save
 * the time and fetch the keys, and must keep the public-shake switch. Settings pages are built
 * with a bare activity as the caller context.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.widget.SwitchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** Settings: the about page, the update check and the open-door settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {

    /**
     * Builds a new settings page each time, so each one runs its own update check against the
     * current store.
     */
    private static SettingActivity settings() {
        return Robolectric.buildActivity(SettingActivity.class,
                SettingActivity.newItent(Robolectric.buildActivity(Activity.class).setup().get())).setup().get();
    }

    @Test
    public void about_showsTheVersion() throws Exception {
        MineTestSupport.loggedIn();
        SettingActivity setting = settings();
        setting.findViewById(R.id.tv_introduce).performClick();
        IntroductionActivity about = Robolectric.buildActivity(IntroductionActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        // The about page shows the app's own version name.
        assertEquals("版本 m1.4.9", ((TextView) about.findViewById(R.id.tv_introduction_version)).getText().toString());
    }

    @Test
    public void updateCheck_sameVersionSaysSo_newerOneOffersTheUpdate() throws Exception {
        Backend backend = MineTestSupport.loggedIn();
        // The page's update check runs on creation. The click is repeated inside the wait until
        // the check has returned and the toast says there is no update.
        SettingActivity same = settings(); // the server's version is the app's own, 249
        View update = same.findViewById(R.id.lay_update);
        pumpUntil(() -> update.performClick() && "暂无版本升级".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.INVISIBLE, same.findViewById(R.id.tv_update_new).getVisibility());

        // Raising the server's version code to 250, above the app's 249, makes the next settings
        // page mark a new version and open the update dialog on a tap.
        backend.store().first("apk").addProperty("apkVersionCode", "250");
        SettingActivity newer = settings();
        pumpUntil(() -> newer.findViewById(R.id.tv_update_new).getVisibility() == View.VISIBLE);
        newer.findViewById(R.id.lay_update).performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(offer.isShowing());
        assertEquals("有新版本是否需要更新！\n修复已知问题", shadowOf(offer).getMessage().toString());
    }

    @Test
    public void openDoor_autoNeedsATime_thenFetchesTheKeys_shakeIsKept() throws Exception {
        MineTestSupport.loggedIn();
        PreferencesManager manager = MainApplication.getPreferenceManager();
        // Starts from no refresh time, no keys and public shake off. The preferences persist
        // across tests, so they are reset at the end as well.
        manager.setOpenDoorTime(0);
        manager.setRespKeyList(null);
        manager.setPublicShack(false);
        SettingOpenDoorActivity page = Robolectric.buildActivity(SettingOpenDoorActivity.class).setup().get();
        SwitchView auto = (SwitchView) page.findViewById(R.id.switch_open_door);
        auto.performClick();
        // With a time of zero the switch refuses to turn on and shows the toast.
        assertEquals("请选择自动刷新时间!", ShadowToast.getTextOfLatestToast());
        assertFalse(auto.isOpened());

        TextView time = (TextView) page.findViewById(R.id.tv_open_door_time);
        time.performClick();
        // The time picker opens as a popup window, found as the application's latest one.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((NumberPicker) window.getContentView().findViewById(R.id.np_min)).setValue(1);
        ((NumberPicker) window.getContentView().findViewById(R.id.np_sec)).setValue(2);
        window.getContentView().findViewById(R.id.tv_confirm).performClick();
        // The test expects seconds-picker value 2 to mean 10 seconds, so minute 1 and that value
        // read as one minute ten seconds.
        assertEquals("1分10秒", time.getText().toString());
        auto.performClick();
        // The stored time is in seconds: 1 × 60 + 10 = 70.
        assertEquals(70, manager.getOpenDoorTime());
        pumpUntil(() -> manager.getRespKeyList() != null);
        // Turning auto-open on fetches the door keys, and the seed data yields two.
        assertEquals(2, manager.getRespKeyList().data.size());

        page.findViewById(R.id.switch_public_shack).performClick();
        assertTrue(manager.isPublicShack());
        // Resets the preferences set above, because they persist beyond the test.
        manager.setOpenDoorTime(0); // the preferences outlive the test
        manager.setRespKeyList(null);
        manager.setPublicShack(false);
    }
}
