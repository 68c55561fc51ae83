/*
 * Exercises the main screen after StartTestSupport.freshInstall(), with the guide versions and
 * community 1001 stored in setUp before any activity starts. The tests cover its tabs and their
 * pages, the city list from the title, back to exit, AdvertisingService, OpenDoorAIDLService
 * called as another process would call it, and an intercom call. Each test starts MainActivity
 * through mainWithTabs, which returns only once the tab bar holds the expected number of tabs, so
 * the server's tab list is applied before anything is clicked. Data comes from the shared Backend,
 * and asynchronous steps are waited out with pumpUntil.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.next;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.pumpUntil;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespAdvers;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.module.property.SelectCityActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewShareFragment;
import cn.com.dalbeno.smartcloud.commons.service.AdvertisingService;
import cn.com.dalbeno.smartcloud.commons.service.OpenDoorAIDLService;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import com.dortador.sdk.LinphoneService;
import com.dortador.sdk.activity.IncomingCallActivity2;
import com.dortador.sdk.activity.VideoCallActivity2;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * The preferences taken after freshInstall. Tests store the user in them and read back what
     * the screens wrote.
     */
    private PreferencesManager manager;

    @Before
    public void setUp() throws Exception {
        StartTestSupport.freshInstall();
        manager = MainApplication.getPreferenceManager();
        manager.setGuideVersion(1);
        manager.setMainPageGuideVersion(1);
        // Community 1001 is the one whose tab list the tests expect to have five entries.
        manager.setComid("1001");
        manager.setComNmae("阳光花园");
        // granted at an earlier start, so the main screen asks nothing
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Starts MainActivity and returns only after the tab bar has exactly count children, so
     * callers know the tab list has been applied.
     */
    private MainActivity mainWithTabs(int count) throws Exception {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
        pumpUntil(() -> bar.getChildCount() == count);
        return main;
    }

    @Test
    public void mainScreen_showsTheCommunitysTabs_andEachTabItsPage() throws Exception {
        MainActivity main = mainWithTabs(5);
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
        String[] names = {"生活购", "社区", "资讯", "论坛", "我的"};
        for (int i = 0; i < names.length; i++) {
            // Each tab's label is read from its txt_tab child, in the order of the bar.
            assertEquals(names[i], ((TextView) bar.getChildAt(i).findViewById(R.id.txt_tab)).getText().toString());
        }
        // The tab pages are children of the fragment tagged "main", so they are looked up in its
        // child fragment manager.
        MainFragment tabs = (MainFragment) main.getSupportFragmentManager().findFragmentByTag("main");
        assertTrue(bar.getChildAt(0).isSelected()); // the tab the server marks as shown
        for (int i = 0; i < names.length; i++) {
            bar.getChildAt(i).performClick();
            // Idling runs the fragment transaction that the click committed, before visibility is
            // checked.
            shadowOf(Looper.getMainLooper()).idle();
            Fragment page = null;
            // Null entries in the list are skipped. If several fragments were visible, the last
            // one in the list would be taken.
            for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
                if (f != null && f.isVisible()) {
                    page = f;
                }
            }
            // names[i] is the assertion message, so a failure names the tab with no visible page.
            assertNotNull(names[i], page);
            // Only web pages get the check of the URL they loaded.
            if (page instanceof WebViewShareFragment) {
                WebView web = (WebView) page.getView().findViewById(R.id.webview_share);
                assertEquals("http://server.example/files/news.html", shadowOf(web).getLastLoadedUrl());
            }
        }
    }

    @Test
    public void titleTap_opensTheCityListWithTheServersCitiesAndHeight() throws Exception {
        MainActivity main = mainWithTabs(5);
        // The first child fragment of the tab container is taken as the page of the first tab.
        Fragment shop = ((MainFragment) main.getSupportFragmentManager().findFragmentByTag("main")).getChildFragmentManager().getFragments().get(0);
        shop.getView().findViewById(R.id.nav_title).performClick(); // the community in the title, logged out
        // The latest popup window of the application is the menu that the title tap opened.
        PopupWindow houses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) houses.getContentView().findViewById(R.id.list_window)).performItemClick(null, 0, 0); // 浏览新小区

        // next takes the intent the main screen started, and start builds that activity from it.
        SelectCityActivity cities = start(SelectCityActivity.class, next(main, SelectCityActivity.class));
        ListView list = (ListView) cities.findViewById(R.id.country_lvcountry);
        pumpUntil(() -> list.getChildCount() == 2); // rows are laid out only in a list with height
        assertEquals("保定", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // For example, a list 480 px wide requires the index strip to be under 120 px.
        assertTrue(cities.findViewById(R.id.sidrbar).getWidth() < list.getWidth() / 4); // the index is a narrow strip
    }

    @Test
    public void back_onceToastsTheExitTip_twiceWithinTwoSecondsExits() throws Exception {
        MainActivity main = mainWithTabs(5);
        // The private field mLoadingView is read by reflection. If it is renamed, getDeclaredField
        // throws NoSuchFieldException.
        java.lang.reflect.Field loading = BaseFragmentActivity.class.getDeclaredField("mLoadingView");
        loading.setAccessible(true);
        View shown = (View) loading.get(main); // while a page still waits for its answer, back closes this first
        // Waiting until the loading view leaves VISIBLE lets the first back press reach the exit
        // tip.
        pumpUntil(() -> shown.getVisibility() != View.VISIBLE);
        main.onBackPressed();
        assertEquals(main.getString(R.string.tip_exit), ShadowToast.getTextOfLatestToast());
        assertTrue(!main.isFinishing());
        // A temporary SecurityManager turns System.exit into a recorded status and a thrown
        // SecurityException, so the JVM keeps running. Its empty checkPermission allows everything
        // else.
        SecurityManager before = System.getSecurityManager();
        // A one-element array lets the anonymous class write the status. −1 means exit was never
        // called.
        int[] exit = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exit[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            // This is the second back press within two seconds of the first. The SecurityException
            // from checkExit is expected and swallowed.
            main.onBackPressed();
        } catch (SecurityException expected) {
        } finally {
            // The earlier manager is restored even if onBackPressed throws something else.
            System.setSecurityManager(before);
        }
        // The app exits with status 0.
        assertEquals(0, exit[0]);
        assertTrue(main.isFinishing());
    }

    @Test
    public void advertisingService_cachesLoadingAds_andAPlugInAdOpensOncePerRecord() throws Exception {
        MainActivity main = mainWithTabs(5);
        // The change is made directly on the backend's stored row, before the service reads it.
        Backend.get().store().table("plugInAds").get(0).addProperty("showtype", "0"); // not every time
        // Only create() is called on the service. The test then waits on the cache rather than on
        // the service.
        Robolectric.buildService(AdvertisingService.class).create();
        // Both the ad list under "open_adver" and the ad image cached under its URL must be
        // present.
        pumpUntil(() -> MainApplication.getACache().getAsObject("open_adver") != null
                && MainApplication.getACache().getAsBitmap("http://server.example/files/ad.png") != null);
        assertEquals(2, ((RespAdvers) MainApplication.getACache().getAsObject("open_adver")).data.size());
        // peek leaves the intent in place so that next can take it.
        pumpUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // onClickClose(null) closes the ad as a tap on the close control would.
        start(StartAdvertActivity.class, next(main, StartAdvertActivity.class)).onClickClose(null);

        // counted as shown: the next one of the day still shows, and after it the record holds them back
        Robolectric.buildService(AdvertisingService.class).create();
        pumpUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        start(StartAdvertActivity.class, next(main, StartAdvertActivity.class)).onClickClose(null);
        Robolectric.buildService(AdvertisingService.class).create();
        // No activity is expected, so there is nothing to wait for. About 0.5 s of sleeping and
        // idling gives the service time, and then nothing may have been started.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void openDoorAidl_boundByAnotherApp_answersTheUsersIdAndKeys() throws Exception {
        RespUserLogin user = new RespUserLogin();
        user.userid = "10001";
        user.mtelephone = "13800000001";
        manager.setUserInfo(user);
        manager.setUserId("10001");
        mainWithTabs(5);
        // The key list fetched here is what the binder's second method reports.
        pumpUntil(() -> manager.getRespKeyList() != null); // the main screen fetched the user's door keys

        // onBind is called directly, and the raw binder is then driven with Parcels rather than
        // through a generated proxy.
        IBinder binder = Robolectric.buildService(OpenDoorAIDLService.class).create().get().onBind(new Intent());
        // Methods 0, 1 and 2 answer the user id, a text listing the door keys, and the phone
        // number.
        assertEquals("10001", call(binder, 0));
        assertTrue(call(binder, 1).contains("L1001-01"));
        assertEquals("13800000001", call(binder, 2));
    }

    /** After login the main screen fetches the door token and key, and the intercom comes up with the network; a door rings and the call is answered. */
    @Test
    public void loggedIn_intercomComesUp_andADoorsCallIsAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RespUserLogin user = new RespUserLogin();
        user.userid = "10001";
        user.mtelephone = "13800000001";
        manager.setUserInfo(user);
        manager.setUserId("10001");
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Bluetooth is switched on through the shadow of the adapter that BluetoothManager
        // returns.
        shadowOf(((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
        mainWithTabs(5);
        // The SDK's stored token is non-empty once the door token has been fetched.
        pumpUntil(() -> !manager.getDortadorBluetoothKey("13800000001").isEmpty()); // the door key, fetched ahead
        assertFalse(SharedPreferencesUtil.getToken(app).isEmpty());

        // A sticky broadcast also reaches receivers that register after it was sent.
        app.sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); // the network, as the system reports it
        Intent intercom = new Intent(app, LinphoneService.class);
        // filterEquals compares action, data, type, class and categories, not extras. So any start
        // of LinphoneService matches.
        pumpUntil(() -> shadowOf(app).getAllStartedServices().stream().anyMatch(intercom::filterEquals));
        // Robolectric only records started services, so the test builds LinphoneService from the
        // same intent and calls create itself.
        ServiceController<LinphoneService> service = Robolectric.buildService(LinphoneService.class, intercom).create();

        // An incoming call from a SIP door address is raised in the core that LinphoneManager
        // holds. The returned call is checked after the answer.
        LinphoneCall call = LinphoneManager.getLc().incomingCall("sip:8001@door.example", "1号楼1单元", true);
        // Idling lets the call's ringing screen be started before it is taken below.
        shadowOf(Looper.getMainLooper()).idle();
        IncomingCallActivity2 ringing = start(IncomingCallActivity2.class, shadowOf(app).getNextStartedActivity());
        // The answer button is found by resource name through ToolsUtil rather than through R.
        ringing.findViewById(ToolsUtil.getIdByName(app, "id", "btn_answer_audio")).performClick();
        assertEquals(LinphoneCall.State.StreamsRunning, call.getState());
        Intent answered = next(ringing, VideoCallActivity2.class);
        // The default is true, so a missing extra fails too. false means audio only.
        assertFalse(answered.getBooleanExtra("dortador_is_video", true));
        // Ending the calls and destroying the service leaves no call or intercom service running
        // into later tests.
        LinphoneManager.getLc().terminateAllCalls();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    /** One call of the interface as the other app makes it: its own copy of the descriptor and the method's number. */
    private static String call(IBinder binder, int method) throws Exception {
        // Sends one call as a remote client would. The interface token must match the service's
        // descriptor, and the code is FIRST_CALL_TRANSACTION plus the method index; for example,
        // the phone is method 2, which is code 1 + 2 = 3.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("cn.com.dalbeno.smartcloud.commons.aidl.IOpenDoorUser");
        binder.transact(IBinder.FIRST_CALL_TRANSACTION + method, data, reply, 0);
        // readException rethrows an exception that the service wrote in place of a result, before
        // the string is read.
        reply.readException();
        String result = reply.readString();
        // The parcels are recycled only after the result has been read.
        data.recycle();
        reply.recycle();
        return result;
    }
}
