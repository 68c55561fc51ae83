/*
 * Logs user 10001 in, makes H201 the current house, unbinds H201 from house management and checks
 * that H101 and its address become current. The expected address is the same string loggedIn
 * stores, so the check is that the rebuilt label for H101 comes out in that exact form.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.loggedIn;
import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.open;
import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.pumpUntil;
import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.rows;
import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Unbinding the current house makes the next one current, its label built once: 号楼 … 号房. */
@RunWith(RobolectricTestRunner.class)
public class HouseAddressTest {

    @Test
    public void nextHouseBecomesCurrentWithItsLabel() throws Exception {
        loggedIn();
        MainApplication.getPreferenceManager().setHouseId("H201"); // the tenant's house is current; the owned H101 is bound too
        HouseManageActivity manage = open(HouseManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), HouseManageActivity.class));
        ListView list = (ListView) manage.findViewById(R.id.list_house_manage);
        // The rows come from a server reply handled on another thread, so the list is pumped until
        // both bound houses are shown before position 1 can be used.
        pumpUntil(() -> rows(list, HouseManageEntity.class).size() == 2);
        manage.onMenuItemClick(1, null, 0); // unbind H201
        // The unbind only goes ahead once the confirmation dialog's positive button is clicked;
        // the latest dialog is the one the menu click just opened.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One row left means the unbind reply has been handled and the list reloaded, so the
        // preferences can now be read.
        pumpUntil(() -> rows(list, HouseManageEntity.class).size() == 1);
        assertEquals("H101", MainApplication.getPreferenceManager().getHouseId());
        assertEquals("阳光花园1号楼101号房", MainApplication.getPreferenceManager().getComAddress());
    }
}
