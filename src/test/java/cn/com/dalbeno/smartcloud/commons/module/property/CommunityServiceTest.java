/*
 * Covers the property services on the main screen's community tab. Each test opens MainActivity
 * and reaches the services grid through propertyServices(), which selects the tab and finds the
 * community fragment. The menu editor must return the chosen services minus one removed. The
 * keeper tile downloads an APK into the app's own external folder and starts installing it through
 * a content address, and a blocked save shows a toast. The door tile shows its guide once. A
 * notice row opens a web page carrying the notice's title.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.dao.CommunityServiceMenuDao;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityServiceMenu;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.OpenDoorGuideActvitiy;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.PassCheckActivity;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.module.start.MainFragment;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewShareActivity;

import com.google.gson.JsonParser;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** The community page's services: the menu editor, the keeper app's download, the door key's guide, and a notice opened as its page. */
@RunWith(RobolectricTestRunner.class)
public class CommunityServiceTest {

    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
        // Both guide versions are set before MainActivity opens, so the main screen starts in the
        // state these tests expect.
        MainApplication.getPreferenceManager().setGuideVersion(1);
        MainApplication.getPreferenceManager().setMainPageGuideVersion(1);
        // Location permissions are granted up front so no permission request interrupts the main
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        CommunityServiceMenuDao menus = new CommunityServiceMenuDao(); // the app keeps its database open across tests: start without saved menus
        // Removes every menu saved under user id 10001, so the grid shows the default services.
        for (CommunityServiceMenu menu : menus.selectAllMenus("10001")) {
            menus.deleteMenu(menu);
        }
        for (CommunityServiceMenu menu : menus.selectNullUserMenus()) { // nor a guest's, which a first login copies
            menus.deleteMenu(menu);
        }
    }

    /** The main screen on its community tab, once the property services are shown. */
    private GridView propertyServices(MainActivity main) throws Exception {
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
        // The tab bar fills asynchronously; five children means every tab is built.
        pumpUntil(() -> bar.getChildCount() == 5);
        bar.getChildAt(1).performClick(); // 社区
        // Idling the main looper lets the tab switch and its fragment transaction finish before
        // the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment community = null;
        // The community fragment is a child of the fragment tagged "main", so it is found by type
        // among that fragment's children.
        for (Fragment f : ((MainFragment) main.getSupportFragmentManager().findFragmentByTag("main")).getChildFragmentManager().getFragments()) {
            if (f instanceof CommunityServiceFragment) {
                community = f;
            }
        }
        GridView grid = (GridView) community.getView().findViewById(R.id.property_service);
        // More than one cell means at least one service has loaded besides the editor cell at the
        // end.
        pumpUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 1);
        return grid;
    }

    @Test
    public void editorRemovesAServiceAndReturnsTheRest() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        GridView grid = propertyServices(main);
        int services = grid.getAdapter().getCount() - 1; // the last cell opens the editor
        grid.performItemClick(null, services, services);
        Intent edit = shadowOf(main).getNextStartedActivity();
        CommunityServiceMenuActivity editor = open(CommunityServiceMenuActivity.class, edit);
        RecyclerView top = (RecyclerView) editor.findViewById(R.id.recycle_csm_top);
        // The editor's top list must show the same services as the grid before anything is
        // removed.
        pumpUntil(() -> top.getChildCount() == services);

        editor.findViewById(R.id.nav_option).performClick(); // 编辑
        pumpUntil(() -> top.findViewHolderForAdapterPosition(0) != null);
        top.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_del).performClick(); // 物业缴费 goes to the others
        editor.findViewById(R.id.nav_option).performClick(); // 完成 saves
        // Saving is complete once the editor has set RESULT_OK.
        pumpUntil(() -> shadowOf(editor).getResultCode() == Activity.RESULT_OK);
        // The chosen menus come back as a serializable list under key_list_result; the cast is
        // unchecked.
        List<CommunityServiceMenu> chosen = (List<CommunityServiceMenu>) shadowOf(editor).getResultIntent().getSerializableExtra("key_list_result");
        assertEquals(services - 1, chosen.size());
        // With the first service removed, the one that followed it moves to the front.
        assertEquals("物业报修", chosen.get(0).name);
    }

    /** Taps the keeper tile, which has no app installed yet, and accepts the download. */
    private MainActivity downloadKeeper() throws Exception {
        // Adds a keeper tile for community 1001 to the backend's buttons, so the grid gets it from
        // the server; its field values are used as they stand.
        server.store().table("fwButtons").add(JsonParser.parseString("{\"comid\":\"1001\",\"name\":\"智能管家\",\"type\":\"1\",\"style\":\"2\",\"styleAdd\":\"6\",\"show\":\"1\","
                + "\"img\":\"http://server.example/files/btn.png\",\"sharetitle\":\"\",\"shareimg\":\"\",\"sharecontent\":\"\"}").getAsJsonObject());
        // Mounted external storage lets the download be written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        GridView grid = propertyServices(main);
        // A one-element array lets the lambda record the index it finds.
        int[] keeper = {-1};
        pumpUntil(() -> { // the server's tiles come after the saved ones
            for (int i = 0; i < grid.getAdapter().getCount(); i++) {
                if ("智能管家".equals(((CommunityServiceMenu) grid.getAdapter().getItem(i)).name)) {
                    keeper[0] = i;
                }
            }
            return keeper[0] >= 0;
        });
        grid.performItemClick(null, keeper[0], keeper[0]);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // download it
        return main;
    }

    @Test
    public void keeperTileDownloadsTheKeeperApp() throws Exception {
        MainActivity main = downloadKeeper();
        // The install screen starts only after the download finishes, which happens
        // asynchronously.
        pumpUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        // The started intent is typed as an Android package archive, the type the installer
        // expects.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme()); // a file: address leaving the app throws from Android 7 on
        // Opening the content address through the resolver proves it reaches a file that is not
        // empty.
        assertTrue(main.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize() > 0);
    }

    @Test
    public void keeperIsSavedInTheAppsOwnFolder() throws Exception {
        MainActivity main = downloadKeeper();
        pumpUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The download lands as zj.apk in the app's external files folder.
        assertTrue(new File(main.getExternalFilesDir(null), "zj.apk").length() > 0);
    }

    @Test
    public void keeperDownloadThatCannotBeSavedSaysSo() throws Exception {
        File blocked = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "zj.apk");
        // Any earlier download is deleted first, or mkdirs would fail on an existing file.
        blocked.delete();
        assertTrue(blocked.mkdirs()); // a folder where the download would be saved
        try {
            MainActivity main = downloadKeeper();
            // The toast text is matched exactly as the app writes it.
            pumpUntil(() -> "下载异常请，稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            // A failed save must not start the installer.
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            // The folder is removed even when an assertion fails, so it cannot block later
            // downloads.
            blocked.delete();
        }
    }

    @Test
    public void doorTileShowsTheGuideOnceThenTheKey() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        GridView grid = propertyServices(main);
        grid.performItemClick(null, 2, 2); // 智能门禁, the guide not seen yet
        OpenDoorGuideActvitiy guide = open(OpenDoorGuideActvitiy.class, next(main, OpenDoorGuideActvitiy.class));
        guide.findViewById(R.id.btn_guide1).performClick();
        guide.findViewById(R.id.btn_guide2).performClick();
        // The third guide button shows only after the first two pages are tapped through.
        assertEquals(View.VISIBLE, guide.findViewById(R.id.btn_guide3).getVisibility());
        guide.findViewById(R.id.btn_guide3).performClick();
        // Leaving the guide opens the door key screen, and the guide closes itself.
        next(guide, PassCheckActivity.class);
        assertTrue(guide.isFinishing());

        grid.performItemClick(null, 2, 2); // seen: straight to the key
        next(main, PassCheckActivity.class);
    }

    @Test
    public void noticeRowOpensItsPage() throws Exception {
        NoticeActivity notices = open(NoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class));
        ListView list = (ListView) notices.findViewById(R.id.list_notice);
        // getCount includes the pull header, so more than 3 means at least three notices.
        pumpUntil(() -> list.getAdapter() != null && list.getCount() > 3);
        list.performItemClick(null, 2, 2); // the second notice, below the pull header
        Intent page = next(notices, WebViewShareActivity.class);
        // The web page receives the notice as a ShareObj, whose title is checked.
        assertEquals("电梯维护", ((ShareObj) page.getSerializableExtra("shareObj")).title);
    }
}
