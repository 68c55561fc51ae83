/*
 * Opens the house-lease list with user 10001 logged in, waits until exactly one house row is
 * shown, taps it and checks the url extra of the web page Intent it starts.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.webview.LeaseOfHouseWebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The houses for lease, and one opened as its web page. */
@RunWith(RobolectricTestRunner.class)
public class LeaseOfHouseTest {

    @Before
    public void setUp() {
        loggedIn();
    }

    @Test
    public void leaseListOpensAHousesPage() throws Exception {
        LeaseOfHouseActivity lease = open(LeaseOfHouseActivity.class, new Intent(RuntimeEnvironment.getApplication(), LeaseOfHouseActivity.class));
        ListView list = (ListView) lease.findViewById(R.id.list_leasehouse);
        // getCount includes the pull header and any footer views, so both are subtracted to count
        // only houses; the adapter null check covers the time before the first reply.
        pumpUntil(() -> list.getAdapter() != null && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);

        list.performItemClick(null, 1, 1); // below the pull header
        Intent page = next(lease, LeaseOfHouseWebviewActivity.class);
        // The url is passed on as an Intent extra for LeaseOfHouseWebviewActivity to load.
        assertEquals("http://server.example/files/news.html", page.getStringExtra("url"));
    }
}
