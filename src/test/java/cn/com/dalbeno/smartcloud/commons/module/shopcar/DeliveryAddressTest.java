/*
 * Edits and deletes delivery addresses against the test backend. A second, non-default address A2
 * is copied from the seeded A1, and its edit screen is reached through the list row's edit button.
 * A short phone number is refused, and saving A2 as the default must clear A1's default flag. A1
 * is then deleted from its own edit screen, which leaves the user one address.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;
import standin.server.Store;

/** The delivery addresses: edit one and make it the default, delete another. */
@RunWith(RobolectricTestRunner.class)
public class DeliveryAddressTest {

    @After
    public void logOut() {
        // Clears the user id so later tests start logged out.
        MainApplication.getPreferenceManager().setUserId("");
    }

    /** The address list, and the edit screen its given row's 编辑 opens. */
    private static EditReceiverInfoActivity edit(int row) throws InterruptedException {
        // The list is opened for A1 from a plain host activity, which is there only as the
        // intent's context.
        DeliveryAddressList list = Robolectric.buildActivity(DeliveryAddressList.class,
                DeliveryAddressList.newIntent(Robolectric.buildActivity(Activity.class).setup().get(), "A1")).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.addr_list);
        // Rows arrive asynchronously; waiting until the adapter holds more than row entries keeps
        // getView in range.
        await(() -> rows.getAdapter().getCount() > row);
        // Clicks the edit button on a row view built by the adapter.
        rows.getAdapter().getView(row, null, rows).findViewById(R.id.edit).performClick();
        // The edit screen is started for a result, so its intent comes from the started-for-result
        // record, and the screen is built from that intent.
        Intent intent = shadowOf(list).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditReceiverInfoActivity.class, intent).setup().get();
    }

    @Test
    public void editMakesTheDefault_deleteRemoves() throws Exception {
        Backend backend = Backend.startAndProxy();
        backend.reset();
        PreferencesManager prefs = MainApplication.getPreferenceManager();
        prefs.setUserId("10001");
        RespUserLogin user = new RespUserLogin();
        user.name = "张三";
        user.mtelephone = "13800000001";
        // The stored user info supplies the user's name and phone to the screens that read it.
        prefs.setUserInfo(user);
        // deepCopy leaves A1 unchanged while A2 takes its other fields; added after A1, A2 becomes
        // row 1 of the list.
        JsonObject second = backend.store().first("addresses", "addressId", "A1").deepCopy();
        second.addProperty("addressId", "A2");
        second.addProperty("isDefault", "0");
        second.addProperty("detailAdress", "2号楼202");
        backend.store().table("addresses").add(second);

        EditReceiverInfoActivity a2 = edit(1);
        assertEquals("2号楼202", ((EditText) a2.findViewById(R.id.tv_er_addr)).getText().toString());
        ((EditText) a2.findViewById(R.id.tv_er_tel)).setText("1390000");
        // The seven-digit 1390000 is refused with the phone toast and nothing is saved; the
        // eleven-digit number below passes.
        a2.onClickSaveAddr(null);
        assertEquals("请填写有效收货人电话", ShadowToast.getTextOfLatestToast());
        ((EditText) a2.findViewById(R.id.tv_er_tel)).setText("13900000002");
        ((EditText) a2.findViewById(R.id.tv_er_addr)).setText("3号楼303");
        ((CheckBox) a2.findViewById(R.id.cb_set_default)).setChecked(true);
        a2.onClickSaveAddr(null);
        // The screen finishes after a successful save, so waiting for that means the backend
        // already holds the change.
        await(a2::isFinishing);
        JsonObject saved = backend.store().first("addresses", "addressId", "A2");
        assertEquals("3号楼303", Store.text(saved, "detailAdress"));
        assertEquals("13900000002", Store.text(saved, "mobile"));
        assertEquals("1", Store.text(saved, "isDefault"));
        // Only one default: saving A2 as the default sets A1's flag to 0.
        assertEquals("0", Store.text(backend.store().first("addresses", "addressId", "A1"), "isDefault"));

        // A1 is still row 0.
        EditReceiverInfoActivity a1 = edit(0);
        a1.findViewById(R.id.nav_option).performClick(); // 删除
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(a1::isFinishing);
        assertNull(backend.store().first("addresses", "addressId", "A1"));
        // With A1 deleted, A2 is the user's only address.
        assertEquals(1, backend.store().where("addresses", "userid", "10001").size());
    }
}
