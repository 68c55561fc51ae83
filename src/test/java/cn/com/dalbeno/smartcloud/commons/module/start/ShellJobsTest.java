/*
 * Walks the shell screens of an install prepared by startedBefore: logging out from the profile,
 * leaving the start picker with back, and switching community through the city and community
 * lists. Each test reads the kept PreferencesManager after the screens act, to check the stored
 * user and community. A screen is followed to the next by taking the intent it started with next
 * and building it with start. position finds a list row by the name it shows, whether the adapter
 * holds SelectCity or SelectResidental items.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.mainOnTab;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.next;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.pumpUntil;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.entity.SelectCity;
import cn.com.dalbeno.smartcloud.commons.entity.SelectResidental;
import cn.com.dalbeno.smartcloud.commons.module.mine.ProfileActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.SelectCityActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.SelectResidentalActivity;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The shell's own jobs: log out from the profile, the start picker left without a choice, another community from the title. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest {

    /**
     * The preferences that the screens write. Tests read them afterwards to check the stored user
     * and community.
     */
    private PreferencesManager manager;

    @Before
    public void setUp() throws Exception {
        manager = StartTestSupport.startedBefore();
    }

    @Test
    public void logoutFromTheProfile_mineTabAsksForTheLoginAgain() throws Exception {
        RespUserLogin user = new RespUserLogin();
        user.userid = "10001";
        user.nickname = "老张";
        manager.setUserInfo(user);
        manager.setUserId("10001");
        // Tab 4 is the fifth tab, whose name view shows the nickname stored just above.
        MainActivity main = mainOnTab(4);
        TextView name = (TextView) main.findViewById(R.id.txt_mine_name);
        assertEquals("老张", name.getText().toString());
        main.findViewById(R.id.lay_mine_head).performClick();
        ProfileActivity profile = start(ProfileActivity.class, next(main, ProfileActivity.class));
        // onClickLogout(null) acts as a tap on the logout control.
        profile.onClickLogout(null);
        // Idling runs the work that logout posted before its results are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(profile.isFinishing());
        assertFalse(manager.isLogin());
        assertEquals("1001", manager.getComid()); // the community stays
        // The same name view on the main screen, which stayed behind the profile, now shows the
        // login prompt.
        assertEquals(main.getString(R.string.mine_login), name.getText().toString());
    }

    @Test
    public void startPicker_backWithoutAChoiceTakesTheDefaultCommunity() throws Exception {
        // With no community stored, the splash leads to the start picker rather than the main
        // screen.
        manager.setComid("");
        manager.setComNmae("");
        StartActivity splash = start(StartActivity.class, new Intent(RuntimeEnvironment.getApplication(), StartActivity.class));
        // idleFor advances the looper's clock by 1.5 s, so work the splash posted for up to that
        // delay runs at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        StartSelectRecidentActivity picker = start(StartSelectRecidentActivity.class, next(splash, StartSelectRecidentActivity.class));
        // Only a key-down of back is dispatched, as a key event rather than through onBackPressed.
        picker.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Leaving without a choice stores community 1001 and its name.
        assertEquals("1001", manager.getComid());
        assertEquals("阳光花园", manager.getComNmae());
        next(picker, MainActivity.class);
    }

    @Test
    public void anotherCommunityFromTheTitle_notYetOpenedIsRefused_anOpenOneBringsItsTabs() throws Exception {
        // Tab 1 is the page that shows the current community in txt_current_house.
        MainActivity main = mainOnTab(1);
        main.findViewById(R.id.txt_current_house).performClick();
        ListView entries = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_window);
        // The first row of the popup's list is clicked.
        shadowOf(entries).performItemClick(0); // 看看新小区

        SelectCityActivity cities = start(SelectCityActivity.class, next(main, SelectCityActivity.class));
        ListView cityList = (ListView) cities.findViewById(R.id.country_lvcountry);
        // Waiting on the adapter's count, not on laid-out rows, is enough for finding a row by
        // name.
        pumpUntil(() -> cityList.getAdapter() != null && cityList.getAdapter().getCount() == 2);
        shadowOf(cityList).performItemClick(position(cityList, "石家庄"));

        SelectResidentalActivity communities = start(SelectResidentalActivity.class, next(cities, SelectResidentalActivity.class));
        ListView list = (ListView) communities.findViewById(R.id.list_residental);
        pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A community that is not open yet shows the toast and leaves the stored community at
        // 1001.
        shadowOf(list).performItemClick(position(list, "金色家园"));
        assertEquals("小区暂未开通", ShadowToast.getTextOfLatestToast());
        assertEquals("1001", manager.getComid());
        shadowOf(list).performItemClick(position(list, "翠湖小区"));
        // An open community is stored as soon as it is clicked.
        assertEquals("1002", manager.getComid());

        MainActivity again = start(MainActivity.class, next(communities, MainActivity.class));
        LinearLayout bar = (LinearLayout) again.findViewById(R.id.main_tab_bar);
        // Community 1002 brings four tabs, where 1001 has five.
        pumpUntil(() -> bar.getChildCount() == 4); // the tabs the server lists for 翠湖小区
    }

    /** The row of a city or community list that shows the given name. */
    private static int position(ListView list, String name) {
        // Adapter items are scanned rather than views, so rows that are off screen are found too.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            // Any item that is not a SelectCity is cast to SelectResidental.
            if (name.equals(row instanceof SelectCity ? ((SelectCity) row).getCityName() : ((SelectResidental) row).getComName())) {
                return i;
            }
        }
        // A name that is not listed fails the test, with the name in the message.
        throw new AssertionError(name + " not listed");
    }
}
