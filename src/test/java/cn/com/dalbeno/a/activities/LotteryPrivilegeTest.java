/*
 * Drives the lottery and coupon screens end to end under Robolectric against a local backend, and
 * reads the backend's Store to check what the screens wrote. Each test changes the signed-in user
 * between steps by rewriting the "myconfig" preferences: owner 501, then staff 601, then the owner
 * again. Activities built after each switch act as that user. Screens are chained through the
 * Intent that a row click starts (openRow), and each server reply is awaited with until, which
 * pumps the main looper.
 */
package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static cn.com.dalbeno.a.activities.OldAppSteps.rows;
import static cn.com.dalbeno.a.activities.OldAppSteps.signedInOwner;
import static cn.com.dalbeno.a.activities.OldAppSteps.type;
import static cn.com.dalbeno.a.activities.OldAppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Backend;
import standin.server.Store;

/** The older generation's lottery and coupon jobs: join a lottery, the staff's draw, get a coupon and have it used. */
@RunWith(RobolectricTestRunner.class)
public class LotteryPrivilegeTest {

    /**
     * Backend store after reset; tests query its oldEntries and oldCoupons tables to confirm that
     * a click reached the server.
     */
    private Store store;

    @Before
    public void server() {
        Backend backend = Backend.startAndProxy();
        // Resets before every test so each starts from the same seeded tables, which the asserted
        // row counts and ids depend on.
        backend.reset();
        store = backend.store();
    }

    private static void signedInStaff() {
        // Marks a staff login (isPlogin, user 601 in community 2001). Screens read these prefs, so
        // this must run before they are built; commit writes them synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("myconfig", 0).edit().putBoolean("isPlogin", true)
                .putString("userid", "601").putString("comid", "2001").putString("loginname", "wuye01").commit();
    }

    /** Opens the row-th entry (from 0) of the screen's pull list once it holds the rows. */
    private static Intent openRow(Activity a, int row, int rowsExpected) throws InterruptedException {
        ListView list = a.findViewById(R.id.xListView);
        // Waits for the server's rows to arrive, since the list is empty right after setup.
        until(() -> rows(list) == rowsExpected);
        assertEquals(rowsExpected, rows(list));
        // rows() leaves the header view out of the count, so row + 1 is the list position of the
        // wanted entry; row 0 clicks position 1.
        list.performItemClick(null, row + 1, 0);
        // The Intent the click started, which callers use to build the detail screen.
        return next(a);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void ownerJoinsALotteryAndStaffDrawAnEndedOneThatHisRecordThenShows() throws Exception {
        signedInOwner();
        LotteryListActivity lotteries = Robolectric.setupActivity(LotteryListActivity.class);
        LotteryDetailActivity2 detail = Robolectric.buildActivity(LotteryDetailActivity2.class, openRow(lotteries, 0, 2)).setup().get();
        // The join section becomes visible only once the detail has loaded, so the phone number is
        // typed after this wait.
        until(() -> detail.findViewById(R.id.ll_lottery_need_part).getVisibility() == View.VISIBLE);
        type(detail, R.id.lottry_tel, "13900000001");
        detail.findViewById(R.id.chou_jiang).performClick();
        // The entry id comes back after the join. The store check then confirms that an entry row
        // holds lottery 5001, user 501 and the typed phone.
        until(() -> text(detail, R.id.yourcode).endsWith("50010001"));
        assertEquals("您的抽奖ID:50010001", text(detail, R.id.yourcode));
        assertNotNull(store.first("oldEntries", "acivitid", "5001", "userid", "501", "mtelephone", "13900000001"));

        signedInStaff();
        // Staff open row 1 of the same two lotteries, the one whose draw time has passed, as the
        // awaited announcement text shows.
        LotteryOpenActivity2 open = Robolectric.buildActivity(LotteryOpenActivity2.class,
                openRow(Robolectric.setupActivity(LotteryListActivity.class), 1, 2)).setup().get();
        until(() -> "已到开奖时间，请尽快开奖".equals(text(open, R.id.anounce_time2)));
        open.findViewById(R.id.began_lottry).performClick();
        ListView winners = open.findViewById(R.id.lottry_choice2);
        // The winners list has no adapter until the draw's reply is handled.
        until(() -> winners.getAdapter() != null);
        assertEquals(1, winners.getAdapter().getCount());

        signedInOwner();
        LotteryRecordActivity record = Robolectric.setupActivity(LotteryRecordActivity.class);
        // Row 0 of the owner's two records is the drawn lottery; its detail shows his id and the
        // single winner row.
        LotteryRecordDetailActivity drawn = Robolectric.buildActivity(LotteryRecordDetailActivity.class, openRow(record, 0, 2)).setup().get();
        assertEquals("您的抽奖ID:50020001", text(drawn, R.id.yourcode));
        assertEquals(1, ((ListView) drawn.findViewById(R.id.lottry_choice_record)).getAdapter().getCount());
    }

    @Test
    public void ownerGetsACouponThatStaffUseOnceAndThatThenShowsAsUsed() throws Exception {
        signedInOwner();
        // The offer list holds one offer, opened from row 0.
        PrivilegeDetailActivity offer = Robolectric.buildActivity(PrivilegeDetailActivity.class,
                openRow(Robolectric.setupActivity(PrivilegeActivity.class), 0, 1)).setup().get();
        assertEquals(View.GONE, offer.findViewById(R.id.iv_privilege_quan).getVisibility());
        offer.findViewById(R.id.iv_privilege_get).performClick();
        until(() -> offer.findViewById(R.id.iv_privilege_quan).getVisibility() == View.VISIBLE); // the coupon's code replaces the button
        assertEquals(View.GONE, offer.findViewById(R.id.iv_privilege_get).getVisibility());
        // The coupon id is taken from the store and passed to the scan screen as the "ids" extra.
        String couponId = Store.text(store.first("oldCoupons", "userid", "501", "pcid", "6001"), "couponId");

        MyPrivilegeActivity mine = Robolectric.setupActivity(MyPrivilegeActivity.class);
        ListView coupons = mine.findViewById(R.id.lv_privilege_my);
        until(() -> coupons.getAdapter() != null);
        assertEquals(1, coupons.getAdapter().getCount());

        signedInStaff();
        // One Intent serves both scans, so the second scan presents the same coupon.
        Intent scanned = new Intent().putExtra("ids", couponId);
        PrivilegeScanActivity scan = Robolectric.buildActivity(PrivilegeScanActivity.class, scanned).setup().get();
        until(() -> "扫描成功".equals(text(scan, R.id.tv_erwei_info)));
        // A first scan moves the coupon's status to "2".
        assertEquals("2", Store.text(store.first("oldCoupons", "couponId", couponId), "status"));
        // Scanning the same id again must fail.
        PrivilegeScanActivity again = Robolectric.buildActivity(PrivilegeScanActivity.class, scanned).setup().get();
        until(() -> "扫描失败".equals(text(again, R.id.tv_erwei_info)));
        assertEquals("扫描失败", text(again, R.id.tv_erwei_info));

        signedInOwner();
        MyPrivilegeActivity after = Robolectric.setupActivity(MyPrivilegeActivity.class);
        // After the scan, the tab shown first is empty and its hint is visible; switching to
        // rb_all lists the one used coupon.
        until(() -> after.findViewById(R.id.tv_hint_null_my).getVisibility() == View.VISIBLE);
        after.findViewById(R.id.rb_all).performClick();
        assertEquals(1, ((ListView) after.findViewById(R.id.lv_privilege_my)).getAdapter().getCount());
    }
}
