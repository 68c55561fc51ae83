/*
 * Tests the parking-space lease screen. Each test adds one space to the leaseCars table, opens the
 * screen, waits for two spaces and then narrows the list through a filter popup. pick opens a
 * filter's PopupWindow and taps a position in it, and spaces counts the list's items without
 * header and footer views. One test filters by ground and opens the space that is left, then
 * empties leaseMoney and expects a toast when the price filter is tapped.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.webview.LeaseOfHouseWebviewActivity;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** Parking spaces for lease, filtered by above or under ground or by price, one opened as its page; no price filter without price ranges. */
@RunWith(RobolectricTestRunner.class)
public class ParkingLeaseTest {

    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
    }

    @Test
    public void groundFilterNarrowsTheSpacesAndOneOpensItsPage() throws Exception {
        // The added space is 地上 and costs 200, so the ground filter is expected to leave it alone
        // in the list.
        LeaseOfCarActivity lease = leaseWith("{\"id\":\"LC7\",\"type\":\"0\",\"comid\":\"1001\",\"groundid\":\"G1\",\"moneyid\":\"M1\",\"title\":\"地上车位出租\","
                + "\"titleIn\":\"靠大门\",\"picture\":\"\",\"time\":\"2024-05-06\",\"room\":\"\",\"ground\":\"地上\",\"community\":\"阳光花园\",\"money\":\"200\","
                + "\"url\":\"http://server.example/files/lc7.html\"}");
        ListView list = (ListView) lease.findViewById(R.id.list_leasehouse);
        // The filter text is checked right away, and the list count is checked only after the
        // filtered reply.
        pick(lease, R.id.layout_specification, 1); // 车位: 地上
        assertEquals("地上", ((TextView) lease.findViewById(R.id.txt_top_specification)).getText().toString());
        // One space left means the filtered reply has replaced the list.
        pumpUntil(() -> spaces(list) == 1);

        // Position 1 is the first space, below the header counted at position 0.
        list.performItemClick(null, 1, 1); // below the pull header
        Intent page = next(lease, LeaseOfHouseWebviewActivity.class);
        assertEquals("http://server.example/files/lc7.html", page.getStringExtra("url"));

        server.store().table("leaseMoney").clear(); // no price ranges to filter by
        lease.findViewById(R.id.layout_price).performClick();
        // The toast is compared with the no_price resource string through getString, so the check
        // follows the app's text.
        pumpUntil(() -> lease.getString(R.string.no_price).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void priceFilterNarrowsTheSpaces() throws Exception {
        LeaseOfCarActivity lease = leaseWith("{\"id\":\"LC8\",\"type\":\"0\",\"comid\":\"1001\",\"groundid\":\"G2\",\"moneyid\":\"M2\",\"title\":\"大车位出租\","
                + "\"titleIn\":\"双车位\",\"picture\":\"\",\"time\":\"2024-05-07\",\"room\":\"\",\"ground\":\"地下\",\"community\":\"阳光花园\",\"money\":\"1500\","
                + "\"url\":\"http://server.example/files/lc8.html\"}");
        ListView list = (ListView) lease.findViewById(R.id.list_leasehouse);
        pick(lease, R.id.layout_price, 2); // 1000元以上
        pumpUntil(() -> spaces(list) == 1);
        // The row view is built from the adapter at the first position after the headers, and its
        // name text is read from that view.
        assertEquals("大车位出租", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.txt_leasecarname)).getText().toString());
    }

    /** The lease screen once it lists the seeded space and the given one. */
    private LeaseOfCarActivity leaseWith(String space) throws Exception {
        // The row is added to the server's store before the screen opens, so the first load
        // already includes it.
        server.store().table("leaseCars").add(JsonParser.parseString(space).getAsJsonObject());
        LeaseOfCarActivity lease = open(LeaseOfCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), LeaseOfCarActivity.class));
        pumpUntil(() -> spaces((ListView) lease.findViewById(R.id.list_leasehouse)) == 2);
        return lease;
    }

    /** Opens a filter's window and taps the choice at position (0 is 不限). */
    private static void pick(LeaseOfCarActivity lease, int filter, int position) throws Exception {
        lease.findViewById(filter).performClick();
        // The popup is waited for instead of read at once; the latest popup is taken to be this
        // filter's.
        pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) choices.getContentView().findViewById(R.id.list_window)).performItemClick(null, position, position);
    }

    private static int spaces(ListView list) {
        // A null adapter counts as zero spaces. For example, one header, two spaces and no footer
        // give a count of 3, and 3 − 1 − 0 = 2.
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
