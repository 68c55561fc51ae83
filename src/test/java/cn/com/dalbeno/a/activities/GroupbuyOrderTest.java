package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static cn.com.dalbeno.a.activities.OldAppSteps.until;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.R;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;
import standin.server.Store;

/** A group buy on the campaign service: the owner picks the campaign from the list, orders its product, and the order is stored and shown unpaid. */
@RunWith(RobolectricTestRunner.class)
public class GroupbuyOrderTest {

    /** A signed-in owner opens the first campaign of the list and taps buy: the order form. */
    private static GroupbuyConfirmActivity buyTheFirstCampaign() throws Exception {
        OldAppSteps.signedInOwner();
        GroupbuyActivity campaigns = Robolectric.setupActivity(GroupbuyActivity.class);
        ListView list = campaigns.findViewById(R.id.xListView);
        until(() -> OldAppSteps.rows(list) > 0);
        list.performItemClick(null, 1, 0);

        GroupbuyDetailActivity detail = Robolectric.buildActivity(GroupbuyDetailActivity.class, next(campaigns)).setup().get();
        until(() -> detail.findViewById(R.id.btn_instant_buy) != null);
        detail.findViewById(R.id.btn_instant_buy).performClick();

        GroupbuyConfirmActivity confirm = Robolectric.buildActivity(GroupbuyConfirmActivity.class, next(detail)).setup().get();
        return confirm;
    }

    /** The owner fills in the receiver and the phone, submits the form and confirms it. */
    private static void submit(GroupbuyConfirmActivity confirm) {
        OldAppSteps.type(confirm, R.id.et_name, "王小明");
        OldAppSteps.type(confirm, R.id.et_phone, "13900000001");
        confirm.findViewById(R.id.btn_confim_commit).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void ownerOrdersTheCampaignProduct() throws Exception {
        Backend.startAndProxy().reset();
        GroupbuyConfirmActivity confirm = buyTheFirstCampaign();
        confirm.findViewById(R.id.buy_num_add).performClick();
        submit(confirm);

        Intent order = next(confirm);
        assertEquals(GroupOrderDetailActivity.class.getName(), order.getComponent().getClassName());
        JsonObject stored = null;
        for (JsonObject row : Backend.get().store().table("oldOrders")) {
            if (order.getStringExtra("userorderid").equals(Store.text(row.getAsJsonObject("userorder"), "id"))) {
                stored = row.getAsJsonObject("userorder");
            }
        }
        assertEquals("118.00", Store.text(stored, "totalamount"));
        assertEquals("0", Store.text(stored, "status"));

        GroupOrderDetailActivity shown = Robolectric.buildActivity(GroupOrderDetailActivity.class, order).setup().get();
        until(() -> shown.findViewById(R.id.tv_order_state) != null
                && "待支付".contentEquals(((TextView) shown.findViewById(R.id.tv_order_state)).getText()));
        assertEquals("待支付", ((TextView) shown.findViewById(R.id.tv_order_state)).getText().toString());
    }

    @Test
    public void orderTheServerFailsToTakeSaysSo() throws Exception {
        Backend.startAndProxy().reset();
        GroupbuyConfirmActivity confirm = buyTheFirstCampaign();
        Backend.get().prefix("/bo_web/rest/", ex -> { // the server fails
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        submit(confirm);
        until(() -> "服务器返回错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("服务器返回错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(qualifiers = "de")
    public void totalWithCentsShowsOnACommaDecimalDevice() throws Exception {
        Backend.startAndProxy().reset();
        Backend.get().store().first("oldProducts", "id", "4101").addProperty("costprice", "19.90");
        GroupbuyConfirmActivity confirm = buyTheFirstCampaign();
        confirm.findViewById(R.id.buy_num_add).performClick();
        assertEquals("¥39.8", ((TextView) confirm.findViewById(R.id.tv_total_price)).getText().toString());
    }
}
