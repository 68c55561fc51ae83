/*
 * Drives the sub-account add flow across three screens: the sub-account list starts the phone-book
 * picker, which starts the add form for a result, and the results are then handed back by hand up
 * that chain. A RoboCursor registered for the phone content URI serves as the device's contacts,
 * and the Backend store is read to check what the cloud saved. Robolectric does not deliver
 * activity results by itself, so each receiveResult call feeds one screen's result code and data
 * into the screen that started it.
 */
package com.dortador.sdk.activity;

import static com.dortador.sdk.activity.IncomingCallTest.await;
import static com.dortador.sdk.activity.IncomingCallTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dortador.sdk.utils.ToolsUtil;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsPickTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves a view id of this application from its resource name through ToolsUtil.
     */
    private int id(String name) {
        return ToolsUtil.getIdByName(app, "id", name);
    }

    /** 添加 on the sub-account list opens the phone book: a typed non-number is refused, a search finds a contact, picked and added. */
    @Test
    public void picksAContactFromThePhoneBook() throws Exception {
        login(app);
        RoboCursor book = new RoboCursor();
        // Two contacts whose numbers carry spaces, a plus prefix and dashes; the second,
        // 136-0000-5555, is the one later picked and must come out as 13600005555.
        book.setColumnNames(Arrays.asList(Phone.DISPLAY_NAME, Phone.NUMBER));
        book.setResults(new Object[][]{{"李四", "+86 137 0000 4444"}, {"赵六", "136-0000-5555"}});
        shadowOf(app.getContentResolver()).setCursor(Phone.CONTENT_URI, book);
        Intent manage = new Intent(app, ChildAccountManageActivity.class).putExtra("dortador_house_id", "H1")
                .putExtra("dortador_dweller_type", "1");
        ChildAccountManageActivity list = Robolectric.buildActivity(ChildAccountManageActivity.class, manage).setup().get();
        final ListView accounts = list.findViewById(id("ls_accounts"));
        // House H1 starts with one sub-account in the Backend, so a count of 1 means the list has
        // loaded.
        await(() -> accounts.getAdapter().getCount() == 1);
        list.findViewById(id("ll_top_right")).performClick();
        Intent toContacts = shadowOf(list).getNextStartedActivity();
        ActivityController<ContactsActivity> opened = Robolectric.buildActivity(ContactsActivity.class, toContacts).setup();
        ContactsActivity contacts = opened.get();
        // The picker asks for READ_CONTACTS first; granting it and cycling pause and resume makes
        // the screen read the phone book, giving the two rows awaited below.
        assertEquals(Manifest.permission.READ_CONTACTS, shadowOf(contacts).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        opened.pause().resume(); // the answer is in
        final ListView people = contacts.findViewById(id("ls_contacts"));
        await(() -> people.getAdapter().getCount() == 2);

        EditText search = contacts.findViewById(id("et_search"));
        // Four digits are no valid phone number: the list hides, and tapping the hint only gives
        // the toast, starting no form.
        search.setText("1234");
        assertEquals(View.GONE, people.getVisibility());
        contacts.findViewById(id("rl_hint")).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        // Searching by name narrows the two contacts to the one match.
        search.setText("赵");
        assertEquals(1, people.getAdapter().getCount());
        people.performItemClick(null, 0, 0);

        ShadowActivity.IntentForResult picked = shadowOf(contacts).getNextStartedActivityForResult();
        ChildAccountAddActivity form = Robolectric.buildActivity(ChildAccountAddActivity.class, picked.intent).setup().get();
        // The picked number reaches the form with its dashes removed, 136-0000-5555 becoming
        // 13600005555, followed by the contact's name in brackets.
        assertEquals("13600005555(赵六)", ((TextView) form.findViewById(id("tv_name"))).getText().toString());
        form.findViewById(id("btn_submit")).performClick();
        // Submit only opens a confirmation; the request goes out on its positive button, after
        // which the form finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(form::isFinishing);
        // The contact's name becomes the new sub-account's alias.
        assertEquals("赵六", Backend.get().store().first("doorSubAccounts", "mobile_phone", "13600005555").get("alias").getAsString());

        // the answers go back: the phone book closes, the list loads again with the new account
        shadowOf(contacts).receiveResult(picked.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        assertTrue(contacts.isFinishing());
        // The list gets only the picker's result code with no data and reloads; two rows means the
        // new account came back from the Backend.
        shadowOf(list).receiveResult(toContacts, shadowOf(contacts).getResultCode(), null);
        await(() -> accounts.getAdapter().getCount() == 2);
    }
}
