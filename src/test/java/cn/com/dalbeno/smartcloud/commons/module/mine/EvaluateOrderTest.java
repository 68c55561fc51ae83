/*
 * Evaluates a completed order from the order list and finds the text in My evaluations.
 * MineTestSupport.loggedIn provides the Backend, and pumpUntil waits for conditions that depend on
 * replies. The path runs from OrderActivity's completed tab (order O2002) to EvaluateActivity,
 * through a rejected empty submit and a filled one, then to EvaluateOkActivity and
 * MyEvalueationActivity. Each screen is built from the intent the one before it started.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;

import com.google.gson.JsonObject;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** A completed order evaluated from the order list: stored per product, the order marked, shown in My evaluations. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateOrderTest {

    @Test
    public void completedOrderIsEvaluatedAndListed() throws Exception {
        Backend backend = MineTestSupport.loggedIn();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, OrderActivity.newIntent(caller, "1")).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.list_order);
        orders.findViewById(R.id.rb_order_over).performClick(); // 已完成: O2002
        // Exactly one data row is expected after headers and footers are removed: the completed
        // order O2002.
        pumpUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.btn_item_evaluate).performClick();
        Intent toEvaluate = shadowOf(orders).getNextStartedActivity();
        EvaluateActivity evaluate = Robolectric.buildActivity(EvaluateActivity.class, toEvaluate).setup().get();

        // Submitting with nothing rated shows a toast asking for the product evaluation and does
        // not finish the screen.
        evaluate.findViewById(R.id.btn_commit_evaluate).performClick(); // nothing filled in
        assertEquals("请补全商品评价!", ShadowToast.getTextOfLatestToast());

        ListView products = (ListView) evaluate.findViewById(R.id.list_evaluate_product);
        // The product rating and comment are set on row 0's view; the stored score of 4 below
        // comes from this rating.
        View row = products.getAdapter().getView(0, null, products);
        ((RatingBar) row.findViewById(R.id.rating_pe)).setRating(4);
        ((EditText) row.findViewById(R.id.edt_pe_comment)).setText("鸡蛋个头大");
        // The speed, attitude and match ratings get 5 each, so every field is filled before the
        // second submit.
        for (int id : new int[]{R.id.rating_speed, R.id.rating_attitude, R.id.rating_match}) {
            ((RatingBar) evaluate.findViewById(id)).setRating(5);
        }
        evaluate.findViewById(R.id.btn_commit_evaluate).performClick();
        pumpUntil(evaluate::isFinishing);
        assertEquals(evaluate.getString(R.string.evaluate_success), ShadowToast.getTextOfLatestToast());
        // A successful submit marks O2002 with commentStatus 1 and stores one evaluation for it,
        // with the product score as the string "4".
        assertEquals("1", backend.store().first("orders", "orderId", "O2002").get("commentStatus").getAsString());
        List<JsonObject> stored = backend.store().where("evaluations", "orderid", "O2002");
        assertEquals(1, stored.size());
        assertEquals("4", stored.get(0).get("score").getAsString());

        EvaluateOkActivity ok = Robolectric.buildActivity(EvaluateOkActivity.class, shadowOf(evaluate).getNextStartedActivity()).setup().get();
        // Calling onClickSee directly starts My evaluations, which is then built from that intent.
        ok.onClickSee(null);
        MyEvalueationActivity mine = Robolectric.buildActivity(MyEvalueationActivity.class, shadowOf(ok).getNextStartedActivity()).setup().get();
        ListView evaluations = (ListView) mine.findViewById(R.id.list_myevaluate);
        // The list shows an existing evaluation first and then the new comment, so the joined text
        // is 很新鲜,鸡蛋个头大.
        pumpUntil(() -> "很新鲜,鸡蛋个头大".equals(shown(evaluations)));
    }

    /** The evaluation texts the list shows. */
    private static String shown(ListView list) {
        StringBuilder shown = new StringBuilder();
        // Reads the data rows between headers and footers, building each row view fresh with
        // getView so the text comes from the adapter's data.
        for (int i = list.getHeaderViewsCount(); list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            shown.append(shown.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.txt_evalueate)).getText());
        }
        return shown.toString();
    }
}
