/*
 * Covers an owner removing another account from a bound house and switching the current house from
 * the community tab, with user 10001 logged in before each test. The first test walks from house
 * management to the house's account list and unbinds the second account through its row button and
 * a confirmation dialog, then checks the toast and the store. The second test sets the guide
 * versions and grants location, opens MainActivity and finds the community fragment inside
 * MainFragment. It then picks a house from the popup and checks the preferences and the shown
 * house text.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.module.start.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** The owner's household: another account unbound from the house; the current house switched on the community page. */
@RunWith(RobolectricTestRunner.class)
public class HouseholdTest {

    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
    }

    @Test
    public void ownerUnbindsAFamilyMember() throws Exception {
        HouseManageActivity manage = open(HouseManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HouseManageActivity.class));
        ListView houses = (ListView) manage.findViewById(R.id.list_house_manage);
        pumpUntil(() -> rows(houses, HouseManageEntity.class).size() == 2);
        houses.performItemClick(null, 0, 0); // H101, where the user is the owner
        // Tapping the house row starts the account screen, which next checks and open then sets
        // up.
        HouseAccountActivity accounts = open(HouseAccountActivity.class, next(manage, HouseAccountActivity.class));
        ListView list = (ListView) accounts.findViewById(R.id.list_house_account);
        // Waits on the child views rather than the adapter rows, because the test then reads and
        // clicks views inside the second row.
        pumpUntil(() -> list.getChildCount() == 2);
        assertEquals("李四", ((TextView) list.getChildAt(1).findViewById(R.id.tv_ha_name)).getText().toString());

        // The unbind button sits inside the row view, so it is clicked directly instead of through
        // an item click.
        list.getChildAt(1).findViewById(R.id.btn_ha_unbind).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The account screen finishes after the unbind reply, and only then are the toast and the
        // store checked.
        pumpUntil(accounts::isFinishing);
        assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
        assertNull(server.store().first("bindings", "houseId", "H101", "userid", "10002"));
    }

    @Test
    public void communityPageSwitchesTheCurrentHouse() throws Exception {
        MainApplication.getPreferenceManager().setGuideVersion(1);
        MainApplication.getPreferenceManager().setMainPageGuideVersion(1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
        // The tab bar is filled after start-up, so the test waits for five tabs before it taps the
        // second one.
        pumpUntil(() -> bar.getChildCount() == 5);
        bar.getChildAt(1).performClick(); // 社区
        // Runs the pending fragment work so the community fragment is attached before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment community = null;
        // The community fragment is a child of the fragment tagged main, so it is looked up in
        // that fragment's child manager; if there are several matches, the loop keeps the last
        // one.
        for (Fragment f : ((MainFragment) main.getSupportFragmentManager().findFragmentByTag("main")).getChildFragmentManager().getFragments()) {
            if (f instanceof CommunityServiceFragment) {
                community = f;
            }
        }
        TextView house = (TextView) community.getView().findViewById(R.id.txt_current_house);
        house.performClick();
        // The house list is shown as a PopupWindow, which is read through the application's shadow
        // once it exists.
        pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow houses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) houses.getContentView().findViewById(R.id.list_window);
        assertEquals(3, list.getCount()); // two bound houses and 浏览新小区
        // Position 1 is the second bound house, H201.
        list.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("H201", MainApplication.getPreferenceManager().getHouseId());
        // Only the building-and-room part has to appear in the label.
        assertTrue(house.getText().toString().contains("2号楼201"));
    }
}
