/*
 * Checks the sub-account edit screen, and the list row it is opened from, against house H1's
 * single sub-account 13900002222 in the Backend. The edit helper logs in, opens the owner's list,
 * taps the row and builds the edit screen from the intent the list started, while stored reads
 * that account back from the Backend. The tests edit the alias, toggle the emergency called number
 * that the Backend keeps on house H1, and delete the account, checking toasts, switch state and
 * Backend rows.
 */
package com.dortador.sdk.activity;

import static com.dortador.sdk.activity.IncomingCallTest.PHONE;
import static com.dortador.sdk.activity.IncomingCallTest.await;
import static com.dortador.sdk.activity.IncomingCallTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.dortador.sdk.utils.ToolsUtil;
import com.google.gson.JsonObject;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** A house's sub-account opened from its list: the remark edited, made the emergency called number, deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SubAccountEditTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int id(String name) {
        return ToolsUtil.getIdByName(app, "id", name);
    }

    /**
     * The account's Backend row found by its phone, or null once no row matches.
     */
    private JsonObject stored() {
        return Backend.get().store().first("doorSubAccounts", "mobile_phone", "13900002222");
    }

    /** The owner's list of house H1, its row tapped: the edit screen of 王阿姨. */
    private ChildAccountEditActivity edit() throws Exception {
        login(app);
        Intent manage = new Intent(app, ChildAccountManageActivity.class).putExtra("dortador_house_id", "H1")
                .putExtra("dortador_dweller_type", "1");
        ChildAccountManageActivity list = Robolectric.buildActivity(ChildAccountManageActivity.class, manage).setup().get();
        final ListView accounts = list.findViewById(id("ls_accounts"));
        // One row, the house's single sub-account.
        await(() -> accounts.getAdapter().getCount() == 1);
        accounts.performItemClick(null, 0, 0);
        // The row tap starts the edit screen, checked by class before it is built.
        Intent row = shadowOf(list).getNextStartedActivity();
        assertEquals(ChildAccountEditActivity.class.getName(), row.getComponent().getClassName());
        return Robolectric.buildActivity(ChildAccountEditActivity.class, row).setup().get();
    }

    /** On a phone set to Turkish the list still marks the emergency called number (is_called_number from the cloud). */
    @Test
    public void turkishPhoneMarksTheEmergencyCalledNumber() throws Exception {
        // Kept before the try, so the finally restores it even when an assertion fails.
        Locale locale = Locale.getDefault();
        try {
            login(app);
            // The called number is set on house H1 straight in the Backend, before the list loads.
            Backend.get().store().first("doorHouses", "house_id", "H1").addProperty("called_number", "13900002222");
            // Under Turkish rules, default-locale case mapping turns 'i' into a dotted capital and
            // 'I' into a dotless small letter, so text passed through such a conversion no longer
            // matches its English spelling; only the list load runs under this locale.
            Locale.setDefault(new Locale("tr", "TR"));
            Intent manage = new Intent(app, ChildAccountManageActivity.class).putExtra("dortador_house_id", "H1")
                    .putExtra("dortador_dweller_type", "1");
            ChildAccountManageActivity list = Robolectric.buildActivity(ChildAccountManageActivity.class, manage).setup().get();
            final ListView accounts = list.findViewById(id("ls_accounts"));
            await(() -> accounts.getAdapter().getCount() == 1);
            View row = accounts.getAdapter().getView(0, null, accounts);
            // The row's tv_is_call mark must show for the called number.
            assertEquals(View.VISIBLE, row.findViewById(id("tv_is_call")).getVisibility());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void editsTheRemark() throws Exception {
        ChildAccountEditActivity screen = edit();
        EditText alias = screen.findViewById(id("et_alias"));
        View submit = screen.findViewById(id("ll_top_right"));
        assertEquals("王阿姨", alias.getText().toString());
        // Setting the same text leaves the submit control not clickable.
        alias.setText("王阿姨"); // unchanged: nothing to submit
        assertFalse(submit.isClickable());
        alias.setText("王姨");
        // A different alias makes it clickable; the screen finishes after the reply.
        submit.performClick();
        await(screen::isFinishing);
        assertEquals("王姨", stored().get("alias").getAsString());
        assertEquals("修改备注成功", ShadowToast.getTextOfLatestToast());
    }

    /** The account was removed meanwhile, so the cloud refuses to make it the called number: the switch goes back off. */
    @Test
    public void refusedEmergencyCalledNumberTurnsTheSwitchBackOff() throws Exception {
        ChildAccountEditActivity screen = edit();
        // The row is removed from the Backend table behind the open screen, so the cloud refuses
        // the switch.
        Backend.get().store().table("doorSubAccounts").remove(stored());
        CompoundButton call = screen.findViewById(id("sbtn_call"));
        call.performClick();
        await(() -> "号码不是该房产的账号".equals(ShadowToast.getTextOfLatestToast()));
        // Both the switch and the screen's isCallNumber flag go back to false.
        assertFalse(call.isChecked());
        assertFalse(screen.isCallNumber);
    }

    @Test
    public void emergencyCalledNumberIsKeptFromDeletionUntilSwitchedOff() throws Exception {
        ChildAccountEditActivity screen = edit();
        JsonObject house = Backend.get().store().first("doorHouses", "house_id", "H1");
        screen.findViewById(id("sbtn_call")).performClick();
        // Switching on writes the account's number into house H1's called_number.
        await(() -> "13900002222".equals(house.get("called_number").getAsString()));
        await(() -> "设置紧急被叫号成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, screen.findViewById(id("tv_is_call")).getVisibility());

        screen.findViewById(id("btn_delete")).performClick();
        // The refusal comes at once, asserted with no await, and the row stays in the Backend.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("当前紧急被叫号，不能删除", ShadowToast.getTextOfLatestToast());
        assertNotNull(stored());

        screen.findViewById(id("sbtn_call")).performClick(); // off: the calls go back to the owner
        // Switching off gives the called number back to the owner's phone, PHONE.
        await(() -> PHONE.equals(house.get("called_number").getAsString()));
        screen.findViewById(id("btn_delete")).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> stored() == null);
        await(screen::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // No sub-account of H1 is left, the deleted one having been its only one.
        assertTrue(Backend.get().store().where("doorSubAccounts", "house_id", "H1").isEmpty());
    }
}
