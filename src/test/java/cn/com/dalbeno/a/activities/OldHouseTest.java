/*
 * Drives the house screens end to end: each test seeds rows into the backend's Store tables, steps
 * through activities with the OldAppSteps helpers, and then checks the started intent, the
 * "myconfig" preferences or the Store rows. signedIn runs before every test and fixes the order:
 * fetch the store, reset the backend, sign the owner in, then open the preferences. The add helper
 * and the store field are shared by all tests, so rows added in one test are only visible within
 * that test's backend state.
 */
package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static cn.com.dalbeno.a.activities.OldAppSteps.pick;
import static cn.com.dalbeno.a.activities.OldAppSteps.rows;
import static cn.com.dalbeno.a.activities.OldAppSteps.type;
import static cn.com.dalbeno.a.activities.OldAppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ListView;

import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.db.LoginInfoDao;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.ScMainActivity;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;
import standin.server.Store;

/** The older generation's houses: choosing city and community, switching house, activation by name and by code, the house's accounts. */
@RunWith(RobolectricTestRunner.class)
public class OldHouseTest {

    /**
     * The backend's Store, fetched once per test. add writes rows into it and first reads them
     * back for the assertions.
     */
    private Store store;
    /**
     * The app's "myconfig" preferences. The house and community the app switched to are checked
     * here under "comid" and "houseid".
     */
    private SharedPreferences sp;

    @Before
    public void signedIn() {
        store = Backend.startAndProxy().store();
        // Reset runs before signedInOwner, so the owner signs in against a backend whose tables
        // have just been reset.
        Backend.get().reset();
        OldAppSteps.signedInOwner();
        sp = RuntimeEnvironment.getApplication().getSharedPreferences("myconfig", 0);
    }

    /**
     * Turns name/value pairs into one row and appends it to the named table; for example
     * add("oldComms", "comid", "2003") adds {"comid":"2003"}. An odd number of fields throws
     * ArrayIndexOutOfBoundsException at fields[i + 1].
     */
    private void add(String table, String... fields) {
        JsonObject row = new JsonObject();
        for (int i = 0; i < fields.length; i += 2) {
            row.addProperty(fields[i], fields[i + 1]);
        }
        store.table(table).add(row);
    }

    @Test
    public void chosenCityListsItsCommunitiesAndTheFoundOneIsLoggedInto() throws Exception {
        // Community 2003 is put in city 110100 with a name containing 二期, so the keyword search
        // below finds exactly this row.
        add("oldComms", "comid", "2003", "comname", "阳光二期", "bindingstatus", "1", "citycode", "110100");
        CityListActivity cities = Robolectric.setupActivity(CityListActivity.class);
        ListView cityList = cities.findViewById(R.id.city_list);
        assertEquals(5, rows(cityList));
        cityList.performItemClick(null, 0, 0); // 北京市
        AreaListActivity areas = Robolectric.buildActivity(AreaListActivity.class, next(cities)).setup().get();
        ListView list = areas.findViewById(R.id.area_list);
        // The area list loads asynchronously, so the test polls until both rows, the seeded
        // community among them, are in.
        until(() -> rows(list) == 2);
        assertEquals(2, rows(list));

        // Tapping search with an empty query is refused with a toast instead of sending a request.
        areas.findViewById(R.id.areabtn).performClick();
        assertEquals("查询条件不能为空", ShadowToast.getTextOfLatestToast());
        type(areas, R.id.areaet, "二期");
        areas.findViewById(R.id.areabtn).performClick();
        // The 二期 query narrows the list to the seeded community. Tapping it opens the main screen
        // and stores comid 2003.
        until(() -> rows(list) == 1);
        list.performItemClick(null, 0, 0);
        assertEquals(ScMainActivity.class.getName(), next(areas).getComponent().getClassName());
        assertEquals("2003", sp.getString("comid", ""));
    }

    @Test
    public void ownerSwitchesToHisOtherHouseButNotToTheCurrentOne() throws Exception {
        // The backend learns that user 501 also holds house 3101 in community 2002.
        add("oldHouses", "houid", "3101", "userid", "501", "comid", "2002", "comname", "翠湖小区", "houaddr", "1-1-101", "role", "9");
        // Copies the locally saved houses and appends the same house 3101, then saves the list, so
        // the switch screen offers two houses.
        List<HouseInfo> houses = new ArrayList<HouseInfo>(new LoginInfoDao(RuntimeEnvironment.getApplication()).getHouseInfos());
        HouseInfo other = new HouseInfo();
        other.setHouid("3101");
        other.setComid("2002");
        other.setComname("翠湖小区");
        other.setHouaddr("1-1-101");
        other.setRole("9");
        houses.add(other);
        new LoginInfoDao(RuntimeEnvironment.getApplication()).saveHouseInfo(houses);

        ChangeXiaoquActivity change = Robolectric.setupActivity(ChangeXiaoquActivity.class);
        // With no other house chosen, logging in targets the current house and is refused with a
        // toast.
        change.findViewById(R.id.loginto).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("☺ 您当前已经位于该小区，无需切换", ShadowToast.getTextOfLatestToast());
        change.findViewById(R.id.alrelivin).performClick();
        // Chooses house 3101; logging in then writes houseid 3101 and comid 2002 to the
        // preferences.
        pick(1);
        change.findViewById(R.id.loginto).performClick();
        assertEquals(ScMainActivity.class.getName(), next(change).getComponent().getClassName());
        assertEquals("3101", sp.getString("houseid", ""));
        assertEquals("2002", sp.getString("comid", ""));
    }

