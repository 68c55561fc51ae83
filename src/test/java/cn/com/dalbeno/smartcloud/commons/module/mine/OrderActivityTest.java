/*
 * Tests the orders of one kind by status tab: all orders, unpaid orders with their pay button, and
 * finished orders with deletion. The shown order ids, joined by commas, are compared after each
 * tab switch. Deleting is confirmed in a dialog, and the test checks both the server's store and
 * the empty-list view.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.confirm;
import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.Order;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    /**
     * Builds the shown order ids in adapter order, for example "O2001,O2002". Items that are not
     * orders, such as header rows, are skipped.
     */
    private static String ids(PullRefreshListView list) {
        StringBuilder ids = new StringBuilder();
        ListAdapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object item = a.getItem(i);
            if (item instanceof Order) {
                // A comma goes only between ids, so one order gives "O2001" with no separator.
                ids.append(ids.length() == 0 ? "" : ",").append(((Order) item).orderId);
            }
        }
        return ids.toString();
    }

    @Test
    public void ordersOfAKind_byStatus_openAndDelete() throws Exception {
        Backend backend = MineTestSupport.loggedIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, OrderActivity.newIntent(caller, "1")).setup().get();
        PullRefreshListView list = (PullRefreshListView) activity.findViewById(R.id.list_order);
        Supplier<String> shown = () -> ids(list);
        // Kind "1" first lists O2001 and O2002 on the default tab.
        pumpUntil(() -> "O2001,O2002".equals(shown.get()));

        // 待付款 tab: the unpaid order with its pay button
        activity.findViewById(R.id.rb_order_wait_pay).performClick();
        pumpUntil(() -> "O2001".equals(shown.get()));
        // Position 1 is the first order row after the header. Its view is built directly from the
        // adapter to read the status and reach the button.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("等待付款", ((TextView) row.findViewById(R.id.tv_order_status)).getText().toString());
        ((Button) row.findViewById(R.id.btn_item_order)).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());

        // 已完成 tab: delete after the confirm
        activity.findViewById(R.id.rb_order_over).performClick();
        pumpUntil(() -> "O2002".equals(shown.get()));
        // Position 1 is the only finished order, O2002, and its delete icon opens the confirm
        // dialog.
        list.getAdapter().getView(1, null, list).findViewById(R.id.img_order_del).performClick();
        confirm();
        // The first wait makes sure the server has deleted the order. The second waits for the
        // list to reload empty and show the no-data view.
        pumpUntil(() -> backend.store().first("orders", "orderId", "O2002") == null);
        pumpUntil(() -> activity.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
        assertNull(backend.store().first("orders", "orderId", "O2002"));
    }
}
