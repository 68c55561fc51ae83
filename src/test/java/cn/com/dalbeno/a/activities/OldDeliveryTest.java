/*
 * Tests the group-buy delivery screens: staff confirm delivery of an ended campaign's orders, the
 * owner confirms receipt, and staff refresh after an empty and after a failed reply. staffOrders
 * sets the state up. It copies the seeded order as a second one, marks the campaign ended, signs
 * staff 601 in through prefs and the login DB, and walks from the campaign list to its order list.
 * Tests edit the store's JsonObjects directly between clicks, and the server's next reply reflects
 * those edits. The statuses asserted are "3" (sent), "4" (delivered) and "5" (receipt confirmed).
 */
package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static cn.com.dalbeno.a.activities.OldAppSteps.rows;
import static cn.com.dalbeno.a.activities.OldAppSteps.until;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.db.LoginInfoDao;
import cn.com.dalbeno.smartcloud.R;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;
import standin.server.Store;

/** A group-buy order after payment: the staff confirm its delivery, the owner confirms its receipt. */
@RunWith(RobolectricTestRunner.class)
public class OldDeliveryTest {

    private Store store;

    @Before
    public void server() {
        store = Backend.startAndProxy().store();
        // Reseeds the tables, leaving one seeded campaign and one seeded order.
        Backend.get().reset();
    }

    /**
     * The i-th stored order's "userorder" object, which holds its id and status; tests both read
     * it and write to it.
     */
    private JsonObject order(int i) {
        return store.table("oldOrders").get(i).getAsJsonObject("userorder");
    }

    @Test
    public void staffConfirmThatASentOrderWasDelivered() throws Exception {
        ListView list = staffOrders().findViewById(R.id.xListView);
        // Child 0 is the list's header, so child 1 is the first order row; its confirm button
        // delivers order 0.
        list.getChildAt(1).findViewById(R.id.btn_confirm_send).performClick();
        until(() -> "确认送达成功!".equals(ShadowToast.getTextOfLatestToast()));

        // Only the clicked order moves to "4"; the copy stays at "3".
        assertEquals("4", Store.text(order(0), "status"));
        assertEquals("3", Store.text(order(1), "status"));
    }

    @Test
    public void staffCanRefreshAgainAfterARefreshFoundNoOrder() throws Exception {
        GroupDeliveryListActivity orders = staffOrders();
        ListView list = orders.findViewById(R.id.xListView);
        // The header view; clicking it makes the list refresh in these tests.
        View header = list.getChildAt(0);
        order(0).addProperty("status", "4"); // both delivered meanwhile
        order(1).addProperty("status", "4");
        // With no order left to deliver, the refresh ends by showing the empty hint.
        header.performClick();
        until(() -> orders.findViewById(R.id.tv_hint_null).getVisibility() == View.VISIBLE);

        order(1).addProperty("status", "3"); // sent again
        // The same header click must load again after the empty result, now finding the one order
        // put back to "3".
        header.performClick();
        until(() -> rows(list) == 1);
        assertEquals(1, rows(list));
    }

    @Test
    public void staffCanRefreshAgainAfterARefreshThatFailed() throws Exception {
        GroupDeliveryListActivity orders = staffOrders();
        ListView list = orders.findViewById(R.id.xListView);
        View header = list.getChildAt(0);
        Backend.get().prefix("/bo_web/rest/", ex -> { // the server fails
            // Every /bo_web/rest/ request gets a 500 with no body.
            ex.sendResponseHeaders(500, -1);
            ex.close();
        });
        header.performClick();
        // The failed refresh is reported by this toast.
        until(() -> "服务器返回错误".equals(ShadowToast.getTextOfLatestToast()));

        Backend.get().reset(); // back, with the seed's one order to deliver
        // After the failure the header must still refresh, this time from the working backend.
        header.performClick();
        until(() -> rows(list) == 1);
        assertEquals(1, rows(list));
    }

    /** The staff's list of an ended campaign's two orders to deliver. */
    private GroupDeliveryListActivity staffOrders() throws Exception {
        // deepCopy makes the second order independent, so a status change on one leaves the other
        // as it was.
        JsonObject second = store.table("oldOrders").get(0).deepCopy();
        second.getAsJsonObject("userorder").addProperty("id", "4202");
        store.table("oldOrders").add(second);
        store.table("oldCampaigns").get(0).addProperty("state", "2"); // ended: its orders go out
        RuntimeEnvironment.getApplication().getSharedPreferences("myconfig", 0).edit().putBoolean("isPlogin", true)
                .putString("userid", "601").putString("comid", "2001").putString("loginname", "wuye01").commit();
        PLoginInfo staff = new PLoginInfo();
        staff.setUserid("601");
        staff.setCommunityId("2001");
        staff.setSubscriberId("601");
        // Staff login info saved in the DB alongside the prefs above; the screens are built only
        // after both are written.
        new LoginInfoDao(RuntimeEnvironment.getApplication()).savePLoginInfo(staff);

        GroupDeliveryActivity campaigns = Robolectric.setupActivity(GroupDeliveryActivity.class);
        ListView campaignList = campaigns.findViewById(R.id.xListView);
        until(() -> rows(campaignList) == 1);
        // Position 1 is the only campaign, just after the header.
        campaignList.performItemClick(null, 1, 0);
        GroupDeliveryListActivity orders = Robolectric.buildActivity(GroupDeliveryListActivity.class, next(campaigns)).setup().get();
        ListView list = orders.findViewById(R.id.xListView);
        // More than one child means rows beyond the header are attached; the count of two then
        // checks that both orders are listed.
        until(() -> list.getChildCount() > 1);
        assertEquals(2, rows(list));
        return orders;
    }

    @Test
    public void ownerConfirmsTheReceiptOfADeliveredOrder() throws Exception {
        OldAppSteps.signedInOwner();
        // The order is set delivered before the screens open, so the owner's receipt click is
        // expected to move it to "5".
        order(0).addProperty("status", "4");
        GroupOrderActivity mine = Robolectric.setupActivity(GroupOrderActivity.class);
        ListView list = mine.findViewById(R.id.xListView);
        until(() -> rows(list) == 1);
        list.performItemClick(null, 1, 0);

        GroupOrderDetailActivity detail = Robolectric.buildActivity(GroupOrderDetailActivity.class, next(mine)).setup().get();
        detail.findViewById(R.id.btn_pay).performClick();
        // Accepts the confirmation dialog that the receipt button shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The server updates the store when the reply comes back, so the status is polled.
        until(() -> "5".equals(Store.text(order(0), "status")));
        assertEquals("5", Store.text(order(0), "status"));
    }
}
