/*
 * Checks the owner's record screens: the repair detail, the notice detail, quick repair's refusal,
 * the payment records opened from the mine tab, and complaint paging. signedIn resets the backend
 * and signs the owner in before each test. Each test seeds work orders or payments into the Store,
 * opens the list, and follows next() into the detail screen to read its text views.
 */
package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static cn.com.dalbeno.a.activities.OldAppSteps.rows;
import static cn.com.dalbeno.a.activities.OldAppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.NoticeDetail;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.ScMainActivity;
import cn.com.dalbeno.smartcloud.myself.ComRepRecordDetail;
import cn.com.dalbeno.smartcloud.myself.ComplainRecord;
import cn.com.dalbeno.smartcloud.myself.RepairRecord;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;
import standin.server.Store;

/** The owner's records in the older generation: a repair's detail, a notice's detail, quick repair's refusal, his payments from the mine tab, and his complaints' next page. */
@RunWith(RobolectricTestRunner.class)
public class OldRecordTest {

    private Store store;

    @Before
    public void signedIn() {
        store = Backend.startAndProxy().store();
        Backend.get().reset();
        OldAppSteps.signedInOwner();
    }

    /**
     * Reads the text of one view. It throws ClassCastException if the view is not a TextView, and
     * NullPointerException if the id is not on screen.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void repairOfTheListShowsItsDetail() throws Exception {
        // Two orders of user 501 in community 2001. The second has status "1", which the detail
        // screen shows as 处理中.
        String[][] orders = {{"9801", "0101", "0", "灯不亮"}, {"9802", "0103", "1", "厨房水管滴水"}};
        for (String[] o : orders) {
            JsonObject row = new JsonObject();
            row.addProperty("woid", o[0]);
            row.addProperty("type", o[1]);
            row.addProperty("status", o[2]);
            row.addProperty("comment", o[3]);
            row.addProperty("reporterid", "501");
            row.addProperty("comid", "2001");
            row.addProperty("handlerid", "wuye01");
            store.table("oldWorkorders").add(row);
        }
        RepairRecord record = Robolectric.buildActivity(RepairRecord.class, new Intent().putExtra("flag", 4)).setup().get();
        ListView list = record.findViewById(R.id.listview1);
        until(() -> rows(list) == 2);
        // Position 2 opens the second order, 9802, because the list's header takes position 0.
        list.performItemClick(null, 2, 0);

        ComRepRecordDetail detail = Robolectric.buildActivity(ComRepRecordDetail.class, next(record)).setup().get();
        assertEquals("9802", text(detail, R.id.worknum));
        assertEquals("厨房水管滴水", text(detail, R.id.repairdetail));
        assertEquals("处理中", text(detail, R.id.currentstatus));
    }

    @Test
    public void complaintNotYetGivenAStatusIsListed() throws Exception {
        // The row has no status property at all, yet it must still be listed.
        JsonObject row = new JsonObject();
        row.addProperty("woid", "9803");
        row.addProperty("type", "0301");
        row.addProperty("comment", "楼道噪音");
        row.addProperty("reporterid", "501");
        row.addProperty("comid", "2001");
        store.table("oldWorkorders").add(row);
        ComplainRecord record = Robolectric.setupActivity(ComplainRecord.class);
        ListView list = record.findViewById(R.id.listview3);
        until(() -> rows(list) == 1);
        // Measure and layout make the list create its row views. Without them, findViewById on the
        // list finds no workid view.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("9803", ((TextView) list.findViewById(R.id.workid)).getText().toString());
    }

    @Test
    public void noticeOfTheChosenTypeShowsItsText() throws Exception {
        // Flag 4 opens the notice list with both notices. The rb_xiaoquactivity tab filters it
        // down to the one 端午活动 notice.
        ShequNotifyActivity notices = Robolectric.buildActivity(ShequNotifyActivity.class, new Intent().putExtra("flag", 4)).setup().get();
        ListView list = notices.findViewById(R.id.xListView);
        until(() -> rows(list) == 2);
        notices.findViewById(R.id.rb_xiaoquactivity).performClick();
        until(() -> rows(list) == 1);
        list.performItemClick(null, 1, 0);

        NoticeDetail detail = Robolectric.buildActivity(NoticeDetail.class, next(notices)).setup().get();
        assertEquals("端午活动", text(detail, R.id.noticetitle));
        assertEquals("端午节包粽子活动，欢迎参加。", text(detail, R.id.noticedetail));
    }

    @Test
    public void quickRepairIsRefusedWithoutARecording() throws Exception {
        // Confirming without a recording shows a toast, and no work order reaches the Store.
        QuickRepairActivity repair = Robolectric.setupActivity(QuickRepairActivity.class);
        repair.findViewById(R.id.confirm).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("! 请至少添加录音", ShadowToast.getTextOfLatestToast());
        assertEquals(0, store.table("oldWorkorders").size());
    }

    @Test
    public void paymentRecordsOfTheMineTabShowTheOwnersPaymentsAndOnesDetail() throws Exception {
        // Copies the owner's existing payment as an unpaid 停车费 of 300.00. Its status is the number
        // 1, which the detail screen shows as 未缴费.
        JsonObject unpaid = store.first("oldPayments", "userid", "501").deepCopy();
        unpaid.addProperty("paytitle", "停车费");
        unpaid.addProperty("amount", "300.00");
        unpaid.addProperty("status", 1);
        store.table("oldPayments").add(unpaid);
        JsonObject others = unpaid.deepCopy();
        others.addProperty("userid", "502");
        // The copy for user 502 must not appear, so the list holds only the owner's original
        // payment and the unpaid copy.
        store.table("oldPayments").add(others); // another owner's: not listed
        ScMainActivity main = Robolectric.setupActivity(ScMainActivity.class);
        main.findViewById(R.id.btn_4).performClick();
        // The mine tab fills in its views after the click, so the test waits until myjfjl exists.
        until(() -> main.findViewById(R.id.myjfjl) != null);
        main.findViewById(R.id.myjfjl).performClick();

        ChargeRecordActivity payments = Robolectric.buildActivity(ChargeRecordActivity.class, next(main)).setup().get();
        ListView list = payments.findViewById(R.id.xListView);
        until(() -> rows(list) == 2);
        // Position 2 opens the second payment, the unpaid one added above.
        list.performItemClick(null, 2, 0); // below the pull header
        ChargeDetailActivity detail = Robolectric.buildActivity(ChargeDetailActivity.class, next(payments)).setup().get();
        assertEquals("未缴费", text(detail, R.id.chargestate));
        assertEquals("300.00", text(detail, R.id.chargenum));
    }

    @Test
    public void complaintsNextPageAddsNoOrderAlreadyShown() throws Exception {
        // Adds twenty complaints with ids from "9710" (i = 0) to "9729" (i = 19), which is exactly
        // one full page.
        for (int i = 0; i < 20; i++) {
            store.table("oldWorkorders").add(complaint("97" + (10 + i)));
        }
        ComplainRecord record = Robolectric.setupActivity(ComplainRecord.class);
        ListView list = record.findViewById(R.id.listview3);
        until(() -> rows(list) == 20);
        // Puts a new complaint at the head of the table. Paging by offset would then repeat the
        // last row shown, so the list must stay at 20 rows with the footer reading 已加载全部.
        store.table("oldWorkorders").add(0, complaint("9700")); // a new complaint: the next page starts with the last one shown

        // Selecting the last row and calling the scroll listener with SCROLL_STATE_IDLE asks for
        // the next page, because no real scroll happens under Robolectric.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TextView footer = record.findViewById(R.id.listview_foot_more);
        until(() -> "已加载全部".contentEquals(footer.getText()));
        assertEquals(20, rows(list));
    }

    /**
     * Builds one complaint row of user 501 in community 2001. The woid is appended to the comment
     * so that every row's text is different.
     */
    private static JsonObject complaint(String woid) {
        JsonObject row = new JsonObject();
        row.addProperty("woid", woid);
        row.addProperty("type", "0301");
        row.addProperty("status", "0");
        row.addProperty("comment", "楼道噪音" + woid);
        row.addProperty("reporterid", "501");
        row.addProperty("comid", "2001");
        return row;
    }
}
