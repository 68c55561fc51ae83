/*
 * Drives the order confirm screen for a two-item cart through the invite code screen against a
 * freshly reset Backend: first with a code that is refused, then with one that is accepted. The
 * click on the invite row yields the intent that starts InviteCodeActivity. Once that activity
 * finishes, its result code and result intent are passed back to the confirm screen with
 * receiveResult, because the test has to deliver the result itself. Each step that waits on the
 * backend is followed by an await on what the screen shows.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.CarProduct;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.InviteCodeActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** The invite code of the order confirm: an unknown code is refused, a known one takes its discount off. */
@RunWith(RobolectricTestRunner.class)
public class InviteCodeTest {

    /**
     * Reads the text of the view with the given id. The cast fails for any view that is not a
     * TextView.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void knownCodeTakesItsDiscountOff() throws Exception {
        // Resets the backend's data to its seed so the cart total is a known value.
        Backend.startAndProxy().reset();
        // The user and community are set before the screen is built, so they are already in place
        // when it is created.
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setComid("1001");
        CarProduct apples = new CarProduct();
        apples.id = "501";
        apples.countnum = "2";
        apples.psid = "";
        // A plain Activity used only as the Context for newIntent.
        Activity cart = Robolectric.buildActivity(Activity.class).setup().get();
        OrderConfirmActivity confirm = Robolectric.buildActivity(OrderConfirmActivity.class,
                OrderConfirmActivity.newIntent(cart, Collections.singletonList(apples), 2)).setup().get();
        // 59.80 is the total for the two units of product 501 before any discount.
        await(() -> "¥59.80".equals(text(confirm, R.id.txt_price_real)));

        confirm.findViewById(R.id.layout_invite_code).performClick();
        // The same intent is reused below as the request passed to receiveResult.
        Intent ask = shadowOf(confirm).getNextStartedActivity();
        InviteCodeActivity invite = Robolectric.buildActivity(InviteCodeActivity.class, ask).setup().get();
        EditText code = (EditText) invite.findViewById(R.id.edt_invite_code);
        code.setText("ABC123");
        // onOption(null) acts as the confirm tap. It is given no view.
        invite.onOption(null);
        await(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, invite.findViewById(R.id.tv_invite_code_check).getVisibility());

        code.setText("YQ2024");
        invite.onOption(null);
        // The screen finishing is the sign that the code was accepted and a result was set.
        await(invite::isFinishing);
        shadowOf(confirm).receiveResult(ask, shadowOf(invite).getResultCode(), shadowOf(invite).getResultIntent());
        assertEquals("YQ2024", text(confirm, R.id.txt_invite_code));
        assertEquals("-¥5.00", text(confirm, R.id.txt_price_invitation));
        // The discount is taken off the total: 59.80 − 5.00 = 54.80.
        assertEquals("¥54.80", text(confirm, R.id.txt_price_real));
    }
}
