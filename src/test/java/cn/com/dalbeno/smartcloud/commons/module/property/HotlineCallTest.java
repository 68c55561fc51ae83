/*
 * Follows the hotline directory from the hub's grid to a phone call. The test adds six types so
 * the hub grid overflows into its more cell, opens the all-types screen, picks a type and taps the
 * call button on its first business. Accepting the dialog must start a call whose address is the
 * business's number.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.R;

import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Backend;

/** The hotline directory down to a call: more types than the home grid holds, one type's business called. */
@RunWith(RobolectricTestRunner.class)
public class HotlineCallTest {

    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
        // With CALL_PHONE granted, accepting the dialog can start the call without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
    }

    @Test
    public void allTypesLeadToACallOfABusiness() throws Exception {
        String[] more = {"维修", "搬家", "洗衣", "快递", "家教", "宠物"};
        for (int i = 0; i < more.length; i++) {
            // The new types get ids T4 to T9, after the types already stored for community 1001.
            server.store().table("hotlineTypes").add(JsonParser.parseString("{\"comid\":\"1001\",\"hotlineid\":\"T" + (4 + i) + "\",\"name\":\"" + more[i]
                    + "\",\"picture\":\"http://server.example/files/btn.png\"}").getAsJsonObject());
        }
        ConvenienceHotLineActivity hub = open(ConvenienceHotLineActivity.class, new Intent(RuntimeEnvironment.getApplication(), ConvenienceHotLineActivity.class));
        GridView home = (GridView) hub.findViewById(R.id.grid_convenience);
        pumpUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() == 8); // seven types and 更多
        // Position 7 is the last cell, the one that opens all types.
        home.performItemClick(null, 7, 7);
        AllConvenienceTypeActivity all = open(AllConvenienceTypeActivity.class, next(hub, AllConvenienceTypeActivity.class));
        GridView types = (GridView) all.findViewById(R.id.grid_convenience_type);
        // The all-types screen shows every type, nine in all, with no more cell.
        pumpUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() == 9);

        types.performItemClick(null, 1, 1); // 开锁换锁
        ConveniencetListActivity list = open(ConveniencetListActivity.class, next(all, ConveniencetListActivity.class));
        ListView businesses = (ListView) list.findViewById(R.id.list_convenience);
        // Waits until at least one business row is laid out beyond the headers.
        pumpUntil(() -> businesses.getChildCount() > businesses.getHeaderViewsCount());
        // The first child after the header views is the first business row.
        businesses.getChildAt(businesses.getHeaderViewsCount()).findViewById(R.id.image_recommend_tell).performClick(); // 快锁匠
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The started intent carries the business's number as a tel: address.
        assertEquals("tel:0311-5550002", shadowOf(list).getNextStartedActivity().getData().toString());
    }
}
