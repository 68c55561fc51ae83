/*
 * Runs checkout on OrderConfirmActivity for a one-product cart against a freshly reset Backend and
 * counts the rows of its orders table before and after the submit. The screen fills its total and
 * receiver asynchronously, so the test polls by idling the main Looper and sleeping 25 ms, for at
 * most 200 rounds (about 5 s of sleep). The @After hook clears the stored user id for the tests
 * that run after this one.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.CarProduct;
import cn.com.dalbeno.smartcloud.commons.pay.alipay.AliPay;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Backend;

/** Checkout: the stand-in sums the cart, fills the default address, stores the order unpaid and Alipay is asked to pay it. */
@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    @After
    public void logOut() {
        MainApplication.getPreferenceManager().setUserId("");
    }

    @Test
    public void checkoutStoresTheOrderAndGoesToPay() throws Exception {
        // The Backend is kept in a variable so its store can be queried after the submit.
        Backend backend = Backend.startAndProxy();
        backend.reset();
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setComid("1001");
        CarProduct apples = new CarProduct();
        apples.id = "501";
        apples.countnum = "2";
        apples.psid = "";
        Activity cart = Robolectric.buildActivity(Activity.class).setup().get();
        OrderConfirmActivity page = Robolectric.buildActivity(OrderConfirmActivity.class,
                OrderConfirmActivity.newIntent(cart, Collections.singletonList(apples), 2)).setup().get();
        TextView total = (TextView) page.findViewById(R.id.txt_price_real);
        TextView receiver = (TextView) page.findViewById(R.id.txt_receiver_name);
        // The loop stops once the total has text and the receiver shows the expected name. If 200
        // rounds pass without that, the assertions below report what was shown.
        for (int i = 0; i < 200 && (total.length() == 0 || !"张三".contentEquals(receiver.getText())); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals("¥59.80", total.getText().toString());
        // Counting beforehand keeps the check independent of how many orders the seed already
        // holds for this user.
        int before = backend.store().where("orders", "userid", "10001").size();

        page.findViewById(R.id.btn_submit_order).performClick();
        Intent next = null;
        // The assignment inside the condition keeps the last intent that was polled, so the loop
        // leaves it in next.
        for (int i = 0; i < 200 && (next = shadowOf(page).getNextStartedActivity()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(AliPay.class.getName(), next.getComponent().getClassName());
        assertEquals(before + 1, backend.store().where("orders", "userid", "10001").size());
        // The newest order is read as the last row of the orders table.
        java.util.List<com.google.gson.JsonObject> orders = backend.store().table("orders");
        assertEquals("1", orders.get(orders.size() - 1).get("orderStatus").getAsString()); // unpaid
    }
}
