/*
 * Takes a visitor pass through add and delete against the logged-in backend. The list starts with
 * one seeded pass. A pass added through the form, with a house from its popup, is checked in the
 * store and shows first once the list reloads. A long press on the seeded pass then deletes it
 * from both the list and the store.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.VisitorEntity;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Backend;

/** Visitor passes: one added for a bound house is stored and listed; a long press deletes one. */
@RunWith(RobolectricTestRunner.class)
public class VisitorPassTest {

    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
    }

    @Test
    public void addAndDeleteAPass() throws Exception {
        VisitorPassActivity passes = open(VisitorPassActivity.class, new Intent(RuntimeEnvironment.getApplication(), VisitorPassActivity.class));
        ListView list = (ListView) passes.findViewById(R.id.list_visitor);
        // The screen loads asynchronously; pumping until one row shows means the seeded pass is
        // listed before the add.
        pumpUntil(() -> rows(list, VisitorEntity.class).size() == 1);

        passes.findViewById(R.id.btn_add_visitor).performClick();
        AddVisitorActivity add = open(AddVisitorActivity.class, next(passes, AddVisitorActivity.class));
        ((EditText) add.findViewById(R.id.edt_visitor_name)).setText("孙八");
        ((EditText) add.findViewById(R.id.edt_visitor_phone)).setText("13300000008");
        add.findViewById(R.id.tv_choose_com).performClick();
        // The house popup appears after the tap's work runs, so the test waits for it before
        // clicking row 0.
        pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow houses = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) houses.getContentView().findViewById(R.id.list_window)).performItemClick(null, 0, 0); // 阳光花园 1-101
        add.findViewById(R.id.btn_add_visitor).performClick();
        pumpUntil(() -> server.store().first("visitors", "visitorName", "孙八") != null);
        JsonObject stored = server.store().first("visitors", "visitorName", "孙八");
        // Row 0 of the popup is house H101; the permission types are stored as the comma-separated
        // text 0,1.
        assertEquals("H101", stored.get("houseId").getAsString());
        assertEquals("0,1", stored.get("permissionType").getAsString());

        shadowOf(passes).receiveResult(add.getIntent(), android.app.Activity.RESULT_OK, new Intent()); // the form is done
        // The reload after the OK result puts the new pass at index 0, ahead of the seeded one.
        pumpUntil(() -> rows(list, VisitorEntity.class).size() == 2);
        assertEquals("孙八", rows(list, VisitorEntity.class).get(0).visitorName);

        // Calls the list's long-press listener directly for position 1, the seeded pass, then
        // confirms the dialog it shows.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1); // 周七
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pumpUntil(() -> rows(list, VisitorEntity.class).size() == 1);
        // Null means the store holds no pass under that name any more.
        assertNull(server.store().first("visitors", "visitorName", "周七"));
    }
}
