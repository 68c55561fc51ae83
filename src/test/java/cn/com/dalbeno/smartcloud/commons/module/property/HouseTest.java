/*
 * Drives the house-binding screens against the Backend that loggedIn returns before each test, and
 * checks both the server's store and the preferences. The binding path goes through the city,
 * community, building and room pickers, and each picker is opened from the Intent its predecessor
 * started. A verification form then submits the request, and a second path verifies the owner by
 * four phone digits instead. Other tests unbind houses in house management and check that a
 * building reply without a list still hides the loading view.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.entity.SelectCity;
import cn.com.dalbeno.smartcloud.commons.entity.SelectHouseNumber;
import cn.com.dalbeno.smartcloud.commons.entity.SelectLg;
import cn.com.dalbeno.smartcloud.commons.entity.SelectResidental;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** Binding a house (room chosen, the property reviews the request) and unbinding one in house management. */
@RunWith(RobolectricTestRunner.class)
public class HouseTest {

    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
    }

    @Test
    public void roomChosenFromTheCityOnIsBoundForReview() throws Exception {
        BindHouseActivity bind = open(BindHouseActivity.class, new Intent(RuntimeEnvironment.getApplication(), BindHouseActivity.class));
        bind.findViewById(R.id.rv_city).performClick();
        // next throws AssertionError unless bind's last started Intent targets SelectCityActivity;
        // open then builds and sets up that activity, because Robolectric records started
        // activities without launching them.
        SelectCityActivity cities = open(SelectCityActivity.class, next(bind, SelectCityActivity.class));
        ListView cityList = (ListView) cities.findViewById(R.id.country_lvcountry);
        pumpUntil(() -> rows(cityList, SelectCity.class).size() == 2);
        assertEquals("保定", rows(cityList, SelectCity.class).get(0).getCityName()); // sorted by pinyin
        // Position 1 is the second city in the sorted list. performItemClick with a null view
        // still reaches the list's item-click listener.
        cityList.performItemClick(null, 1, 1);
        SelectResidentalActivity coms = open(SelectResidentalActivity.class, next(cities, SelectResidentalActivity.class));
        ListView comList = (ListView) coms.findViewById(R.id.list_residental);
        pumpUntil(() -> rows(comList, SelectResidental.class).size() == 3);
        comList.performItemClick(null, 0, 0); // 阳光花园
        SelectLgActivity buildings = open(SelectLgActivity.class, next(coms, SelectLgActivity.class));
        ListView lgList = (ListView) buildings.findViewById(R.id.list_selecthousenumber);
        pumpUntil(() -> rows(lgList, SelectLg.class).size() == 2);
        lgList.performItemClick(null, 0, 0); // building 1
        SelectHouseNumberActivity rooms = open(SelectHouseNumberActivity.class, next(buildings, SelectHouseNumberActivity.class));
        ListView list = (ListView) rooms.findViewById(R.id.list_selecthousenumber);
        pumpUntil(() -> rows(list, SelectHouseNumber.class).size() == 2);
        list.performItemClick(null, 1, 1); // room 102
        // Runs the work the room click posted, so the Intent back to the binding screen has been
        // started before next checks it.
        shadowOf(Looper.getMainLooper()).idle();
        next(rooms, BindHouseActivity.class); // back to the one binding screen (singleTask), which got the room

        bind.findViewById(R.id.btn_next).performClick();
        // The next button may start its screen only after a server reply, so the test waits for a
        // started Intent before next takes it.
        pumpUntil(() -> shadowOf(bind).peekNextStartedActivity() != null);
        HouseVerificationType0Activity verify = open(HouseVerificationType0Activity.class, next(bind, HouseVerificationType0Activity.class));
        ((EditText) verify.findViewById(R.id.edit_name)).setText("张三");
        ((EditText) verify.findViewById(R.id.edit_phone)).setText("13800000001");
        ((EditText) verify.findViewById(R.id.edit_liuyan)).setText("我是新业主");
        verify.findViewById(R.id.btn_next).performClick();
        // The form finishes after the submission reply, so isFinishing marks the point where the
        // store can be checked.
        pumpUntil(verify::isFinishing);

        // store().first matches on field pairs and gives the first matching row; the unbind tests
        // expect null when no row matches.
        JsonObject stored = server.store().first("bindings", "houseId", "H102", "userid", "10001");
        // Status 3 is stored for this reviewed request, unlike the 1 stored by the phone-digit
        // verification below.
        assertEquals("3", stored.get("status").getAsString());
        assertEquals("H102", MainApplication.getPreferenceManager().getHouseId());
    }

    @Test
    public void buildingReplyWithoutAListLeavesNoSpinner() throws Exception {
        // Replaces the getHouseNo handler with one that answers ok without data, so the screen has
        // to clear its loading state with no list to show.
        server.rest("mcommunityFront/getHouseNo", Backend.KEY_PLACEHOLDER, Backend.KEY_PLACEHOLDER, req -> Backend.Reply.ok()); // no data
        SelectLgActivity buildings = open(SelectLgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SelectLgActivity.class).putExtra("comId", "1001"));
        // mLoadingView is private to BaseActivity, so it is read by reflection on the declaring
        // class rather than on SelectLgActivity.
        java.lang.reflect.Field field = BaseActivity.class.getDeclaredField("mLoadingView");
        field.setAccessible(true);
        View loading = (View) field.get(buildings);
        pumpUntil(() -> loading.getVisibility() == View.GONE);
    }

    @Test
    public void tenantUnbindsAHouse() throws Exception {
        HouseManageActivity manage = open(HouseManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HouseManageActivity.class));
        ListView list = (ListView) manage.findViewById(R.id.list_house_manage);
        pumpUntil(() -> rows(list, HouseManageEntity.class).size() == 2);
        // Position 1 holds H201, the house the menu click below unbinds; H101, the house loggedIn
        // stores, is expected in the other row.
        assertEquals("H201", rows(list, HouseManageEntity.class).get(1).getHouseId());

        manage.onMenuItemClick(1, null, 0); // the swipe menu's unbind
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pumpUntil(() -> rows(list, HouseManageEntity.class).size() == 1);
        // A null lookup shows that the binding row was deleted on the server, not only removed
        // from the list.
        assertNull(server.store().first("bindings", "houseId", "H201", "userid", "10001"));
    }

    @Test
    public void houseChosenAfterUnbindingTheCurrentOneStaysCurrent() throws Exception {
        // Adds a status 1 binding of H102 for user 10001, so house management lists three houses
        // instead of two.
        server.store().table("bindings").add(JsonParser.parseString("{\"houseId\":\"H102\",\"userid\":\"10001\",\"roleid\":\"8\",\"status\":\"1\","
                + "\"name\":\"张三\",\"mtelephone\":\"13800000001\",\"words\":\"\"}").getAsJsonObject());
        MainApplication.getPreferenceManager().setHouseId("H201");
        // Built through an ActivityController instead of open, so the same activity can later be
        // paused and resumed.
        ActivityController<HouseManageActivity> screen = Robolectric.buildActivity(HouseManageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HouseManageActivity.class)).setup();
        HouseManageActivity manage = screen.get();
        ListView list = (ListView) manage.findViewById(R.id.list_house_manage);
        pumpUntil(() -> rows(list, HouseManageEntity.class).size() == 3);
        assertEquals("H201", rows(list, HouseManageEntity.class).get(1).getHouseId());

        manage.onMenuItemClick(1, null, 0); // unbinds the current house: the first one left becomes current
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        pumpUntil(() -> rows(list, HouseManageEntity.class).size() == 2);
        assertEquals("H101", MainApplication.getPreferenceManager().getHouseId());

        MainApplication.getPreferenceManager().setHouseId("H102"); // chosen on the community page meanwhile
        // Keeps the current adapter so that a new one set by the reload after resuming can be told
        // apart.
        Object shown = list.getAdapter();
        // Pausing and resuming makes the screen reload; the assertion below checks that this
        // reload keeps H102 and does not bring back the house chosen after the unbind.
        screen.pause().resume();
        // A different adapter instance means the reload's reply has been applied.
        pumpUntil(() -> list.getAdapter() != shown);
        assertEquals("H102", MainApplication.getPreferenceManager().getHouseId());
    }

    @Test
    public void ownersPhoneDigitsBindAHouse() throws Exception {
        // The extras carry the owner's name and phone and the house data that the verification
        // screen checks against and submits.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HouseVerificationType1Activity.class)
                .putExtra("ptorname", "赵六").putExtra("ptorphone", "13600000004").putExtra("hcaptcha", "4321")
                .putExtra("houseId", "H301").putExtra("comId", "1002").putExtra("comName", "翠湖小区")
                .putExtra("houseAddr", "301").putExtra("houseNo", "3");
        HouseVerificationType1Activity verify = open(HouseVerificationType1Activity.class, intent);
        int[] digits = {R.id.edit_phone2, R.id.edit_phone3, R.id.edit_phone4, R.id.edit_phone5};
        for (int id : digits) {
            ((EditText) verify.findViewById(id)).setText("9");
        }
        verify.findViewById(R.id.btn_next).performClick();
        // Four 9s don't match those digits of 13600000004, so the mismatch toast is the latest
        // one.
        assertEquals("输入内容与预留信息不一致", ShadowToast.getTextOfLatestToast());

        for (int id : digits) {
            ((EditText) verify.findViewById(id)).setText("0"); // 13600000004: the 6th to 9th digits
        }
        verify.findViewById(R.id.btn_next).performClick();
        pumpUntil(verify::isFinishing);
        // After a match the screen finishes and starts BindHouseOkActivity; next throws if any
        // other screen was started last.
        next(verify, BindHouseOkActivity.class);
        assertEquals("1", server.store().first("bindings", "houseId", "H301", "userid", "10001").get("status").getAsString());
    }
}
