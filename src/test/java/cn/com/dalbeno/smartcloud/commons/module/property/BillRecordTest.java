/*
 * Drives the bill screens against the backend that loggedIn() returns, opening each next screen
 * from the intent the previous one started. One test adds a bill B9 and taps an unpaid row to
 * reach its detail. It then switches to the paid records and checks B9's detail. The other test
 * deletes the only paid bill on the backend and pulls to refresh, expecting the list to empty.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.Bill;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Backend;

/** A bill's detail, unpaid from the bills to pay, paid from the paid-bill list. */
@RunWith(RobolectricTestRunner.class)
public class BillRecordTest {

    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
    }

    @Test
    public void unpaidAndPaidBillsShowTheirDetail() throws Exception {
        // B9 is stored before any screen opens so that the lists load it; its paytime and comments
        // are the values the paid detail must show below.
        server.store().table("bills").add(JsonParser.parseString("{\"billid\":\"B9\",\"houid\":\"H101\",\"type\":\"04\",\"amount\":\"60.00\",\"status\":\"0\","
                + "\"billtime\":\"2024-02\",\"paytime\":\"2024-02-18 10:00:00\",\"ptrotelephone\":\"0311-7654321\",\"comments\":\"2月电费\"}").getAsJsonObject());
        PayManageActivity manage = open(PayManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayManageActivity.class));
        ListView unpaid = (ListView) manage.findViewById(R.id.list_pay_manage);
        // The list fills asynchronously from the backend, so the test waits until the adapter
        // holds two Bill rows.
        pumpUntil(() -> rows(unpaid, Bill.class).size() == 2);
        unpaid.performItemClick(null, 1, 1); // B1, below the pull header
        BillDetailActivity detail = open(BillDetailActivity.class, next(manage, BillDetailActivity.class));
        assertEquals("未缴费", text(detail, R.id.tv_bd_status));
        // An unpaid bill has no payment time, so its row is hidden rather than left blank.
        assertEquals(View.GONE, detail.findViewById(R.id.lay_bd_pay_time).getVisibility());

        manage.onOptionText(null); // 记录
        PayRecordActivity records = open(PayRecordActivity.class, next(manage, PayRecordActivity.class));
        ListView paid = (ListView) records.findViewById(R.id.list_pay_record);
        pumpUntil(() -> rows(paid, Bill.class).size() == 2);
        // B9 comes second in the paid data rows, after the paid bill the backend already holds.
        assertEquals("B9", rows(paid, Bill.class).get(1).billid);
        // Position 2 is the second data row, because position 0 is the pull header.
        paid.performItemClick(null, 2, 2);
        BillDetailActivity paidDetail = open(BillDetailActivity.class, next(records, BillDetailActivity.class));
        assertEquals("已缴费", text(paidDetail, R.id.tv_bd_status));
        assertEquals("2月电费", text(paidDetail, R.id.tv_bd_content));
        assertEquals("2024-02-18 10:00:00", text(paidDetail, R.id.tv_bd_ctime));
    }

    @Test
    public void refreshWithNoPaidBillsLeftEmptiesTheList() throws Exception {
        PayRecordActivity records = open(PayRecordActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayRecordActivity.class));
        ListView paid = (ListView) records.findViewById(R.id.list_pay_record);
        // The paid list starts with a single row, so removing it leaves the backend with no paid
        // bills.
        pumpUntil(() -> rows(paid, Bill.class).size() == 1); // B3
        // Only the backend loses B3; the list keeps showing it until the refresh below.
        server.store().table("bills").removeIf(b -> "B3".equals(b.get("billid").getAsString()));

        records.onRefresh(); // pulled down
        View nodata = records.findViewById(R.id.layout_nodata);
        // The no-data layout appearing and the adapter dropping to zero rows together show that an
        // empty reply clears the old rows instead of keeping them.
        pumpUntil(() -> nodata.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(paid, Bill.class).size());
    }

    /**
     * Reads a TextView's shown text by id from the given screen.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
