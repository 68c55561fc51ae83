/*
 * Walks the 验房 entry on SubPropertyServiceActivity through the helpers of PropertyTestSupport,
 * starting as a logged-in user whose house H101 has two unpaid bills. The status query leads
 * through the statement screen to the fee screen, then to offline payment and the report screen.
 * The test checks that each step passes the pay flag on as false and that the fee screen stays
 * open. After marking the bills as paid in the store, the same entry opens the report directly. A
 * second test makes the status call fail and expects the server_error toast.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.next;
import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.open;
import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.pumpUntil;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport;
import cn.com.dalbeno.smartcloud.commons.module.property.SubPropertyServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** The 验房 entry asks the inspection status: with unpaid bills the fee screen; paying offline is not reported as paid. */
@RunWith(RobolectricTestRunner.class)
public class HouseInspectionEntryTest {

    @Test
    public void unpaidBillsLeadToTheFeeAndOfflineStaysUnpaid() throws InterruptedException {
        Backend server = PropertyTestSupport.loggedIn(); // house H101 has two unpaid bills
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SubPropertyServiceActivity service = open(SubPropertyServiceActivity.class, SubPropertyServiceActivity.newIntent(from));
        service.findViewById(R.id.rv_house_inspection).performClick();
        // peekNextStartedActivity leaves the intent in place so that next() can still take it for
        // the statement screen.
        pumpUntil(() -> shadowOf(service).peekNextStartedActivity() != null);
        InspectionStatementActivity statement = open(InspectionStatementActivity.class, next(service, InspectionStatementActivity.class));
        ((CheckBox) statement.findViewById(R.id.cb_readed)).setChecked(true);
        statement.findViewById(R.id.btn_next).performClick();

        HouseInspectionFeeActivity fee = open(HouseInspectionFeeActivity.class, next(statement, HouseInspectionFeeActivity.class));
        // Two rows, one for each of H101's unpaid bills.
        pumpUntil(() -> ((ListView) fee.findViewById(R.id.list_hi_fee)).getCount() == 2);
        fee.findViewById(R.id.btn_pay_outline).performClick();
        Intent toOffline = next(fee, HouseInspectionOutlinePayActivity.class);
        HouseInspectionOutlinePayActivity offline = open(HouseInspectionOutlinePayActivity.class, toOffline);
        // The offline screen shows the total of both bills.
        assertEquals("合计:¥270.50", ((TextView) offline.findViewById(R.id.tv_outline_fee)).getText().toString());
        offline.findViewById(R.id.btn_outline_next).performClick();
        Intent toReport = next(offline, HouseInspectionReportActivity.class);
        // The false default of getBooleanExtra means this check also passes when no pay extra is
        // set.
        assertFalse(toReport.getBooleanExtra("pay", false));
        HouseInspectionReportActivity report = open(HouseInspectionReportActivity.class, toReport);
        // Both screens are finished so that the offline screen's result code and intent can be
        // handed back to the fee screen.
        report.finish();
        offline.finish();
        // Delivers that result to the fee screen under the intent it started, as the framework
        // would on return.
        shadowOf(fee).receiveResult(toOffline, shadowOf(offline).getResultCode(), shadowOf(offline).getResultIntent());
        assertFalse(fee.isFinishing());
        // The default of true means this passes only if a result intent exists and carries pay set
        // to false, so paying offline is not reported as paid.
        assertFalse(shadowOf(fee).getResultIntent().getBooleanExtra("pay", true));

        // once the bills are paid, the entry goes straight to the report
        for (com.google.gson.JsonObject bill : server.store().where("bills", "houid", "H101")) {
            bill.addProperty("status", "0");
        }
        service.findViewById(R.id.rv_house_inspection).performClick();
        pumpUntil(() -> shadowOf(service).peekNextStartedActivity() != null);
        assertEquals(HouseInspectionReportActivity.class.getName(), shadowOf(service).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedStatusCallShowsTheServerErrorText() throws InterruptedException {
        Backend server = PropertyTestSupport.loggedIn();
        server.prefix("/zhsq/houseInspectionFront/queryHouseInspectionStatus", ex -> { // the call fails with no message
            // A length of -1 sends the 500 status with no response body, so the app gets no error
            // message from the server.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        SubPropertyServiceActivity service = open(SubPropertyServiceActivity.class, SubPropertyServiceActivity.newIntent(from));
        service.findViewById(R.id.rv_house_inspection).performClick();
        // With no message from the server, the toast falls back to the app's own server_error
        // string.
        pumpUntil(() -> service.getString(R.string.server_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
