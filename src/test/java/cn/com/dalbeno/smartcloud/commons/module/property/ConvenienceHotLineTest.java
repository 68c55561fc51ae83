/*
 * Walks the convenience hotline screens: the hub's recommended list and type grid, one type's
 * business list and one business's detail. The second test adds a recommended business with no
 * phone and checks that its call button opens no dialog. entries() counts data rows only, so the
 * counts below leave out pull headers and footers.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Backend;

/** The convenience hotlines: the recommended ones, the businesses of one type, and one business's details. */
@RunWith(RobolectricTestRunner.class)
public class ConvenienceHotLineTest {

    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
    }

    @Test
    public void typeListsItsBusinessesAndDetailShowsThePhone() throws Exception {
        ConvenienceHotLineActivity hub = open(ConvenienceHotLineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConvenienceHotLineActivity.class));
        ListView recommended = (ListView) hub.findViewById(R.id.list_hot_recommend);
        GridView types = (GridView) hub.findViewById(R.id.grid_convenience);
        // Waits for both parts of the hub: one recommended business, and the type grid with its
        // adapter filled.
        pumpUntil(() -> entries(recommended) == 1 && types.getAdapter() != null && types.getAdapter().getCount() > 0);

        types.performItemClick(null, 0, 0); // 家政服务
        ConveniencetListActivity list = open(ConveniencetListActivity.class, next(hub, ConveniencetListActivity.class));
        ListView businesses = (ListView) list.findViewById(R.id.list_convenience);
        // The chosen type has two businesses.
        pumpUntil(() -> entries(businesses) == 2);

        businesses.performItemClick(null, 2, 2); // 洁净家政, below the pull header
        ConvenienceDetailActivity detail = open(ConvenienceDetailActivity.class, next(list, ConvenienceDetailActivity.class));
        TextView tel = (TextView) detail.findViewById(R.id.txt_detail_tel);
        // endsWith allows any label shown before the number.
        pumpUntil(() -> tel.getText().toString().endsWith("0311-5550003"));
    }

    @Test
    public void callOnARecommendedBusinessWithoutAPhoneAsksNothing() throws Exception {
        // A recommended business for community 1001 whose record has no phone, so the recommended
        // list grows to two.
        server.store().table("hotlines").add(JsonParser.parseString("{\"comid\":\"1001\",\"hotlineid\":\"T1\",\"hotlinBusinessid\":\"HB9\","
                + "\"name\":\"小区保安\",\"picture\":\"\",\"address\":\"东门\",\"across\":\"0\",\"recommend\":\"1\"}").getAsJsonObject());
        ConvenienceHotLineActivity hub = open(ConvenienceHotLineActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ConvenienceHotLineActivity.class));
        ListView recommended = (ListView) hub.findViewById(R.id.list_hot_recommend);
        // The row views must also be laid out, since the tap goes to a button inside the second
        // row.
        pumpUntil(() -> entries(recommended) == 2 && recommended.getChildCount() == 2);

        recommended.getChildAt(1).findViewById(R.id.image_recommend_tell).performClick(); // 小区保安, no phone on file
        // Idling the main looper runs anything the tap posted, so a dialog would already exist by
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Returns 0 before an adapter is set; otherwise getCount less the header and footer views.
     */
    private static int entries(ListView list) {
        return list.getAdapter() == null ? 0 : list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }
}
