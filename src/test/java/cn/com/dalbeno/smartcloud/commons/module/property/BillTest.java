/*
 * Checks paying the house's unpaid bills through Alipay when the payment does not go through. The
 * two bills loaded by the pay-manage list are handed to BillActivity, the commit starts AliPay
 * with the total amount, and AliPay finishes with a failure toast. The backend must still hold
 * both bills as they were.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.Bill;
import cn.com.dalbeno.smartcloud.commons.pay.alipay.AliPay;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** The unpaid bills of the house, and paying them: Alipay (its stand-in answers unpaid) leaves them unpaid. */
@RunWith(RobolectricTestRunner.class)
public class BillTest {

    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
    }

    @Test
    public void unpaidBillsGoToAlipayAndStayUnpaid() throws Exception {
        PayManageActivity manage = open(PayManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayManageActivity.class));
        ListView list = (ListView) manage.findViewById(R.id.list_pay_manage);
        pumpUntil(() -> rows(list, Bill.class).size() == 2);
        List<Bill> bills = rows(list, Bill.class);

        // The listed bills go into the intent through newIntent, with 2048 passed as given.
        BillActivity bill = open(BillActivity.class, BillActivity.newIntent(manage, bills, 2048));
        bill.onPayCommit(null);
        // The payment screen is started asynchronously, so the test waits for a started activity
        // before taking it.
        pumpUntil(() -> shadowOf(bill).peekNextStartedActivity() != null);
        Intent pay = next(bill, AliPay.class);
        // The amount travels as a string with two decimals, the total of the two listed bills.
        assertEquals("270.50", pay.getStringExtra("amount"));

        AliPay alipay = open(AliPay.class, pay);
        // AliPay closes itself once the payment result is known.
        pumpUntil(alipay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // Both bills still have status "1" on the backend, so the failed payment changed nothing.
        assertEquals(2, server.store().where("bills", "status", "1").size());
    }
}
