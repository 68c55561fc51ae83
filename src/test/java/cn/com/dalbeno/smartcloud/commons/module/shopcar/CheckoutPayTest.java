/*
 * Checks out the same two-item cart twice against the test backend, once with WeChat and once with
 * UnionPay, and reads the order each checkout stored. Neither method reaches a payment result
 * screen, so each order stays at status 1, with payType 2 for WeChat and 3 for UnionPay. Each run
 * counts the user's orders before it submits and waits for one more, so the second run's count
 * includes the first run's order.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.CarProduct;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** Checkout paid by WeChat or UnionPay: neither can pay here, so the order is stored and stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutPayTest {

    @After
    public void logOut() {
        MainApplication.getPreferenceManager().setUserId("");
    }

    /**
     * A cart item with the given id and count text and an empty psid.
     */
    private static CarProduct item(String id, String count) {
        CarProduct p = new CarProduct();
        p.id = id;
        p.countnum = count;
        p.psid = "";
        return p;
    }

    /** Checks out apples and rice, paying the way the given radio button says; the order stored. */
    private static JsonObject checkout(Backend backend, int payButton) throws InterruptedException {
        List<CarProduct> items = Arrays.asList(item("501", "1"), item("502", "1"));
        // A plain host activity, needed only as the context for newIntent.
        Activity cart = Robolectric.buildActivity(Activity.class).setup().get();
        OrderConfirmActivity page = Robolectric.buildActivity(OrderConfirmActivity.class,
                OrderConfirmActivity.newIntent(cart, items, 2)).setup().get();
        TextView total = (TextView) page.findViewById(R.id.txt_price_real);
        TextView receiver = (TextView) page.findViewById(R.id.txt_receiver_name);
        // The page loads the total and the receiver asynchronously; waiting for both keeps the
        // price check and the click from running against an empty page.
        await(() -> total.length() > 0 && "张三".contentEquals(receiver.getText()));
        assertEquals("¥88.90", total.getText().toString());
        page.findViewById(payButton).performClick();
        // Counted before submitting, so the wait below sees exactly this checkout's order.
        int before = backend.store().where("orders", "userid", "10001").size();
        page.findViewById(R.id.btn_submit_order).performClick();
        await(() -> backend.store().where("orders", "userid", "10001").size() == before + 1);
        List<JsonObject> orders = backend.store().where("orders", "userid", "10001");
        assertNull(shadowOf(page).getNextStartedActivity()); // no payment result page
        // The last matching row is taken as this checkout's order.
        return orders.get(orders.size() - 1);
    }

    @Test
    public void weChatAndUnionPay_leaveTheOrderUnpaid() throws Exception {
        // Starts the backend, routes the app's requests to it, and resets it to its seeded data;
        // user id 10001 is the one whose orders the helper counts.
        Backend backend = Backend.startAndProxy();
        backend.reset();
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setComid("1001");

        JsonObject wx = checkout(backend, R.id.rb_pay_wx);
        // The WeChat toast shows after the order is stored, which is checked first.
        await(() -> "请安装微信客户端".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", wx.get("payType").getAsString());
        assertEquals("1", wx.get("orderStatus").getAsString());

        JsonObject yl = checkout(backend, R.id.rb_pay_yl);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        // UnionPay shows its install dialog instead of a toast.
        assertEquals("完成购买,需要安装银联支付控件或更新支付控件，是否安装？", shadowOf(install).getMessage().toString());
        assertEquals("3", yl.get("payType").getAsString());
        assertEquals("1", yl.get("orderStatus").getAsString());
    }
}
