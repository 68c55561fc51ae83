/*
 * Tests the pages behind the mine menu: profile editing, password change with logout and re-login,
 * points records and rules, exchange products, collections and comments, the hotline, push and
 * feedback settings, and paging of collected news. Each test resets the backend for user 10001 and
 * drives the activities through their views. It waits on the main looper until the backend's store
 * or the UI reflects the reply. Helpers build activities from intents, fill text fields and
 * perform a full login through the login screen.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.pumpUntil;
import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.rows;
import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.confirm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.CommentEntity;
import cn.com.dalbeno.smartcloud.commons.entity.Integral;
import cn.com.dalbeno.smartcloud.commons.entity.MyCollectEntity;
import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewActivity;
import cn.com.dalbeno.smartcloud.commons.widget.SwitchView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;
import standin.server.Store;

/** The mine screens behind MineFragment's rows show the user's data from the server. */
@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {

    /**
     * Builds and sets up the activity. A null intent gives the activity a default launch intent.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * A bare running activity whose only use is as the context for the pages' newIntent factories.
     */
    private static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Logs in through the real login screen with a fixed account and the given password. The
     * result is read from the preferences, so a failed login returns false instead of throwing.
     */
    private static boolean logIn(String pwd) throws InterruptedException {
        LoginActivity login = start(LoginActivity.class, null);
        type(login, R.id.edt_account, "13800000001");
        type(login, R.id.edt_pwd, pwd);
        // The toast count is taken before the click, so the wait can tell a new error toast from
        // older ones.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.btn_login).performClick();
        // Ends either on success, when the login screen finishes, or on failure, when a new toast
        // appears.
        pumpUntil(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return MainApplication.getPreferenceManager().isLogin();
    }

    @Test
    public void profile_editNick_changePassword_logOut_logInWithTheNewOne() throws Exception {
        Backend backend = MineTestSupport.loggedIn();
        // The seeded password is "123456". The login must succeed before the profile can be
        // edited.
        assertTrue(logIn("123456"));
        ProfileActivity profile = start(ProfileActivity.class, null);
        profile.onClickNick(null);
        // The nickname editor is opened from the intent the profile page just started.
        FixProfileActivity fix = start(FixProfileActivity.class, shadowOf(profile).getNextStartedActivity());
        type(fix, R.id.edt_fix_text, "三哥");
        fix.onOptionText(null);
        pumpUntil(fix::isFinishing);
        // The profile page shows the new nickname after the editor finishes, and the server stores
        // it too.
        assertEquals("三哥", ((TextView) profile.findViewById(R.id.tv_p_nick)).getText().toString());
        assertEquals("三哥", Store.text(backend.store().first("users", "userid", "10001"), "nickname"));
        // Saving the nickname must leave the stored avatar URL unchanged.
        assertEquals("http://server.example/files/head.png", Store.text(backend.store().first("users", "userid", "10001"), "head"));

        profile.onClickPwd(null);
        ModifyPwdActivity pwd = start(ModifyPwdActivity.class, shadowOf(profile).getNextStartedActivity());
        type(pwd, R.id.edit_modify_oldpwd, "123456");
        type(pwd, R.id.edit_modify_newpwd, "654321");
        type(pwd, R.id.edit_modify_newpwda, "654321");
        pwd.findViewById(R.id.btn_modifypwd).performClick();
        pumpUntil(pwd::isFinishing);

        // Logging out clears both the login flag and the cached profile.
        profile.onClickLogout(null);
        assertFalse(MainApplication.getPreferenceManager().isLogin());
        assertNull(MainApplication.getPreferenceManager().getUserInfo());
        // After the change the old password must be rejected and the new one accepted.
        assertFalse(logIn("123456"));
        assertTrue(logIn("654321"));
    }

    @Test
    public void pointsRecords_byTab_andTheRule() throws Exception {
        MineTestSupport.loggedIn();
        IntegralActivity activity = start(IntegralActivity.class, IntegralActivity.newIntent(caller()));
        ListView list = (ListView) activity.findViewById(R.id.list_integral);
        // The default tab shows all three seeded point records. The expense tab below narrows them
        // to one.
        pumpUntil(() -> rows(list, Integral.class).size() == 3);

        activity.findViewById(R.id.rb_integral_right).performClick(); // 支出
        pumpUntil(() -> rows(list, Integral.class).size() == 1);
        assertEquals("积分兑换", rows(list, Integral.class).get(0).getTypeStr());

        // The rule page opens only after the rule has arrived from the server, so the list waits
        // above also cover its load.
        activity.onOptionText(null); // 规则, once the rule has arrived
        Intent rule = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), rule.getComponent().getClassName());
    }

    @Test
    public void myPoints_showsTheExchangeProducts() throws Exception {
        // The expected product count is read from the seed data of community 1001 rather than
        // fixed. offered > 0 keeps an empty table from passing the test.
        int offered = MineTestSupport.loggedIn().store().where("exchangeProducts", "comid", "1001").size();
        MyPointsActivity activity = start(MyPointsActivity.class, MyPointsActivity.newIntent(caller(), "1200"));
        GridView grid = (GridView) activity.findViewById(R.id.grid_exchange_product);
        pumpUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == offered && offered > 0);
    }

    @Test
    public void collectionsAndComments_listTheUsersOwn_deleteACollect() throws Exception {
        Backend backend = MineTestSupport.loggedIn();
        CollectionActivity collection = start(CollectionActivity.class, CollectionActivity.newIntent(caller()));
        ListView goods = (ListView) collection.findViewById(R.id.list_collect);
        pumpUntil(() -> rows(goods, MyCollectEntity.class).size() == 1);
        assertEquals("红富士苹果 5斤", rows(goods, MyCollectEntity.class).get(0).getName());
        // One tap on the option text enters edit mode and shows the edit bar holding the batch
        // delete button.
        collection.onOptionText(null); // 编辑 → the rows' boxes and 删除 show at the first tap
        assertEquals(View.VISIBLE, collection.findViewById(R.id.lay_car_edit).getVisibility());
        collection.findViewById(R.id.btn_sc_bat_del).performClick();
        confirm();
        pumpUntil(() -> collection.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        // The only collected item of the user must be deleted on the server, not just hidden.
        assertNull(backend.store().first("collects", "userid", "10001"));

        CommentActivity comments = start(CommentActivity.class, CommentActivity.newIntent(caller()));
        ListView list = (ListView) comments.findViewById(R.id.list_recommend);
        // The default comment tab lists only comment c1, and the send tab below lists only c2.
        pumpUntil(() -> rows(list, CommentEntity.class).size() == 1 && "c1".equals(rows(list, CommentEntity.class).get(0).id));
        comments.findViewById(R.id.rb_send).performClick();
        pumpUntil(() -> rows(list, CommentEntity.class).size() == 1 && "c2".equals(rows(list, CommentEntity.class).get(0).id));
    }

    @Test
    public void hotline_pushSwitch_feedback() throws Exception {
        Backend backend = MineTestSupport.loggedIn();
        ServiceLineActivity line = start(ServiceLineActivity.class, ServiceLineActivity.newIntent(caller()));
        TextView number = (TextView) line.findViewById(R.id.tv_hot_line);
        // The number is read from the property info the server returns for the community.
        pumpUntil(() -> number.getText().toString().contains("0311-1234567"));

        SettingActivity setting = start(SettingActivity.class, SettingActivity.newItent(caller()));
        SwitchView push = (SwitchView) setting.findViewById(R.id.switch_push_shack);
        // Waits until the switch shows the push state loaded for the user as on. The tap below
        // then writes a switch row to the server.
        pumpUntil(push::isOpened);
        push.performClick();
        // After the tap the server holds a switch row for the user with status "1".
        pumpUntil(() -> backend.store().first("pushSwitches", "userId", "10001") != null);
        assertEquals("1", Store.text(backend.store().first("pushSwitches", "userId", "10001"), "switchStatus"));

        setting.findViewById(R.id.tv_feedback).performClick();
        FeedBackActivity feedback = start(FeedBackActivity.class, shadowOf(setting).getNextStartedActivity());
        type(feedback, R.id.edit_feedback, "电梯有异响");
        feedback.findViewById(R.id.btn_feedback).performClick();
        pumpUntil(feedback::isFinishing);
        // The feedback text typed in the form must reach the server unchanged.
        assertEquals("电梯有异响", Store.text(backend.store().first("feedbacks", "userid", "10001"), "content"));
    }

    @Test
    public void collectedNews_secondPage_addsOnlyItsOwnRows() throws Exception {
        Backend backend = MineTestSupport.loggedIn();
        // Eleven more rows plus the one seeded row give twelve collected news: a page of ten and
        // then two.
        for (int i = 0; i < 11; i++) { // with the seeded one, 12 collected news: 10 on page 1, 2 on page 2
            JsonObject row = new JsonObject();
            row.addProperty("userid", "10001");
            row.addProperty("newsId", "701");
            backend.store().table("newsCollects").add(row);
        }
        CollectionActivity collection = start(CollectionActivity.class, CollectionActivity.newIntent(caller()));
        ListView list = (ListView) collection.findViewById(R.id.list_collect);
        pumpUntil(() -> rows(list, MyCollectEntity.class).size() == 1);
        collection.findViewById(R.id.rb_recommend).performClick();
        // The news tab's first page fills ten rows.
        pumpUntil(() -> rows(list, RecommendNewsItem.class).size() == 10);
        collection.onLoadMore();
        // Waits for at least twelve rows, so a second page that appends twenty would also end the
        // wait. The exact assertion below then catches rows added twice.
        pumpUntil(() -> rows(list, RecommendNewsItem.class).size() >= 12);
        assertEquals(12, rows(list, RecommendNewsItem.class).size());
    }

    @Test
    public void hotline_emptyPropertyList_showsNoInformation() throws Exception {
        Backend backend = MineTestSupport.loggedIn();
        // Replaces the property-info endpoint with an empty JSON array, so the page has no number
        // to show.
        backend.rest("mpropertyFront/getPropertyInfo", req -> Backend.Reply.ok(new JsonArray()));
        ServiceLineActivity line = start(ServiceLineActivity.class, ServiceLineActivity.newIntent(caller()));
        TextView number = (TextView) line.findViewById(R.id.tv_hot_line);
        pumpUntil(() -> number.getText().toString().contains("暂无信息"));
        // With no number the call button must not be clickable.
        assertFalse(line.findViewById(R.id.btn_hot_line).isClickable());
    }
}
