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
        server.store().table("leaseCars").add(JsonParser.parseString("{\"id\":\"LC7\",\"type\":\"0\",\"comid\":\"1001\",\"groundid\":\"G1\",\"moneyid\":\"M1\",\"title\":\"地上车位出租\","
                + "\"titleIn\":\"靠大门\",\"picture\":\"\",\"time\":\"2024-05-06\",\"room\":\"\",\"ground\":\"地上\",\"community\":\"阳光花园\",\"money\":\"200\","
                + "\"url\":\"http://server.example/files/lc7.html\"}").getAsJsonObject());
        LeaseOfCarActivity lease = open(LeaseOfCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), LeaseOfCarActivity.class));
        ListView list = (ListView) lease.findViewById(R.id.list_leasehouse);
        pumpUntil(() -> spaces(list) == 2);

        lease.findViewById(R.id.layout_specification).performClick(); // 车位
        pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow grounds = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) grounds.getContentView().findViewById(R.id.list_window)).performItemClick(null, 1, 1); // 地上
        assertEquals("地上", ((TextView) lease.findViewById(R.id.txt_top_specification)).getText().toString());
        pumpUntil(() -> spaces(list) == 1);

        list.performItemClick(null, 1, 1); // below the pull header
        Intent page = next(lease, LeaseOfHouseWebviewActivity.class);
        assertEquals("http://server.example/files/lc7.html", page.getStringExtra("url"));

        server.store().table("leaseMoney").clear(); // no price ranges to filter by
        lease.findViewById(R.id.layout_price).performClick();
        pumpUntil(() -> lease.getString(R.string.no_price).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void priceFilterNarrowsTheSpaces() throws Exception {
        server.store().table("leaseCars").add(JsonParser.parseString("{\"id\":\"LC8\",\"type\":\"0\",\"comid\":\"1001\",\"groundid\":\"G2\",\"moneyid\":\"M2\",\"title\":\"大车位出租\","
                + "\"titleIn\":\"双车位\",\"picture\":\"\",\"time\":\"2024-05-07\",\"room\":\"\",\"ground\":\"地下\",\"community\":\"阳光花园\",\"money\":\"1500\","
                + "\"url\":\"http://server.example/files/lc8.html\"}").getAsJsonObject());
        LeaseOfCarActivity lease = open(LeaseOfCarActivity.class, new Intent(RuntimeEnvironment.getApplication(), LeaseOfCarActivity.class));
        ListView list = (ListView) lease.findViewById(R.id.list_leasehouse);
        pumpUntil(() -> spaces(list) == 2);

        lease.findViewById(R.id.layout_price).performClick();
        pumpUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow prices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) prices.getContentView().findViewById(R.id.list_window)).performItemClick(null, 2, 2); // 1000元以上
        pumpUntil(() -> spaces(list) == 1);
        assertEquals("大车位出租", ((TextView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.txt_leasecarname)).getText().toString());
    }

    private static int spaces(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
