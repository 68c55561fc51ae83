/*
 * Tests the property screens for a signed-in owner. They cover the bill list with its payment and
 * date search, repair submission and listing, staff handling of a work order, notices, and
 * suggestions. Each test starts from a reset backend, drives one or two activities with the
 * OldAppSteps helpers, and checks the Store rows or the toasts. submitRepair and searchYear are
 * shared steps used by several tests.
 */
package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static cn.com.dalbeno.a.activities.OldAppSteps.pick;
import static cn.com.dalbeno.a.activities.OldAppSteps.rows;
import static cn.com.dalbeno.a.activities.OldAppSteps.type;
import static cn.com.dalbeno.a.activities.OldAppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.BillRecord;
import cn.com.dalbeno.smartcloud.Chargebill;
import cn.com.dalbeno.smartcloud.ComplainDeal;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.WorkObj;
import cn.com.dalbeno.smartcloud.myself.RepairRecord;

import com.google.gson.JsonObject;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;
import standin.server.Store;

/** The older generation's property screens for a signed-in owner: bills, repairs, notices, suggestions. */
@RunWith(RobolectricTestRunner.class)
public class OldPropertyTest {

    /**
     * The backend's Store, taken in signedIn and used to seed work orders and bills and to check
     * what the screens wrote.
     */
    private Store store;

    @Before
    public void signedIn() {
        Backend backend = Backend.startAndProxy();
        backend.reset();
        store = backend.store();
        OldAppSteps.signedInOwner();
    }

