/*
 * Checks the host-facing management screens against the Backend: a neighbourhood's lock list with
 * its one-time password dialog, the house list's do-not-disturb switch, the house screen opened
 * with no session, and adding a house sub-account. Three of the four tests log in first through
 * IncomingCallTest.login, which resets the Backend, then open their screen from an intent carrying
 * the extras that screen reads. Network replies arrive on the main looper, so await pumps it until
 * a condition holds, and results are checked both on screen and in the Backend store's tables.
 */
package com.dortador.sdk.activity;

import static com.dortador.sdk.activity.IncomingCallTest.PHONE;
import static com.dortador.sdk.activity.IncomingCallTest.await;
import static com.dortador.sdk.activity.IncomingCallTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortador.sdk.DortadorManager;
import com.dortador.sdk.utils.ToolsUtil;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DoorManagementTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int id(String name) {
        return ToolsUtil.getIdByName(app, "id", name);
    }

    /** The host opens the lock list: the neighbourhood's locks from the cloud; a lock's one-time password. */
    @Test
    public void lockListShowsLocksAndAPassword() throws Exception {
        // The lock list takes its server path, token, user and neighbourhood from these extras;
        // the token comes straight from login, and the neighbourhood name is shown in the header.
        Intent host = new Intent(app, LockListActivity.class).putExtra("path_url", DortadorManager.DEFAULT_PATH_URL)
                .putExtra("token", login(app)).putExtra("username", PHONE).putExtra("neigbor_id", "N1")
                .putExtra("neigbor_name", "幸福小区");
        LockListActivity screen = Robolectric.buildActivity(LockListActivity.class, host).setup().get();
        final ListView locks = screen.findViewById(id("ls_lock_list"));
        // Neighbourhood N1 holds two locks in the Backend.
        await(() -> locks.getAdapter().getCount() == 2);
        assertEquals("幸福小区", ((TextView) screen.findViewById(id("tv_community"))).getText().toString());
        // The adapter builds a fresh row view for position 0, so the title can be read without the
        // list having laid out its children.
        TextView first = (TextView) locks.getAdapter().getView(0, null, locks).findViewById(id("tv_title"));
        assertEquals("1号楼1单元", first.getText().toString());

        locks.performItemClick(null, 0, 0);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The neutral button of the lock's dialog asks the cloud for a password; the Backend
        // records each issue in doorPasswords under the user's phone.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        await(() -> Backend.get().store().first("doorPasswords", "username", PHONE) != null);
        JsonObject issued = Backend.get().store().first("doorPasswords", "username", PHONE);
        assertEquals("DS8001", issued.get("domain_sn").getAsString());
        // The password reaches the dialog message only after the reply, so the message is awaited
        // until it contains the one the Backend issued.
        await(() -> String.valueOf(shadowOf(dialog).getMessage()).contains(issued.get("password").getAsString()));
    }

    /** House management: the user's houses; do-not-disturb mode, a tap switches the house's calls off at the cloud. */
    @Test
    public void houseManageSetsDoNotDisturb() throws Exception {
        login(app);
        Intent host = new Intent(app, HouseManageActivity.class).putExtra("dortador_path_url", DortadorManager.DEFAULT_PATH_URL)
                .putExtra("dortador_neigbor_id", "N1");
        HouseManageActivity screen = Robolectric.buildActivity(HouseManageActivity.class, host).setup().get();
        final ListView houses = screen.findViewById(id("ls_houses"));
        // The null check keeps the condition from throwing while the list has no adapter yet; one
        // house, H1, belongs to the user.
        await(() -> houses.getAdapter() != null && houses.getAdapter().getCount() == 1);
        // The top-right control comes first; the row tap after it sets do-not-disturb for that
        // house.
        screen.findViewById(id("ll_top_right")).performClick();
        houses.performItemClick(null, 0, 0);
        await(() -> Backend.get().store().first("doorHouses", "house_id", "H1").get("disturbing").getAsInt() == 1);
        // Beside the Backend row, the static houses list the screen keeps must show the new flag
        // as well.
        await(() -> HouseManageActivity.houses.get(0).getDisturbing() == 1);
    }

    /** Opened before the SDK has a session: the screen closes and asks the cloud nothing (no token-fail for the host to answer). */
    @Test
    public void houseManageWithoutASessionClosesQuietly() throws Exception {
        // Only the Backend is reset; no login is made, so the screen opens with no session.
        Backend.startAndProxy().reset();
        Intent host = new Intent(app, HouseManageActivity.class).putExtra("dortador_path_url", DortadorManager.DEFAULT_PATH_URL)
                .putExtra("dortador_neigbor_id", "N1");
        HouseManageActivity screen = Robolectric.buildActivity(HouseManageActivity.class, host).setup().get();
        // The screen finishes already during setup.
        assertTrue(screen.isFinishing());
        for (int i = 0; i < 100; i++) { // a cloud answer comes back within this second
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every broadcast the application sent is checked; none may carry the token-fail action,
        // which would ask the host for a new token.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse("com.dortador.sdk.action.token.fail".equals(sent.getAction()));
        }
    }

    /** Sub-accounts: the house's list, then a new one added with its remark. */
    @Test
    public void childAccountsListAndAdd() throws Exception {
        login(app);
        Intent manage = new Intent(app, ChildAccountManageActivity.class).putExtra("dortador_house_id", "H1")
                .putExtra("dortador_dweller_type", "1");
        ChildAccountManageActivity list = Robolectric.buildActivity(ChildAccountManageActivity.class, manage).setup().get();
        final ListView accounts = list.findViewById(id("ls_accounts"));
        await(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() == 1);

        Intent add = new Intent(app, ChildAccountAddActivity.class).putExtra("dortador_house_id", "H1")
                .putExtra("dortador_number_key", "137 0000 3333").putExtra("dortador_dweller_type", "1");
        ChildAccountAddActivity screen = Robolectric.buildActivity(ChildAccountAddActivity.class, add).setup().get();
        ((EditText) screen.findViewById(id("et_remark"))).setText("小李");
        screen.findViewById(id("btn_submit")).performClick();
        // Submit only opens a confirmation; the request goes out on its positive button, and the
        // form finishes once the Backend has the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> Backend.get().store().first("doorSubAccounts", "mobile_phone", "13700003333") != null);
        assertEquals("小李", Backend.get().store().first("doorSubAccounts", "mobile_phone", "13700003333").get("alias").getAsString());
        await(screen::isFinishing);
    }
}
