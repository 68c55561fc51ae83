/*
 * Checks the shop tab's title bar: the community picker under the title and the QR scan icon
 * beside it. Before each test the Backend is reset, user 10001 of community 1001 is stored with a
 * name, and PersonnalTailorNewFragment is hosted in a bare FragmentActivity kept in host. After
 * each test the user id is cleared and the community id is set back to 1001, because the picker
 * test switches it to 1002 and the preferences persist.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.module.property.SelectCityActivity;
import cn.com.dalbeno.smartcloud.commons.module.qrcode.CaptureActivity;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** The shop tab's title: the community picker, and the QR scan entry beside it. */
@RunWith(RobolectricTestRunner.class)
public class ShopTabTest {

    private Backend server;
    /**
     * Set in openTheShopTab; both tests click views on this host and read the activities it
     * starts.
     */
    private FragmentActivity host;

    @Before
    public void openTheShopTab() {
        server = Backend.startAndProxy();
        server.reset();
        PreferencesManager prefs = MainApplication.getPreferenceManager();
        prefs.setUserId("10001");
        prefs.setComid("1001");
        prefs.setComNmae("阳光花园");
        RespUserLogin user = new RespUserLogin();
        user.userid = "10001";
        user.name = "张三";
        prefs.setUserInfo(user);
        // This static field is shared by every test in the process, so it is assigned before the
        // fragment is created.
        Constants.GETHOUSE = "";
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so nav_title and nav_option_img can be
        // found on host right away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonnalTailorNewFragment()).commitNow();
    }

    @After
    public void logOut() {
        MainApplication.getPreferenceManager().setUserId("");
        // Restores community 1001, since choosing the third house leaves 1002 in the preferences.
        MainApplication.getPreferenceManager().setComid("1001");
    }

    @Test
    public void communityPicker_listsTheBoundHouses_switchesTheCommunity_orBrowsesANewOne() throws Exception {
        // Binds one more house to user 10001 with status 1; it is the row the picker shows at
        // position 2 as 翠湖小区3号楼301.
        JsonObject third = new JsonObject(); // a house in 翠湖小区
        third.addProperty("houseId", "H301");
        third.addProperty("userid", "10001");
        third.addProperty("status", "1");
        server.store().table("bindings").add(third);
        TextView title = (TextView) host.findViewById(R.id.nav_title);
        // The popup appears only after the house list comes back, so the test waits for it instead
        // of idling once.
        title.performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView houses = (ListView) picker.getContentView().findViewById(R.id.list_window);
        assertEquals(4, houses.getAdapter().getCount()); // three houses and 浏览新小区
        assertTrue(houses.getAdapter().getItem(2).toString().startsWith("翠湖小区3号楼301"));
        // Choosing a house of another community stores that community's id (1002) and shows its
        // name in the title.
        houses.performItemClick(null, 2, 0);
        assertEquals("1002", MainApplication.getPreferenceManager().getComid());
        assertEquals("翠湖小区", title.getText().toString());

        title.performClick();
        // The second click must open a new popup, so the wait compares against the first picker
        // object.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != picker);
        ListView again = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_window);
        // The last row, after the bound houses, opens the city selection screen.
        again.performItemClick(null, 3, 0); // 浏览新小区
        assertEquals(SelectCityActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void qrScan_opensTheScanner_withTheCamera_elseSaysWhy() throws Exception {
        // Denying both permissions makes the scan click ask for them through a framework fragment
        // on the host.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        host.findViewById(R.id.nav_option_img).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Fragment ask = host.getFragmentManager().getFragments().get(0); // the permission request
        // The denial is passed straight to the request fragment's callback, and the scan entry
        // answers it with the no-camera toast.
        ask.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals(host.getString(R.string.no_camera_permission), ShadowToast.getTextOfLatestToast());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        // With both permissions granted the click starts the scanner at once, so the intent can be
        // read without idling the looper.
        host.findViewById(R.id.nav_option_img).performClick();
        assertEquals(CaptureActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
