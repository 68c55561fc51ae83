/*
 * Tests four mine-tab pages: the menu counts and the login redirect, the consultation list with
 * its two tabs, the avatar upload from the album, and cancelling an unpaid order. Each test builds
 * its page with Robolectric and acts on views directly. It then pumps the main looper until the
 * backend's store or the UI shows the server's reply. The backend and its logged-in user are set
 * up before every test, so each test starts from the same seed data.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.confirm;
import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.pumpUntil;
import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.MineMenu;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.AppointmentProductDetailActivity;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;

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

/** The mine tab's counts, consultations, the avatar upload and cancelling an unpaid order. */
@RunWith(RobolectricTestRunner.class)
public class MinePagesTest {

    /**
     * Reset by logIn before every test. Tests use its store both to seed rows and to check what
     * the app changed.
     */
    private Backend backend;

    /**
     * Besides the user id and community set by loggedIn, a cached user profile is stored, because
     * the avatar test later reads it back through getUserInfo.
     */
    @Before
    public void logIn() {
        backend = MineTestSupport.loggedIn();
        RespUserLogin user = new RespUserLogin();
        user.userid = "10001";
        user.name = "张三";
        user.nickname = "三哥";
        user.mtelephone = "13800000001";
        MainApplication.getPreferenceManager().setUserInfo(user);
    }

    /**
     * A plain running activity, used only as the context for the pages' newIntent factories.
     */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds the activity from the given intent and drives it through its full setup lifecycle
     * before returning it.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void mineTab_countsUnpaidOrdersUnreadMessagesAndPoints_loggedOutRowsAskForALogin() throws Exception {
        // Copies the seeded unpaid order O2001 under a new id, which raises the unpaid count shown
        // in the first menu row to three.
        JsonObject unpaid = backend.store().first("orders", "orderId", "O2001").deepCopy();
        unpaid.addProperty("orderId", "O2101");
        backend.store().table("orders").add(unpaid);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its list view can be looked up on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MineFragment()).commitNow();
        ListView list = (ListView) host.findViewById(R.id.list_mine_menu);
        String points = Store.text(backend.store().first("points", "userid", "10001"), "points");
        // The first three menu rows carry the counts in this order: unpaid orders, unread
        // messages, and the user's points as stored on the server.
        pumpUntil(() -> "3".equals(rows(list, MineMenu.class).get(0).num) // O2001, O2004 and the new one
                && "2".equals(rows(list, MineMenu.class).get(1).num) && points.equals(rows(list, MineMenu.class).get(2).num));

        // Clearing the user id makes the app treat the user as logged out. Tapping a row should
        // then show the no-login toast and start the login screen instead of the row's page.
        MainApplication.getPreferenceManager().setUserId("");
        list.performItemClick(null, 0, 0);
        assertEquals(host.getString(R.string.no_login_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    /** The text of the given consultation row (the list has one header row). */
    private static String consult(ListView list, int row, int id) {
        // getView is given row + 1 to skip the header, builds that row's view with no recycled
        // view, and reads one text field from it.
        return ((TextView) list.getAdapter().getView(row + 1, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void consultations_repliedAndOpen_openTheProduct() throws Exception {
        ConsultManageActivity page = open(ConsultManageActivity.class, ConsultManageActivity.newIntent(caller()));
        ListView list = (ListView) page.findViewById(R.id.list_concultmanager);
        // Waits until exactly one consultation row is loaded on the default tab, which the next
        // assertion shows to be an answered one.
        pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        assertEquals("可以,请提前一天预约。", consult(list, 0, R.id.text_sonsult_answer));
        // Switching tabs reloads the list. The wait below ends when the first row shows the
        // question of the open consultation.
        page.findViewById(R.id.tv_consult_noresult).performClick(); // 未回复
        pumpUntil(() -> "空调清洗多久?".equals(consult(list, 0, R.id.text_consult_quest)));
        // Tapping the title of the first data row (adapter position 1, after the header) should
        // open the product detail with that consultation's product id.
        list.getAdapter().getView(1, null, list).findViewById(R.id.text_consult_title).performClick(); // the product
        Intent product = shadowOf(page).getNextStartedActivity();
        assertEquals(AppointmentProductDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("P4", product.getStringExtra("productId"));
    }

    @Test
    public void avatar_pickedFromTheAlbum_isUploadedAndSaved() throws Exception {
        ProfileActivity profile = open(ProfileActivity.class, ProfileActivity.newIntent(caller()));
        profile.onClickAvatar(null);
        // Item 1 of the avatar dialog is the album choice, which starts a pick intent for a
        // result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 从相册选择
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Writes a real 40×30 PNG into the cache directory, so the returned URI points at a
        // decodable image.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Delivers the picked image back as if the album had returned it. This starts the upload.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload counts as done when the user's head field on the server holds the new key,
        // which the test expects to start with "w".
        pumpUntil(() -> Store.text(backend.store().first("users", "userid", "10001"), "head").startsWith("w"));
        String key = Store.text(backend.store().first("users", "userid", "10001"), "head");
        // Then the locally cached profile must hold the files URL built from that same key.
        pumpUntil(() -> ("http://server.example/files/work/" + key).equals(MainApplication.getPreferenceManager().getUserInfo().head));
    }

    @Test
    public void unpaidOrder_cancelledFromItsDetail() throws Exception {
        OrderActivity orders = open(OrderActivity.class, OrderActivity.newIntent(caller(), "1"));
        // The unpaid tab filters the list down to the single unpaid order of user 10001.
        orders.findViewById(R.id.rb_order_wait_pay).performClick();
        ListView list = (ListView) orders.findViewById(R.id.list_order);
        pumpUntil(() -> rows(list, cn.com.dalbeno.smartcloud.commons.entity.Order.class).size() == 1);
        // Position 1 is the first order row after the header, and the tap starts the order detail
        // page.
        list.performItemClick(null, 1, 0);
        OrderDetailActivity detail = open(OrderDetailActivity.class, shadowOf(orders).getNextStartedActivity());
        detail.findViewById(R.id.btn_od1).performClick(); // 取消订单
        confirm();
        pumpUntil(detail::isFinishing);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // A cancelled order's status becomes "5" on the server.
        assertEquals("5", Store.text(backend.store().first("orders", "orderId", "O2001"), "orderStatus"));
        // Exactly one unpaid order of this user remains, so the cancel touched only O2001.
        assertTrue(backend.store().where("orders", "userid", "10001", "orderStatus", "1").size() == 1); // O2004 left
    }
}
