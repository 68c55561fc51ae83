/*
 * Drives a car visitor pass from start to finish against the logged-in test backend. The pass list
 * is switched to its car tab, and the add form is submitted once without a plate area to see it
 * refused. The form is then submitted with an area and a house picked from popups, and the stored
 * row and the refreshed list are checked. popup() serves both popup choices and returns only once
 * a window is showing.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** A pass for a visitor's car: plate area picked, stored, and listed under the car tab. */
@RunWith(RobolectricTestRunner.class)
public class CarPassTest {

    /**
     * The backend returned by loggedIn(); the test reads its store to see what the form submitted.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
    }

    /**
     * Waits until Robolectric's latest popup window exists and is showing, because the popup opens
     * only after the tap's work is pumped, and a click before then would hit no list.
     */
    private static PopupWindow popup() throws Exception {
        pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void carPassIsStoredAndListedUnderCars() throws Exception {
        VisitorPassActivity passes = open(VisitorPassActivity.class, new Intent(RuntimeEnvironment.getApplication(), VisitorPassActivity.class));
        ListView list = (ListView) passes.findViewById(R.id.list_visitor);
        // The one seeded pass shows on the default tab; after the car tab is picked the list must
        // empty, so no car pass exists before this one.
        pumpUntil(() -> rows(list, VisitorEntity.class).size() == 1);
        passes.findViewById(R.id.rb_public).performClick(); // 车辆
        pumpUntil(() -> rows(list, VisitorEntity.class).isEmpty());

        passes.findViewById(R.id.btn_add_visitor).performClick();
        AddVisitorActivity add = open(AddVisitorActivity.class, next(passes, AddVisitorActivity.class));
        ((EditText) add.findViewById(R.id.edt_car_num)).setText("12345");
        ((EditText) add.findViewById(R.id.edt_visitor_name)).setText("吴九");
        ((EditText) add.findViewById(R.id.edt_visitor_phone)).setText("13100000009");
        add.findViewById(R.id.btn_add_visitor).performClick();
        assertEquals(add.getString(R.string.hint_car_area), ShadowToast.getTextOfLatestToast()); // no plate area yet

        add.findViewById(R.id.tv_choose_car).performClick();
        // Row 0 of the province list, then row 2 of the letter list; performItemClick takes view,
        // position and id, so each call passes matching position and id.
        PopupWindow areas = popup();
        ((ListView) areas.getContentView().findViewById(R.id.listview)).performItemClick(null, 0, 0); // 冀
        ((ListView) areas.getContentView().findViewById(R.id.listviewtype)).performItemClick(null, 2, 2); // F
        add.findViewById(R.id.tv_choose_com).performClick();
        ((ListView) popup().getContentView().findViewById(R.id.list_window)).performItemClick(null, 0, 0);
        add.findViewById(R.id.btn_add_visitor).performClick();
        // The form posts asynchronously, so the test pumps until the row appears before reading
        // it; the stored plate is the province, the letter and the typed 12345 joined.
        pumpUntil(() -> server.store().first("visitors", "visitorName", "吴九") != null);
        JsonObject stored = server.store().first("visitors", "visitorName", "吴九");
        assertEquals("冀F12345", stored.get("visitorCarNumber").getAsString());
        assertEquals("1", stored.get("visitType").getAsString());

        // Hands the pass screen the form's OK result, which makes it reload; the new pass is then
        // the only row under the car tab.
        shadowOf(passes).receiveResult(add.getIntent(), Activity.RESULT_OK, new Intent());
        pumpUntil(() -> rows(list, VisitorEntity.class).size() == 1);
        assertEquals("冀F12345", rows(list, VisitorEntity.class).get(0).visitorCarNumber);
    }
}