    @Test
    public void ownerActivatesARoomByNameAndRoleAndItAwaitsReview() throws Exception {
        // Seeds room 502, unit 1, building 5 in community 2001 as house 3005; the picker result
        // below names the same three numbers.
        add("oldRooms", "comid", "2001", "houseno", "5", "unit", "1", "room", "502", "houid", "3005", "houname", "赵六", "houtel", "13912340005");
        // Puts comid 2001 into the stored community entry, so the room lookup runs in the
        // community of the seeded room.
        sp.edit().putString("comname", "阳光花园:2001:1").commit();
        Activate1Activity pickRoom = Robolectric.setupActivity(Activate1Activity.class);
        pickRoom.findViewById(R.id.bindroom).performClick();
        // Hands the screen the room picker's result directly as "5;1;502", which matches the
        // seeded houseno, unit and room.
        shadowOf(pickRoom).receiveResult(shadowOf(pickRoom).getNextStartedActivity(), 0, new Intent().putExtra("louhao", "5;1;502"));
        pickRoom.findViewById(R.id.nextstep).performClick();

        ActivateActivity form = Robolectric.buildActivity(ActivateActivity.class, next(pickRoom)).setup().get();
        type(form, R.id.activi_name, "王小明");
        type(form, R.id.activi_tel, "13900000001");
        // Name and phone are filled but no role is chosen, so submitting is refused with the 请选择身份
        // toast.
        form.findViewById(R.id.nextstep2).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("☺ 请选择身份", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.spinner_role).performClick();
        pick(2); // 租户
        form.findViewById(R.id.nextstep2).performClick();

        assertEquals(Bind3Activity.class.getName(), next(form).getComponent().getClassName());
        // Picking 租户 leaves a binding of user 501 to house 3005 with role "8" in the Store.
        assertEquals("8", Store.text(store.first("oldHouses", "userid", "501", "houid", "3005"), "role"));
    }

    @Test
    public void scannedHouseCodeBindsTheRoomOnceThePhoneIsValid() throws Exception {
        // The scanned code arrives as the "ids" extra, "2002;3101;", which holds the community and
        // house asserted below.
        ActivateScanActivity scan = Robolectric.buildActivity(ActivateScanActivity.class,
                new Intent().putExtra("ids", "2002;3101;")).setup().get();
        type(scan, R.id.activi_name, "王小明");
        // A number starting with 12 fails the format check and shows a toast; the retry with
        // 13900000001 passes.
        type(scan, R.id.activi_tel, "12900000001");
        scan.findViewById(R.id.spinner_role).performClick();
        pick(1); // 业主
        scan.findViewById(R.id.nextstep2).performClick();
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        type(scan, R.id.activi_tel, "13900000001");
        scan.findViewById(R.id.nextstep2).performClick();
        // The enter button becoming visible marks the end of the asynchronous binding.
        until(() -> scan.findViewById(R.id.btn_enter_new).getVisibility() == View.VISIBLE);

        // Picking 业主 stores role "9" for user 501 on house 3101.
        assertEquals("9", Store.text(store.first("oldHouses", "userid", "501", "houid", "3101"), "role"));
        scan.findViewById(R.id.btn_enter_new).performClick();
        assertEquals(ScMainActivity.class.getName(), next(scan).getComponent().getClassName());
        assertEquals("3101", sp.getString("houseid", ""));
    }

    @Test
    public void houseAccountsListTheOtherMembersAndOneIsUnbound() throws Exception {
        // Adds users 502 and 503 and binds both to house 3001 with role "10".
        for (String[] u : new String[][] {{"502", "13900000002", "小红"}, {"503", "13900000003", "小刚"}}) {
            add("oldUsers", "userid", u[0], "mtelephone", u[1], "nickname", u[2]);
            add("oldHouses", "houid", "3001", "userid", u[0], "comid", "2001", "role", "10");
        }
        HouseAccountActivity accounts = Robolectric.setupActivity(HouseAccountActivity.class);
        ListView list = accounts.findViewById(R.id.xListView);
        // Waits on getChildCount, not rows, so that the row views exist before getChildAt(0) is
        // used below.
        until(() -> list.getChildCount() == 2);
        assertEquals(2, rows(list));

        list.getChildAt(0).findViewById(R.id.unbind).performClick();
        // Confirms the unbind dialog. The list then drops to one row, and user 502's binding to
        // house 3001 is gone from the Store.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        until(() -> rows(list) == 1);
        assertEquals(1, rows(list));
        assertNull(store.first("oldHouses", "userid", "502", "houid", "3001"));
    }
}
