/*
 * Walks the shop as user 10001 of community 1001: categories to a product to the cart, the spec
 * drawer, cart edits, checkout to Alipay, the points mall, group buying, the delivery address
 * editor and a product link. Each test seeds or edits the Backend's store, then drives screens by
 * clicks. next opens the screen the previous activity started, after checking its class. cart
 * reads the shopCars rows back from the store to confirm what the screens sent. Many assertions
 * index store rows by position, so they depend on the order in which rows were added.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.CarProduct;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.module.shopcar.EditReceiverInfoActivity;
import cn.com.dalbeno.smartcloud.commons.module.shopcar.OrderConfirmActivity;
import cn.com.dalbeno.smartcloud.commons.module.shopcar.ShopCarActivity;
import cn.com.dalbeno.smartcloud.commons.module.shopcar.ShopCarDialogActivity;
import cn.com.dalbeno.smartcloud.commons.pay.PayCallbackActivity;
import cn.com.dalbeno.smartcloud.commons.pay.alipay.AliPay;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** The shop jobs driven as a user does, against the stand-in server (user 10001 of community 1001). */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Assigned in setUp before every test; tests read and seed its store and can replace a REST
     * reply.
     */
    private Backend server;

    @Before
    public void setUp() {
        server = Backend.startAndProxy();
        server.reset();
        // the preferences are a process-wide singleton that outlives each test's application
        PreferencesManager prefs = MainApplication.getPreferenceManager();
        prefs.setUserId("10001");
        prefs.setComid("1001");
        // A logged-in user record with name and phone is stored along with the ids before any
        // screen is opened.
        RespUserLogin user = new RespUserLogin();
        user.userid = "10001";
        user.name = "张三";
        user.mtelephone = "13800000001";
        prefs.setUserInfo(user);
    }

    /**
     * Unlike next, this does not check the intent's target, so it also accepts null for screens
     * opened with no intent.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view must be a TextView; any other view type fails with a ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The screen that the activity started next, opened. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity takes the intent off Robolectric's queue. Waits that must not
        // consume it use peekNextStartedActivity, so this call still finds it.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private static int rows(ListView list) {
        // Data rows only: for an adapter with one pull header, one product and no footer, 2 - 1 -
        // 0 = 1. A missing adapter counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Rows come back in store order, so get(0) is the earliest cart row still present.
     */
    private List<JsonObject> cart() {
        return server.store().where("shopCars", "userid", "10001", "comid", "1001");
    }

    /**
     * Counts are stored as strings, matching the getAsString checks on countnum.
     */
    private void putInCart(String productId, String psid, String count) {
        JsonObject row = new JsonObject();
        row.addProperty("userid", "10001");
        row.addProperty("comid", "1001");
        row.addProperty("productId", productId);
        row.addProperty("psid", psid);
        row.addProperty("countnum", count);
        server.store().table("shopCars").add(row);
    }

    @Test
    public void categoriesToProductToCart() throws InterruptedException {
        ShopTypeActivity types = open(ShopTypeActivity.class, null);
        ListView two = (ListView) types.findViewById(R.id.list_type_two);
        // The first category's second-level list has two rows before one is clicked.
        await(() -> rows(two) == 2); // 水果, 蔬菜 of the first category
        two.performItemClick(null, 0, 0);
        ProductActivity list = next(types, ProductActivity.class);
        ListView products = (ListView) list.findViewById(R.id.list_product);
        await(() -> rows(products) == 1);
        // Position 1 is used because the product list counts its pull header as position 0.
        products.performItemClick(null, 1, 0); // the first row after the pull header

        ProductDetailNewActivity detail = next(list, ProductDetailNewActivity.class);
        await(() -> detail.getRespProduct() != null);
        assertEquals("进口香蕉 1kg", detail.getRespProduct().name);
        // The cart badge is hidden while the cart is empty and shows the item count once something
        // is added.
        assertEquals(View.GONE, detail.findViewById(R.id.image_car).getVisibility()); // empty cart
        tap(detail.findViewById(R.id.tv_pay)); // one specification: straight into the cart
        await(() -> detail.findViewById(R.id.image_car).getVisibility() == View.VISIBLE);
        assertEquals("1", text(detail, R.id.image_car));
        assertEquals("加入购物车成功", ShadowToast.getTextOfLatestToast());
        // The product has a single specification, so that specification (S503) is the one stored.
        assertEquals("S503", cart().get(0).get("psid").getAsString());
    }

    @Test
    public void specDrawerAddsTheChosenSpecification() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProductDetailNewActivity detail = open(ProductDetailNewActivity.class, ProductDetailNewActivity.newIntent(from, "501", 0, ""));
        await(() -> detail.getRespProduct() != null);
        // Product 501 has two specifications, so the pay button only opens the drawer and the cart
        // stays empty.
        tap(detail.findViewById(R.id.tv_pay)); // two specifications: the spec drawer opens (not drawn here), nothing is added
        assertTrue(cart().isEmpty());
        ((GridView) detail.findViewById(R.id.grid_size)).performItemClick(null, 1, 0); // 10斤装
        // The count starts at 1 in the drawer, and one tap on add makes it 2, which is the
        // countnum checked below.
        tap(detail.findViewById(R.id.btn_size_add));
        tap(detail.findViewById(R.id.btn_size_confirm));
        await(() -> cart().size() == 1);
        assertEquals("S501B", cart().get(0).get("psid").getAsString());
        assertEquals("2", cart().get(0).get("countnum").getAsString());
    }

    /** The cart page with two of 501 and one of 503 in the cart, once both rows show. */
    private ShopCarActivity cartOf501And503() throws InterruptedException {
        // 501 is put in before 503, so cart().get(1) is the 503 row in the next test. The totals
        // also fix the unit prices: 503 costs 84.80 - 72.30 = 12.50, and 501 costs (72.30 - 12.50)
        // / 2 = 29.90.
        putInCart("501", "S501A", "2");
        putInCart("503", "S503", "1");
        // The test waits for both rows to show, because the cart loads after the screen opens.
        ShopCarActivity car = open(ShopCarActivity.class, ShopCarActivity.newIntent(RuntimeEnvironment.getApplication(), "page"));
        ListView list = (ListView) car.findViewById(R.id.list_shop_car);
        await(() -> rows(list) == 2);
        return car;
    }

    @Test
    public void cartChangesCountAndDeletes() throws InterruptedException {
        ShopCarActivity car = cartOf501And503();
        ListView list = (ListView) car.findViewById(R.id.list_shop_car);
        assertEquals("去结算(3)", text(car, R.id.tv_pay));
        assertEquals("合计:¥72.30", text(car, R.id.tv_pay_all));

        // Header count + 1 is the second data row, the 503 line; raising it to 2 adds 12.50 to the
        // total.
        tap(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.tv_sc_add)); // 503 to 2
        await(() -> "2".equals(cart().get(1).get("countnum").getAsString()));
        await(() -> "合计:¥84.80".equals(text(car, R.id.tv_pay_all)));

        // The long click at position 1 opens the cart dialog screen for the 501 row; deleting it
        // leaves only 503, with count 2.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        ShopCarDialogActivity dialog = next(car, ShopCarDialogActivity.class);
        dialog.onSCDel(null);
        await(() -> cart().size() == 1 && rows(list) == 1);
        assertEquals("503", cart().get(0).get("productId").getAsString());
        assertEquals("去结算(2)", text(car, R.id.tv_pay));
    }

    @Test
    public void cartCountChangesAfterABatchDelete() throws InterruptedException {
        ShopCarActivity car = cartOf501And503();
        ListView list = (ListView) car.findViewById(R.id.list_shop_car);
        // Unchecking 503 leaves only 501 checked, so the batch delete and its confirmation remove
        // just that row.
        tap(list.getAdapter().getView(list.getHeaderViewsCount() + 1, null, list).findViewById(R.id.cb_shop_car)); // 503 unchecked
        tap(car.findViewById(R.id.btn_sc_bat_del)); // deletes the checked 501
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> cart().size() == 1 && rows(list) == 1);

        // After the delete the 503 line is the only row, so it sits at the header count and is
        // cart().get(0) in the store.
        tap(list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.tv_sc_add)); // 503 to 2
        await(() -> "2".equals(cart().get(0).get("countnum").getAsString()));
    }

    @Test
    public void checkoutStoresAnOrderThatStaysUnpaid() throws InterruptedException {
        // Two of 503 at 12.50 each give the 25.00 order total.
        putInCart("503", "S503", "2");
        ShopCarActivity car = open(ShopCarActivity.class, ShopCarActivity.newIntent(RuntimeEnvironment.getApplication(), "page"));
        await(() -> rows((ListView) car.findViewById(R.id.list_shop_car)) == 1);
        tap(car.findViewById(R.id.tv_pay));
        OrderConfirmActivity confirm = next(car, OrderConfirmActivity.class);
        // the default address and the sum arrive in either order
        await(() -> "¥25.00".equals(text(confirm, R.id.txt_price_real)) && "张三".equals(text(confirm, R.id.txt_receiver_name)));

        tap(confirm.findViewById(R.id.btn_submit_order)); // Alipay, the default
        // peek leaves the intent queued for next to open the AliPay screen below.
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The newest order of user 10001 with status 1 and type 1 is taken as the one just
        // submitted.
        List<JsonObject> unpaid = server.store().where("orders", "userid", "10001", "orderStatus", "1", "orderType", "1");
        JsonObject order = unpaid.get(unpaid.size() - 1);
        assertEquals("25.00", order.get("totalAmount").getAsString());
        // Submitting the order empties the cart before payment starts.
        assertTrue(cart().isEmpty());
        AliPay pay = next(confirm, AliPay.class);
        await(pay::isFinishing);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // A failed payment finishes the AliPay screen with a toast and starts no result screen,
        // and the order keeps status 1.
        assertNull(shadowOf(pay).getNextStartedActivity()); // no payment result page
        assertEquals("1", order.get("orderStatus").getAsString());
    }

    @Test
    public void pointsExchange() throws InterruptedException {
        IntegralExchangeActivity mall = open(IntegralExchangeActivity.class, null);
        ListView list = (ListView) mall.findViewById(R.id.list_integral_exchange);
        await(() -> rows(list) == 1);
        // The row view is built with getView and clicked directly, with no item click on the list.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
        ProductDetailNewActivity detail = next(mall, ProductDetailNewActivity.class);
        await(() -> detail.getRespProduct() != null);
        assertEquals("601", detail.getRespProduct().id);
        tap(detail.findViewById(R.id.tv_pay));
        await(() -> shadowOf(detail).peekNextStartedActivity() != null);

        OrderConfirmActivity confirm = next(detail, OrderConfirmActivity.class);
        // The exchange needs 200 points, shown on the confirm screen, and the cash price is 0.00.
        assertEquals("200", text(confirm, R.id.txt_points));
        await(() -> "¥0.00".equals(text(confirm, R.id.txt_price_real)) && "张三".equals(text(confirm, R.id.txt_receiver_name)));
        tap(confirm.findViewById(R.id.btn_submit_order));
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // A points order skips Alipay and goes straight to the payment result screen.
        assertEquals(PayCallbackActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
        // After the exchange the store holds 1000 points for the user, and the type 4 order is
        // stored with status 2.
        assertEquals("1000", server.store().first("points", "userid", "10001").get("points").getAsString());
        assertEquals("2", server.store().where("orders", "userid", "10001", "orderType", "4").get(0).get("orderStatus").getAsString());

        // another one needs 200 points again, with only 100 left
        server.store().first("points", "userid", "10001").addProperty("points", "100");
        ProductDetailNewActivity again = open(ProductDetailNewActivity.class, ProductDetailNewActivity.newIntent(mall, "601", 2, null));
        await(() -> again.getRespProduct() != null);
        tap(again.findViewById(R.id.tv_pay));
        // With 100 points left, below the 200 needed, pay only shows the shortage toast and starts
        // no screen.
        await(() -> again.getString(R.string.integral_less_use).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void pointsMallLoadsMoreAfterAFailedFirstPage() throws InterruptedException {
        JsonArray secondPage = new JsonArray();
        // deepCopy keeps the reply's row separate from the store's own object.
        secondPage.add(server.store().first("exchangeProducts", "productId", "601").deepCopy());
        // Page "1" fails with code 01 and the message 服务繁忙; any other page returns the single
        // copied product and reports two pages.
        server.rest("productFront/getPointsProductList", req -> "1".equals(req.s("pageNo"))
                ? Backend.Reply.fail("01", "服务繁忙") : Backend.Reply.ok(secondPage).with("totalPages", 2));
        IntegralExchangeActivity mall = open(IntegralExchangeActivity.class, null);
        await(() -> "服务繁忙".equals(ShadowToast.getTextOfLatestToast()));
        // Loading more after the failed first page must still request a page and show its one row.
        mall.onLoadMore();
        ListView list = (ListView) mall.findViewById(R.id.list_integral_exchange);
        await(() -> rows(list) == 1);
    }

    @Test
    public void groupBuyDetailOrdersAtTheGroupPrice() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProductDetailNewActivity detail = open(ProductDetailNewActivity.class, ProductDetailNewActivity.newIntent(from, "505", 4, "G1"));
        await(() -> detail.getRespProduct() != null);
        assertTrue(detail.getRespProduct().isGroupBuying());
        assertEquals(detail.getString(R.string.group_buy_now), text(detail, R.id.tv_pay));
        // Group buying goes straight to order confirmation; the intent's "list" extra carries one
        // CarProduct at the group price of 79.00 with groupBuyId G1.
        tap(detail.findViewById(R.id.tv_pay));
        Intent toConfirm = shadowOf(detail).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        CarProduct line = ((List<CarProduct>) toConfirm.getSerializableExtra("list")).get(0);
        assertEquals("79.00", line.price);
        assertEquals("G1", line.groupBuyId);

        OrderConfirmActivity confirm = open(OrderConfirmActivity.class, toConfirm);
        await(() -> "¥79.00".equals(text(confirm, R.id.txt_price_real)) && "张三".equals(text(confirm, R.id.txt_receiver_name)));
        tap(confirm.findViewById(R.id.btn_submit_order));
        await(() -> shadowOf(confirm).peekNextStartedActivity() != null);
        // The stored unpaid order carries groupBuyId G1 and the group total, not a regular price.
        JsonObject order = server.store().where("orders", "userid", "10001", "groupBuyId", "G1", "orderStatus", "1").get(0);
        assertEquals("79.00", order.get("totalAmount").getAsString());
        assertEquals(AliPay.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lastAreaTabBeforeAnyProvinceKeepsTheProvinces() throws InterruptedException {
        EditReceiverInfoActivity edit = open(EditReceiverInfoActivity.class, EditReceiverInfoActivity.newIntent(
                Robolectric.buildActivity(Activity.class).setup().get()));
        // The area chooser is a dialog, taken from ShadowDialog, which lists one province first.
        tap(edit.findViewById(R.id.tv_er_area));
        android.app.Dialog chooser = ShadowDialog.getLatestDialog();
        ListView areas = (ListView) chooser.findViewById(R.id.area_list);
        await(() -> rows(areas) == 1);
        // Tapping the 请选择 tab before a province is picked keeps the province list and the dialog
        // open.
        tap(chooser.findViewById(R.id.comm)); // 请选择, before any province is picked
        assertEquals(1, rows(areas));
        assertTrue(chooser.isShowing());
    }

    @Test
    public void newDeliveryAddressBecomesTheDefault() throws InterruptedException {
        EditReceiverInfoActivity edit = open(EditReceiverInfoActivity.class, EditReceiverInfoActivity.newIntent(
                Robolectric.buildActivity(Activity.class).setup().get()));
        ((EditText) edit.findViewById(R.id.tv_er_name)).setText("李四");
        ((EditText) edit.findViewById(R.id.tv_er_tel)).setText("13900000002");
        tap(edit.findViewById(R.id.tv_er_area));
        ListView areas = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.area_list);
        await(() -> rows(areas) == 1);
        // Picking position 0 on each of the four levels walks 河北省, 石家庄市, 长安区 and 阳光小区; each click
        // replaces the list with the next level.
        for (int level = 0; level < 4; level++) { // 河北省, 石家庄市, 长安区, 阳光小区
            areas.performItemClick(null, 0, 0);
        }
        assertEquals("阳光小区", text(edit, R.id.tv_er_comm));
        ((EditText) edit.findViewById(R.id.tv_er_addr)).setText("2号楼202");
        ((android.widget.CheckBox) edit.findViewById(R.id.cb_set_default)).setChecked(true);
        // Save is called directly; the screen finishes once the address is stored.
        edit.onClickSaveAddr(null);
        await(edit::isFinishing);

        List<JsonObject> mine = server.store().where("addresses", "userid", "10001", "isDefault", "1");
        assertEquals(1, mine.size()); // the earlier default gave way
        assertEquals("1001", mine.get(0).get("comId").getAsString());
        assertEquals("2号楼202", mine.get(0).get("detailAdress").getAsString());
    }

    @Test
    public void productLinkWithoutData_opensTheDetailScreen() {
        // A VIEW intent for the product link carries no product extras; the detail screen must
        // stay open instead of finishing.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("smartcloud://product/detail"));
        link.setClass(RuntimeEnvironment.getApplication(), ProductDetailNewActivity.class);
        ProductDetailNewActivity detail = open(ProductDetailNewActivity.class, link);
        assertFalse(detail.isFinishing());
    }
}