    @Test
    public void unpaidBillIsListedAndItsPaymentFails() throws Exception {
        BillRecord bills = Robolectric.buildActivity(BillRecord.class, new Intent().putExtra("flag", 1)).setup().get();
        ListView list = bills.findViewById(R.id.listview2);
        until(() -> rows(list) > 0);
        assertEquals(1, rows(list)); // the service tab holds the property fee, not the water bill
        // Position 1 opens the single bill, because position 0 is taken by the list's header.
        list.performItemClick(null, 1, 0);

        Chargebill pay = Robolectric.buildActivity(Chargebill.class, next(bills)).setup().get();
        // Choosing zhifubao and paying ends in the 支付失败 toast, and bill B7001 keeps status "1".
        pay.findViewById(R.id.zhifubao).performClick();
        pay.findViewById(R.id.paymoney).performClick();
        until(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals("1", Store.text(store.first("oldBills", "billid", "B7001"), "status"));
    }

    @Test
    public void billDateSearchTakesThePickedRange() throws Exception {
        BillRecord bills = Robolectric.buildActivity(BillRecord.class, new Intent().putExtra("flag", 1)).setup().get();
        ListView list = bills.findViewById(R.id.listview2);
        until(() -> rows(list) > 0); // the default range: the last three years
        int year = Calendar.getInstance().get(Calendar.YEAR);

        // With year Y, last year's range from Y-1年1月1日 00:00 to Y-1年12月31日 23:59 finds no bill,
        // while this year's range finds the one bill.
        searchYear(bills, year - 1);
        until(() -> rows(list) == 0);
        assertEquals(0, rows(list));
        searchYear(bills, year);
        until(() -> rows(list) > 0);
        assertEquals(1, rows(list));
    }

    @Test
    public void refusedBillSearchLeavesTheRangeOfTheNextRefresh() throws Exception {
        BillRecord bills = Robolectric.buildActivity(BillRecord.class, new Intent().putExtra("flag", 1)).setup().get();
        ListView list = bills.findViewById(R.id.listview2);
        until(() -> rows(list) > 0);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ((Button) bills.findViewById(R.id.chostarttime)).setText((year + 1) + "年1月1日 00:00");
        ((Button) bills.findViewById(R.id.choendtime)).setText(year + "年12月31日 23:59");
        // Setting the start to next January 1 and the end to this December 31 makes the range
        // invalid.
        bills.findViewById(R.id.datesearch).performClick(); // refused: the start is after the end
        // Adds bill B7003 as a copy of B7001 so that the refresh below has a second row to show.
        JsonObject another = store.first("oldBills", "billid", "B7001").deepCopy();
        another.addProperty("billid", "B7003");
        store.table("oldBills").add(another);

        // The refresh lists both bills. The refused search therefore did not become the range used
        // by the next refresh.
        bills.onReflash();
        until(() -> rows(list) == 2);
        assertEquals(2, rows(list));
    }

    /**
     * Writes a whole-year range into the two date buttons, in the text format the screen reads,
     * and runs the search.
     */
    private static void searchYear(BillRecord bills, int year) {
        ((Button) bills.findViewById(R.id.chostarttime)).setText(year + "年1月1日 00:00");
        ((Button) bills.findViewById(R.id.choendtime)).setText(year + "年12月31日 23:59");
        bills.findViewById(R.id.datesearch).performClick();
    }

    /** 王小明 fills in the repair form with the description, picks 室内维修 and confirms; the intent of the screen that opens. */
    private static Intent submitRepair(String description) throws Exception {
        // The "flag" extra of 1 opens this form as the repair form that submitRepair fills in.
        SuggestDetailsActivity form = Robolectric.buildActivity(SuggestDetailsActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        type(form, R.id.yourname, "王小明");
        type(form, R.id.contacts, "13900000001");
        type(form, R.id.xxaddress, "3-2-401");
        type(form, R.id.qingkuang, description);
        form.findViewById(R.id.typesel).performClick();
        pick(2); // 室内维修
        form.findViewById(R.id.confirm).performClick();
        return next(form);
    }

    @Test
    public void submittedRepairShowsInTheRepairList() throws Exception {
        Intent detail = submitRepair("厨房水管滴水");
        assertEquals(RepairDetailActivity.class.getName(), detail.getComponent().getClassName());
        JsonObject stored = store.first("oldWorkorders", "woid", detail.getStringExtra("woid"));
        // The 室内维修 choice is stored as type "0103", and the description is stored as the comment.
        assertEquals("0103", Store.text(stored, "type"));
        assertEquals("厨房水管滴水", Store.text(stored, "comment"));

        // Opened with flag 4, the repair list shows the one order just submitted.
        RepairRecord record = Robolectric.buildActivity(RepairRecord.class, new Intent().putExtra("flag", 4)).setup().get();
        ListView list = record.findViewById(R.id.listview1);
        until(() -> rows(list) > 0);
        assertEquals(1, rows(list));
    }

    @Test
    public void repairWithQuotesInItsDescriptionIsStoredAsTyped() throws Exception {
        // The quotes must reach the Store unchanged, so the request has to carry them escaped.
        Intent detail = submitRepair("水管一开就\"咔咔\"响");
        JsonObject stored = store.first("oldWorkorders", "woid", detail.getStringExtra("woid"));
        assertEquals("水管一开就\"咔咔\"响", Store.text(stored, "comment"));
    }

    @Test
    public void staffHandlingANewOrderSendsTheShownResult() throws Exception {
        // The row is kept in a local variable and polled directly, so the staff update has to
        // change this same object.
        JsonObject row = new JsonObject();
        row.addProperty("woid", "9901");
        row.addProperty("comid", "2001");
        row.addProperty("status", "0");
        store.table("oldWorkorders").add(row);
        WorkObj wo = new WorkObj();
        wo.setWoid("9901"); // not handled yet: no result, which counts as 未解决 (1)
        ComplainDeal deal = Robolectric.buildActivity(ComplainDeal.class, new Intent().putExtra("workObj", wo)).setup().get();
        type(deal, R.id.fillstate, "已联系业主");
        deal.findViewById(R.id.upsolution).performClick();
        until(() -> "已联系业主".equals(Store.text(row, "handlecomment")));

        // With no earlier result, sending stores "1" both as handleridresult and as status.
        assertEquals("1", Store.text(row, "handleridresult"));
        assertEquals("1", Store.text(row, "status"));
    }

    @Test
    public void noticesOfTheCommunityAreListed() throws Exception {
        SendNotifyActivity notices = Robolectric.setupActivity(SendNotifyActivity.class);
        ListView list = notices.findViewById(R.id.xListView);
        until(() -> rows(list) > 0);
        // No notice is seeded here, so the two rows come from the backend's reset state.
        assertEquals(2, rows(list));
    }

    @Test
    public void suggestionIsStored() throws Exception {
        ResugguestActivity a = Robolectric.setupActivity(ResugguestActivity.class);
        type(a, R.id.fbcontent, "希望增加快递柜");
        a.findViewById(R.id.upload).performClick();
        // The screen finishing marks a successful upload, after which the feedback row for user
        // 501 holds the typed text.
        until(a::isFinishing);

        assertTrue(a.isFinishing());
        assertEquals("希望增加快递柜", Store.text(store.first("oldFeedback", "userid", "501"), "fdcontent"));
    }

    @Test
    public void suggestionWithQuotesIsStoredAsTyped() throws Exception {
        ResugguestActivity a = Robolectric.setupActivity(ResugguestActivity.class);
        // Checks that quotes in the suggestion are stored unchanged.
        type(a, R.id.fbcontent, "希望\"快递柜\"能24小时开放");
        a.findViewById(R.id.upload).performClick();
        until(a::isFinishing);

        assertEquals("希望\"快递柜\"能24小时开放", Store.text(store.first("oldFeedback", "userid", "501"), "fdcontent"));
    }
}
