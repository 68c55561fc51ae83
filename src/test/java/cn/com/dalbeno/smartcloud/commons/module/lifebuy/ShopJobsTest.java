/*
 * Drives the shop screens under Robolectric against a Backend, with user 10001 in community 1001
 * written into the shared preferences before every test. Each test moves from screen to screen the
 * way a user does. It builds the next activity from the intent the previous one started, and
 * checks that intent's target class in open. tap clicks and then drains the main looper. rows,
 * names and questions read what a list's adapter holds at that moment, and await conditions built
 * on them cover the replies that arrive later. Between steps some tests edit the Backend's store
 * so that the next request sees different data.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ProductEvaluateEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ProductListEntity;
import cn.com.dalbeno.smartcloud.commons.module.mine.ConsultManageActivity;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** Shop jobs from the shop tab and the product screens: search and sort, the group-buy banner, asking the merchant, a product's evaluations. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {

    /**
     * Assigned again in setUp for every test; the tests also read and edit its store directly.
     */
    private Backend server;

    @Before
    public void setUp() {
        // reset runs before every test, so each test starts from whatever reset leaves, not from
        // store edits an earlier test made, such as the salesnum change or a stored question.
        server = Backend.startAndProxy();
        server.reset();
        // These preferences identify the caller in requests; the consult test swaps the user id to
        // 99999 and back to 10001 to get a refusal and then a success.
        PreferencesManager prefs = MainApplication.getPreferenceManager();
        prefs.setUserId("10001");
        prefs.setComid("1001");
        prefs.setComNmae("阳光小区");
    }

    /**
     * The intent must be non-null and carry a component. Comparing class names first makes a
     * navigation to the wrong screen fail as an assertion rather than by building the wrong
     * activity.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Hosts the shop fragment in a bare FragmentActivity; commitNow makes the fragment's views
     * findable on the host as soon as this returns.
     */
    private static FragmentActivity shopTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PersonnalTailorNewFragment()).commitNow();
        return host;
    }

    /**
     * Idling the main looper runs whatever the click posted, so the next statement sees its
     * effect, such as a toast or a started intent.
     */
    private static void tap(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only adapter items of the given type, so header or footer items of other types are
     * skipped. A missing adapter gives an empty list. For example, items [header,
     * ProductListEntity A, ProductListEntity B] give [A, B].
     */
    private static <T> List<T> rows(ListView list, Class<T> type) {
        List<T> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                rows.add(type.cast(adapter.getItem(i)));
            }
        }
        return rows;
    }

    /**
     * Comma-joined product names in adapter order; an empty list gives "", which matches none of
     * the expected strings.
     */
    private static String names(ListView list) {
        StringBuilder names = new StringBuilder();
        for (ProductListEntity p : rows(list, ProductListEntity.class)) {
            names.append(names.length() == 0 ? "" : ",").append(p.productName);
        }
        return names.toString();
    }

    /** The questions the consult list shows. */
    private static String questions(ListView list) {
        StringBuilder shown = new StringBuilder();
        // Counts from the first data row up to the last row before the footers. Each row view is
        // built fresh by getView with no convertView, so the text comes from the adapter's current
        // data, not from what is drawn.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.append(shown.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.text_consult_quest)).getText());
        }
        return shown.toString();
    }

    @Test
    public void searchFindsByNameAndSorts() throws InterruptedException {
        FragmentActivity tab = shopTab();
        tap(tab.findViewById(R.id.layout_search_product));
        ProductActivity search = open(ProductActivity.class, shadowOf(tab).getNextStartedActivity());
        // With the search field empty, the tap produces the empty-search toast.
        tap(search.findViewById(R.id.rv_search)); // nothing typed
        assertEquals(search.getString(R.string.toast_search_null_txt), ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.edt_search)).setText("两人团");
        tap(search.findViewById(R.id.rv_search));
        ListView list = (ListView) search.findViewById(R.id.list_product);
        // await is handed a condition on the list's contents because the search results arrive
        // after the tap returns.
        await(() -> "两人团·橄榄油 1L,两人团·上门保洁 2小时".equals(names(list)));
        // The first price tap orders by price ascending and the second reverses it, so the two
        // expected orders are mirror images.
        tap(search.findViewById(R.id.layout_price)); // price up
        await(() -> "两人团·上门保洁 2小时,两人团·橄榄油 1L".equals(names(list)));
        tap(search.findViewById(R.id.layout_price)); // price down
        await(() -> "两人团·橄榄油 1L,两人团·上门保洁 2小时".equals(names(list)));
        // The store is edited before the sales tap, so the sort request issued by that tap sees
        // salesnum 30 for product 701.
        server.store().first("products", "productId", "701").addProperty("salesnum", "30");
        tap(search.findViewById(R.id.txt_sale)); // best sellers first
        await(() -> "两人团·上门保洁 2小时,两人团·橄榄油 1L".equals(names(list)));
    }

    @Test
    public void shopTabShowsTheRunningGroupBuy() throws InterruptedException {
        FragmentActivity tab = shopTab();
        TextView tip = (TextView) tab.findViewById(R.id.tv_group_buy_tip);
        // The tip is only checked once it becomes visible, which marks the group-buy reply as
        // handled.
        await(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(tab.getString(R.string.distance_over), tip.getText().toString());
        tap(tab.findViewById(R.id.image_recommend_group));
        ProductDetailNewActivity detail = open(ProductDetailNewActivity.class, shadowOf(tab).getNextStartedActivity());
        // The detail screen loads its product after it opens, so getRespProduct stays null until
        // the reply lands.
        await(() -> detail.getRespProduct() != null);
        assertTrue(detail.getRespProduct().isGroupBuying());
        assertEquals("两人团·橄榄油 1L", detail.getRespProduct().name);
    }

    @Test
    public void questionToTheMerchantIsListedInMyConsultations() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        AppointmentProductDetailActivity detail = open(AppointmentProductDetailActivity.class,
                AppointmentProductDetailActivity.newIntent(from, "702", "3"));
        // Waiting for the 已预约 text ensures the appointment detail has loaded before the question
        // entry is tapped.
        await(() -> ((TextView) detail.findViewById(R.id.appointed_count)).getText().toString().startsWith("已预约"));
        tap(detail.findViewById(R.id.layout_appoint_question));
        ProductAppointmentSendQuestionActivity ask = open(ProductAppointmentSendQuestionActivity.class,
                shadowOf(detail).getNextStartedActivity());
        ((EditText) ask.findViewById(R.id.content_et)).setText("油烟机能洗吗?");
        // A user id the server does not know makes the publish request fail with 请先登录.
        MainApplication.getPreferenceManager().setUserId("99999"); // nobody: the server refuses
        tap(ask.findViewById(R.id.btn_publish));
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the publish button stays enabled, so the same screen can send again.
        assertTrue(ask.findViewById(R.id.btn_publish).isEnabled());

        MainApplication.getPreferenceManager().setUserId("10001");
        tap(ask.findViewById(R.id.btn_publish));
        // A successful publish finishes the ask screen; the stored question then carries the
        // product name of item 702.
        await(ask::isFinishing);
        JsonObject stored = server.store().first("questions", "chatContents", "油烟机能洗吗?");
        assertEquals("家电清洗咨询", stored.get("productName").getAsString());

        ConsultManageActivity mine = Robolectric.buildActivity(ConsultManageActivity.class, ConsultManageActivity.newIntent(from)).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.list_concultmanager);
        // The consult list first shows only the replied question; tapping the unhandled tab
        // switches to the two open ones, including the one just sent.
        await(() -> questions(list).equals("周末可以上门吗?")); // the replied one
        tap(mine.findViewById(R.id.tv_consult_noresult)); // 未处理
        await(() -> questions(list).equals("空调清洗多久?,油烟机能洗吗?"));
    }

    @Test
    public void evaluateTabListsTheProductsEvaluations() throws InterruptedException {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ProductDetailNewActivity detail = open(ProductDetailNewActivity.class, ProductDetailNewActivity.newIntent(from, "501", 0, ""));
        tap(detail.findViewById(R.id.text_evaluate));
        // The evaluate list view exists only after the tab is tapped, so the test waits for it
        // before casting.
        await(() -> detail.findViewById(R.id.list_evaluate) != null);
        ListView list = (ListView) detail.findViewById(R.id.list_evaluate);
        await(() -> rows(list, ProductEvaluateEntity.class).size() == 1);
        assertEquals("苹果很脆", rows(list, ProductEvaluateEntity.class).get(0).content);
        assertEquals(View.GONE, detail.findViewById(R.id.view_no_data).getVisibility());

        // Product 503 has no evaluations, so its tab shows the no-data view instead of rows.
        ProductDetailNewActivity other = open(ProductDetailNewActivity.class, ProductDetailNewActivity.newIntent(from, "503", 0, ""));
        tap(other.findViewById(R.id.text_evaluate));
        await(() -> other.findViewById(R.id.view_no_data) != null && other.findViewById(R.id.view_no_data).getVisibility() == View.VISIBLE);
    }
}
