/*
 * Tests ordering an appointment product for user 10001 of community 1001. setUp stores the
 * community name, address and user info that the order screen fills in. appoint() opens a
 * product's detail screen, taps the appoint button and commits the order with a remark. It returns
 * the intent of the screen that follows and keeps detail for later checks. A deposit product leads
 * to payment, where a failed Alipay payment leaves the order unpaid and listed. A consultation
 * product skips payment and leaves the order at status 2. A product deep link with no data still
 * opens the detail screen.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.Order;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.module.mine.OrderActivity;
import cn.com.dalbeno.smartcloud.commons.pay.PayCallbackActivity;
import cn.com.dalbeno.smartcloud.commons.pay.alipay.AliPay;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** Appointment products: detail, the appointment order, its payment (user 10001 of community 1001). */
@RunWith(RobolectricTestRunner.class)
public class AppointmentTest {

    private Backend server;
    private Activity from;
    /**
     * Set by appoint() so that a test can check the detail screen after it returns.
     */
    private AppointmentProductDetailActivity detail;

    @Before
    public void setUp() {
        server = Backend.startAndProxy();
        server.reset();
        // The order screen fills its address field from the community name and address set here.
        PreferencesManager prefs = MainApplication.getPreferenceManager();
        prefs.setUserId("10001");
        prefs.setComid("1001");
        prefs.setComNmae("阳光小区");
        prefs.setAddress("1号楼101");
        RespUserLogin user = new RespUserLogin();
        user.userid = "10001";
        user.name = "张三";
        user.mtelephone = "13800000001";
        prefs.setUserInfo(user);
        from = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the product, taps 立即预约 and commits with a remark: the screen that follows. */
    private Intent appoint(String productId, String type) throws InterruptedException {
        detail = Robolectric.buildActivity(AppointmentProductDetailActivity.class,
                AppointmentProductDetailActivity.newIntent(from, productId, type)).setup().get();
        // The appointed count is filled in only after the product loads, so waiting for it comes
        // before the button text is read.
        await(() -> text(detail, R.id.appointed_count).startsWith("已预约"));
        assertEquals(detail.getString(R.string.product_appoint_btn), text(detail, R.id.tv_pay));
        detail.findViewById(R.id.tv_pay).performClick();
        CommitAppointmentOrderActivity commit = Robolectric.buildActivity(CommitAppointmentOrderActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        // The address field joins community name and address with no separator.
        assertEquals("阳光小区1号楼101", text(commit, R.id.edit_appoint_address));
        ((EditText) commit.findViewById(R.id.edit_appoint_remark)).setText("周六上午");
        commit.findViewById(R.id.btn_commit).performClick();
        // The commit step starts its next screen only after the server replies.
        await(() -> shadowOf(commit).peekNextStartedActivity() != null);
        // getNextStartedActivity takes that intent, so the caller holds the only reference to it.
        return shadowOf(commit).getNextStartedActivity();
    }

    @Test
    public void depositOrderIsListedAndStaysUnpaid() throws InterruptedException {
        Intent toPay = appoint("701", "1");
        // Unpaid type-3 orders of this user; the one just made is taken as the last.
        List<JsonObject> mine = server.store().where("orders", "userid", "10001", "orderType", "3", "orderStatus", "1");
        JsonObject order = mine.get(mine.size() - 1);
        assertEquals("68.00", order.get("totalAmount").getAsString());
        assertEquals("周六上午", order.get("remarks").getAsString());
        // salesnum is read from product 701 as 9 after the appointment.
        assertEquals("9", server.store().first("products", "productId", "701").get("salesnum").getAsString());

        AppointmentPayActivity pay = Robolectric.buildActivity(AppointmentPayActivity.class, toPay).setup().get();
        assertEquals("68.00元", text(pay, R.id.txt_pay_price));
        pay.findViewById(R.id.rl_zhifubao).performClick();
        await(() -> shadowOf(pay).peekNextStartedActivity() != null);
        AliPay ali = Robolectric.buildActivity(AliPay.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        // Waits for the Alipay screen to finish on its own, with no payment made.
        await(ali::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // order is the stored row, so a status changed by the server would show here; it stays 1.
        assertEquals("1", order.get("orderStatus").getAsString());

        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, OrderActivity.newIntent(from, "3")).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.list_order);
        // The wrapped adapter counts headers and footers, so both are subtracted to get two
        // orders.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2);
        // Positions on this adapter include the headers, so header count + 1 is the second order,
        // the one just made.
        assertEquals(order.get("orderId").getAsString(), ((Order) list.getAdapter().getItem(list.getHeaderViewsCount() + 1)).orderId);
    }

    @Test
    public void consultWithoutDepositWaitsForTheMerchant() throws InterruptedException {
        // A consultation has no deposit, so the commit leads to PayCallbackActivity rather than a
        // pay screen.
        Intent next = appoint("702", "3"); // a consultation: the question tab and no deposit
        assertEquals("咨询", text(detail, R.id.rb_detail));
        assertEquals(PayCallbackActivity.class.getName(), next.getComponent().getClassName());
        // Index 1 takes this user's second type-3 order in the reset store as the one just made.
        JsonObject order = server.store().where("orders", "userid", "10001", "orderType", "3").get(1);
        assertEquals("2", order.get("orderStatus").getAsString());
    }

    @Test
    public void linkWithoutDataStillOpens() {
        // A product link with no data, addressed to the detail screen by setClass.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("smartcloud://product/detail"));
        link.setClass(from, AppointmentProductDetailActivity.class);
        detail = Robolectric.buildActivity(AppointmentProductDetailActivity.class, link).setup().get();
        // Running the main looper's pending work makes any finish() scheduled during start-up
        // happen before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(detail.isFinishing());
    }
}
