/*
 * Checks that each SDK screen, when the cloud rejects an expired token mid-request, broadcasts a
 * token-fail code, waits for the host to hand back a fresh token through ToolsUtil.callback, and
 * then replays the same request. The helpers lockList, houses and editScreen open a screen.
 * expire() then zeroes the stored token's dead_time and starts collecting the codes of token-fail
 * broadcasts into fails. renew(code) plays the host: it waits for that code, fetches a token and
 * passes it back under the same code. Each test then polls the backend store until the replayed
 * request shows there.
 */
package com.dortador.sdk.activity;

import static com.dortador.sdk.activity.IncomingCallTest.PHONE;
import static com.dortador.sdk.activity.IncomingCallTest.await;
import static com.dortador.sdk.activity.IncomingCallTest.login;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortador.sdk.DortadorManager;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.server.Backend;

/** An expired token: the SDK asks the host, the host hands a new one back, the request goes again with the same lock or house. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TokenRetryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback codes from the token-fail broadcasts, in arrival order; expire() appends to it and
     * renew() waits on it. JUnit builds a new test instance per method, so each test starts with
     * an empty list.
     */
    private final List<Integer> fails = new ArrayList<>();

    /**
     * Looks up an "id" resource by its name through ToolsUtil; every view lookup in these tests
     * goes through it.
     */
    private int id(String name) {
        return ToolsUtil.getIdByName(app, "id", name);
    }

    /** The cloud lets the user's token expire; the test listens for the SDK's token-fail broadcasts, as the host does. */
    private void expire() {
        // A dead_time of 0 on the user's first doorTokens row makes the stored token count as
        // expired. lockList and editScreen call this only after their screens have loaded, so the
        // next request is the first to meet the expired token.
        Backend.get().store().first("doorTokens", "username", PHONE).addProperty("dead_time", 0L);
        // Registered on the application; it records each broadcast's dortador_callback_code extra,
        // or 0 if the extra is missing, for renew to match.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { fails.add(i.getIntExtra("dortador_callback_code", 0)); }
        }, new IntentFilter("com.dortador.sdk.action.token.fail"), Context.RECEIVER_EXPORTED);
    }

    /** The host, told of code, fetches a new token and hands it to the SDK. */
    private void renew(int code) throws Exception {
        // Waits for this particular code, so the host answers only after the screen has reported
        // the request it will replay; a code from another request does not end the wait.
        await(() -> fails.contains(code));
        final List<Integer> got = new ArrayList<>();
        // Both outcomes end the wait below, so a failed fetch shows up later as a replay that
        // never lands, not as a hang here.
        ToolsUtil.getToken(app, "YOUR_DORTADOR_KEY", PHONE, "YOUR_DORTADOR_APP_ID", null, new HttpRespListener() {
            public void onSuccess(int c, BaseResult result) { got.add(c); }
            public void onFail(int c, String msg) { got.add(c); }
        });
        await(() -> !got.isEmpty());
        // Hands the token back under the same code the SDK broadcast, so the SDK can tell which
        // pending request to replay; the token is read from SharedPreferencesUtil once the fetch
        // has finished.
        ToolsUtil.callback(app, code, SharedPreferencesUtil.getToken(app), 0);
    }

    /**
     * Opens the house list for neighbourhood N1 and returns once it shows exactly one house;
     * callers log in first, since no token goes in this intent.
     */
    private HouseManageActivity houses() throws Exception {
        Intent host = new Intent(app, HouseManageActivity.class).putExtra("dortador_path_url", DortadorManager.DEFAULT_PATH_URL)
                .putExtra("dortador_neigbor_id", "N1");
        HouseManageActivity screen = Robolectric.buildActivity(HouseManageActivity.class, host).setup().get();
        final ListView list = screen.findViewById(id("ls_houses"));
        // The adapter may still be null before the list arrives, so it is checked before its
        // count.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        return screen;
    }

    /** The signed-in user's lock list, once it shows both locks; then the token expires. */
    private ListView lockList() throws Exception {
        // Unlike the house screens, this screen takes its token and user in the intent, under keys
        // with no dortador_ prefix.
        Intent host = new Intent(app, LockListActivity.class).putExtra("path_url", DortadorManager.DEFAULT_PATH_URL)
                .putExtra("token", login(app)).putExtra("username", PHONE).putExtra("neigbor_id", "N1");
        LockListActivity screen = Robolectric.buildActivity(LockListActivity.class, host).setup().get();
        final ListView locks = screen.findViewById(id("ls_lock_list"));
        // Waits for both locks before expiring the token, so the initial load never meets the
        // expired token.
        await(() -> locks.getAdapter().getCount() == 2);
        expire();
        return locks;
    }

    @Test
    public void passwordRetryAsksForTheSameLock() throws Exception {
        ListView locks = lockList();
        // Position 1 picks the second lock, whose domain_sn the test later expects to be DS8002.
        locks.performItemClick(null, 1, 1); // 东门
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's neutral button sends the password request, which meets the expired token
        // and is reported with code 2.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        renew(2);
        // Polls until a doorPasswords row exists for the user, then checks that it names the lock
        // that was clicked and not the first one.
        await(() -> Backend.get().store().first("doorPasswords", "username", PHONE) != null);
        assertEquals("DS8002", Backend.get().store().first("doorPasswords", "username", PHONE).get("domain_sn").getAsString());
    }

    @Test
    public void passwordRetryTellsOnlyThisApp() throws Exception {
        ListView locks = lockList();
        // Position 0, the first lock; which lock is chosen does not matter here, only the
        // broadcast's target.
        locks.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        renew(2);
        await(() -> passwordBroadcast() != null);
        // The replayed password broadcast must be addressed to this app's package rather than to
        // any receiver.
        assertEquals(app.getPackageName(), passwordBroadcast().getPackage());
    }

    /** The broadcast of a replayed password request (com.dortador.sdk.action.random.code), if sent. */
    private Intent passwordBroadcast() {
        // Scans the broadcasts Robolectric has recorded for the application and returns the first
        // with the random-code action, or null.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.dortador.sdk.action.random.code".equals(sent.getAction())) {
                return sent;
            }
        }
        return null;
    }

    @Test
    public void subAccountRetryAsksForTheSameHouse() throws Exception {
        login(app);
        HouseManageActivity screen = houses();
        // The token expires only after the house list has loaded. The next request, the
        // sub-account list of the clicked house, is therefore the one that fails with code 4.
        expire();
        ((ListView) screen.findViewById(id("ls_houses"))).performItemClick(null, 0, 0);
        // Builds the sub-account screen from the intent the house list started, so it carries the
        // clicked house.
        ChildAccountManageActivity manage = Robolectric.buildActivity(ChildAccountManageActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        renew(4);
        final ListView accounts = manage.findViewById(id("ls_accounts"));
        // A single account named 王阿姨 shows the replay asked for the clicked house's accounts.
        await(() -> accounts.getAdapter().getCount() == 1);
        TextView name = (TextView) accounts.getAdapter().getView(0, null, accounts).findViewById(id("tv_name"));
        assertEquals("王阿姨", name.getText().toString());
    }

    @Test
    public void doNotDisturbRetryAsksForTheSameHouse() throws Exception {
        login(app);
        HouseManageActivity screen = houses();
        expire();
        // Tapping ll_top_right before the house makes the item click send the request that fails
        // with code 9. The test then waits for house H1's disturbing flag to become 1.
        screen.findViewById(id("ll_top_right")).performClick();
        ((ListView) screen.findViewById(id("ls_houses"))).performItemClick(null, 0, 0);
        renew(9);
        await(() -> Backend.get().store().first("doorHouses", "house_id", "H1").get("disturbing").getAsInt() == 1);
    }

    @Test
    public void houseListRetryLoadsTheHouses() throws Exception {
        login(app);
        // Here the token expires before the screen opens, so the very first house-list load fails
        // with code 3 and must be replayed.
        expire();
        Intent host = new Intent(app, HouseManageActivity.class).putExtra("dortador_path_url", DortadorManager.DEFAULT_PATH_URL)
                .putExtra("dortador_neigbor_id", "N1");
        HouseManageActivity screen = Robolectric.buildActivity(HouseManageActivity.class, host).setup().get();
        renew(3);
        final ListView list = screen.findViewById(id("ls_houses"));
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
    }

    @Test
    public void addSubAccountRetryAddsTheSameNumber() throws Exception {
        login(app);
        expire();
        // Opens the add screen directly, with the house, the number and the dweller type in the
        // intent.
        Intent add = new Intent(app, ChildAccountAddActivity.class).putExtra("dortador_house_id", "H1")
                .putExtra("dortador_number_key", "13700003333").putExtra("dortador_dweller_type", "1");
        ChildAccountAddActivity screen = Robolectric.buildActivity(ChildAccountAddActivity.class, add).setup().get();
        ((EditText) screen.findViewById(id("et_remark"))).setText("小李");
        screen.findViewById(id("btn_submit")).performClick();
        // Confirming the dialog sends the add request, which fails with code 5; the replay must
        // carry both the number and the alias 小李 typed before.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        renew(5);
        await(() -> Backend.get().store().first("doorSubAccounts", "mobile_phone", "13700003333") != null);
        assertEquals("小李", Backend.get().store().first("doorSubAccounts", "mobile_phone", "13700003333").get("alias").getAsString());
    }

    /** The sub-account 13900002222's edit screen, opened from the house's list; then the token expires. */
    private ChildAccountEditActivity editScreen() throws Exception {
        login(app);
        Intent manage = new Intent(app, ChildAccountManageActivity.class).putExtra("dortador_house_id", "H1")
                .putExtra("dortador_dweller_type", "1");
        ChildAccountManageActivity list = Robolectric.buildActivity(ChildAccountManageActivity.class, manage).setup().get();
        final ListView accounts = list.findViewById(id("ls_accounts"));
        await(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);
        // The list's only account is the one sub() reads.
        accounts.performItemClick(null, 0, 0);
        ChildAccountEditActivity edit = Robolectric.buildActivity(ChildAccountEditActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        expire();
        return edit;
    }

    /**
     * The sub-account row for 13900002222 in the backend store, or null once it is deleted; the
     * rename and delete tests poll it.
     */
    private JsonObject sub() {
        return Backend.get().store().first("doorSubAccounts", "mobile_phone", "13900002222");
    }

    @Test
    public void renameRetryRenamesTheSameAccount() throws Exception {
        ChildAccountEditActivity edit = editScreen();
        ((EditText) edit.findViewById(id("et_alias"))).setText("王姨");
        // ll_top_right submits the new alias, a request that fails with code 6.
        edit.findViewById(id("ll_top_right")).performClick();
        renew(6);
        await(() -> "王姨".equals(sub().get("alias").getAsString()));
    }

    @Test
    public void deleteRetryDeletesTheSameAccount() throws Exception {
        ChildAccountEditActivity edit = editScreen();
        edit.findViewById(id("btn_delete")).performClick();
        // Confirming the deletion sends a request that fails with code 7; the wait ends when the
        // row is gone.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        renew(7);
        await(() -> sub() == null);
    }

    @Test
    public void calledNumberRetrySetsTheSameNumber() throws Exception {
        ChildAccountEditActivity edit = editScreen();
        ((CompoundButton) edit.findViewById(id("sbtn_call"))).setChecked(true);
        // Checking sbtn_call is enough to send the request (code 8); the replay must set house
        // H1's called_number to this account's number.
        renew(8);
        await(() -> "13900002222".equals(Backend.get().store().first("doorHouses", "house_id", "H1").get("called_number").getAsString()));
    }
}
