/*
 * Drives the login, history-picker, registration, quick-login and password-reset screens through
 * their widgets against the Backend server. It checks what ends up in the shared preferences, the
 * server's store and the EventBus. Helpers type text, tap only clickable views and then drain the
 * main looper, open the activity a screen started, and poll with await for asynchronous results.
 * Each test starts with a reset server, a logged-out user and no saved history. A LoginEvents
 * subscriber registered on the default EventBus records the last login response and is
 * unregistered after each test.
 */
package cn.com.dalbeno.smartcloud.commons.module.account;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.Account;
import cn.com.dalbeno.smartcloud.commons.entity.HistoryAccounts;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.widget.LoadingView;

import com.google.gson.JsonObject;

import de.greenrobot.event.EventBus;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** The account screens driven as a user does, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The seeded account's phone; the tests expect it to log in with password 123456 and to map to
     * user id 10001.
     */
    private static final String PHONE = "13800000001";
    private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";

    /**
     * Assigned fresh in each setUp and used to read SMS codes and stored rows.
     */
    private Backend server;
    /**
     * A single final instance, so tearDown unregisters the same object that setUp registered.
     */
    private final LoginEvents events = new LoginEvents();

    /** Stands for a screen that waits for the login event. */
    public static class LoginEvents {
        /**
         * Null until a login response is posted; tests read it afterwards to compare the user id
         * or phone.
         */
        RespUserLogin last;

        /**
         * The greenrobot EventBus delivers to public methods named onEvent by parameter type, so
         * only RespUserLogin posts land here.
         */
        public void onEvent(RespUserLogin event) {
            last = event;
        }
    }

    @Before
    public void setUp() {
        server = Backend.startAndProxy();
        // Reset drops rows added by earlier tests, such as users created by register, so phone
        // lookups start from the seed.
        server.reset();
        // the preferences are a process-wide singleton that outlives each test's application
        prefs().setUserId("");
        // With history cleared, passwordLogin can assert that a failed login saved nothing.
        prefs().setHistoryAccounts(null);
        // Registered after the preferences are cleared, so any event it records comes from this
        // test's own screens.
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        // The default EventBus lives for the whole process, so a subscriber left registered would
        // keep collecting events in later tests.
        EventBus.getDefault().unregister(events);
    }

    private static PreferencesManager prefs() {
        return MainApplication.getPreferenceManager();
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A null intent lets Robolectric build a default one for the activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** A finger tap: only a clickable view reacts. */
    private static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        // Skipping a non-clickable view is how a disabled button is honoured, which lets
        // passwordLogin show that an empty password sends nothing.
        if (v.isClickable()) {
            v.performClick();
        }
        // Idling the main looper runs the work that the click posted, so the screen has reacted
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The screen that the activity started next, opened. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // The started intent is consumed here, and the class-name check fails the test if a
        // different screen was launched.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private JsonObject user(String phone) {
        // Used to inspect the row that registration or password setting created on the server for
        // a phone.
        return server.store().first("users", "mtelephone", phone);
    }

    private static LoginActivity loginWith(String phone, String pwd) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_account, phone);
        type(login, R.id.edt_pwd, pwd);
        // The toast count is taken before the tap, so the wait below ends only on a new toast and
        // not on one from an earlier attempt.
        int toasts = ShadowToast.shownToastCount();
        tap(login, R.id.btn_login);
        // Either outcome ends the wait: success finishes the activity, while failure shows a
        // toast. The caller then asserts which one happened.
        await(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    @Test
    public void passwordLogin() throws InterruptedException {
        // an empty password: the button stays grey and nothing is sent
        LoginActivity login = open(LoginActivity.class, null);
        type(login, R.id.edt_account, PHONE);
        // With only the account typed, the button is not clickable, so tap does nothing and no
        // toast appears.
        tap(login, R.id.btn_login);
        assertFalse(login.findViewById(R.id.btn_login).isClickable());
        assertNull(toast());

        // a wrong password: the server's message, nothing stored
        login = loginWith(PHONE, "999999");
        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(prefs().isLogin());
        assertNull(prefs().getHistoryAccounts());

        // The correct password finishes the screen with RESULT_OK, stores the user, and saves the
        // phone and the typed password into history.
        login = loginWith(PHONE, "123456");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertTrue(prefs().isLogin());
        assertEquals("10001", prefs().getUserId());
        assertEquals("阿三", prefs().getUserInfo().nickname);
        Account account = prefs().getHistoryAccounts().accounts.get(0);
        assertEquals(PHONE, account.uname);
        assertEquals("123456", account.pwd);
        // The login response also reached EventBus subscribers, carrying the same user id.
        assertEquals("10001", events.last.userid);
    }

    @Test
    public void historyPickerFillsAnEarlierAccount() {
        HistoryAccounts history = new HistoryAccounts();
        history.accounts = new ArrayList<>();
        history.accounts.add(new Account("10001", PHONE, "123456", "", PHONE, 1000));
        history.accounts.add(new Account("10002", "13800000002", "654321", "", "13800000002", 2000));
        prefs().setHistoryAccounts(history);

        // The history is written before the screen opens, so the picker reads these two accounts.
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.cb_account).performClick();
        // The popup is not in the activity's view tree, so it is fetched as the application's
        // latest popup window.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ListView list = (ListView) window.getContentView().findViewById(R.id.list_window);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1); // newest first: the earlier account is second
        assertEquals(PHONE, ((EditText) login.findViewById(R.id.edt_account)).getText().toString());
        assertEquals("123456", ((EditText) login.findViewById(R.id.edt_pwd)).getText().toString());
        // Choosing an entry fills both fields and also dismisses the popup.
        assertFalse(window.isShowing());
    }

    @Test
    public void register() throws InterruptedException {
        // A number absent from the seed, so this run creates a new user.
        String phone = "13900000009";
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tv_login_register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);

        type(reg, R.id.edt_r_input_phone, phone);
        // With the declaration unchecked, pressing the button only toasts; lastCode staying null
        // shows that no SMS was requested.
        tap(reg, R.id.btn_resetpwd);
        assertEquals(reg.getString(R.string.check_declare), toast());
        assertNull(server.sms().lastCode(phone));

        reg.findViewById(R.id.txt_declare).performClick();
        DeclareActivity declare = next(reg, DeclareActivity.class);
        // Opening and closing the declaration screen does not tick the box; it is clicked
        // separately before the retry.
        declare.findViewById(R.id.backfront).performClick();
        assertTrue(declare.isFinishing());
        reg.findViewById(R.id.check_declare).performClick();
        tap(reg, R.id.btn_resetpwd);
        // The same btn_resetpwd button advances each step: the code request reveals layout_verify,
        // the code check reveals lay_reset, and the passwords finish the screen.
        await(() -> reg.findViewById(R.id.layout_verify).getVisibility() == View.VISIBLE);

        // The code is read from the server's SMS record, so the test types exactly what was sent.
        type(reg, R.id.edt_register_verify, server.sms().lastCode(phone));
        tap(reg, R.id.btn_resetpwd);
        await(() -> reg.findViewById(R.id.lay_reset).getVisibility() == View.VISIBLE);

        type(reg, R.id.edt_register_pwd, "abc123");
        type(reg, R.id.edt_register_repwd, "abc123");
        tap(reg, R.id.btn_resetpwd);
        await(reg::isFinishing);

        JsonObject created = user(phone);
        assertEquals("e9a5b934db6905019371cfe0d9a9ede8", created.get("password").getAsString());
        // The new row's server id is also what the app now holds as the logged-in user.
        assertEquals(created.get("userid").getAsString(), prefs().getUserId());
        assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
        assertEquals(phone, events.last.mtelephone);
    }

    @Test
    public void registerCodeReplyThatIsNotJsonEndsTheWait() throws InterruptedException {
        // The verify endpoint is replaced for this test. Its reply passes through Backend.des with
        // Backend.KEY like a normal reply, but the text is HTML rather than JSON.
        server.prefix("/zhsq/muserFront/getVerify", ex -> {
            byte[] body = Backend.des(true, Backend.KEY, "<html>busy</html>").getBytes(StandardCharsets.UTF_8);
            // The declared length equals the byte count, and closing the response stream in
            // try-with-resources completes the exchange.
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        });
        RegisterActivity reg = open(RegisterActivity.class, null);
        type(reg, R.id.edt_r_input_phone, "13900000007");
        reg.findViewById(R.id.check_declare).performClick();
        int toasts = ShadowToast.shownToastCount();
        tap(reg, R.id.btn_resetpwd);
        // The wait ends on the parse-failure toast, counted from the snapshot taken just before
        // the tap.
        await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("数据解析失败", toast());
        // Every LoadingView among the content's direct children must be GONE, showing that the
        // failure hid the loading overlay. If none is present, the loop asserts nothing.
        ViewGroup content = (ViewGroup) reg.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof LoadingView) {
                assertEquals(View.GONE, content.getChildAt(i).getVisibility());
            }
        }
        // The form stays on the phone step, so the user can try again.
        assertEquals(View.VISIBLE, reg.findViewById(R.id.layout_phone).getVisibility());
    }

    /**
     * Requests a code, waits for the code field to appear, types the code the server recorded and
     * presses login. It returns without waiting, because known and new numbers end differently.
     */
    private FasterLoginActivity quickCode(String phone) throws InterruptedException {
        FasterLoginActivity fast = open(FasterLoginActivity.class, null);
        type(fast, R.id.edt_fast_phone, phone);
        tap(fast, R.id.btn_get_fast_code);
        await(() -> fast.findViewById(R.id.edt_fast_code).getVisibility() == View.VISIBLE);
        type(fast, R.id.edt_fast_code, server.sms().lastCode(phone));
        tap(fast, R.id.btn_fast);
        return fast;
    }

    @Test
    public void quickLogin() throws InterruptedException {
        FasterLoginActivity fast = quickCode(PHONE);
        // A phone already on the server logs straight in and the screen finishes with RESULT_OK.
        await(fast::isFinishing);
        assertEquals("10001", prefs().getUserId());
        assertEquals(Activity.RESULT_OK, shadowOf(fast).getResultCode());

        // An unknown number does not finish the screen; the screen starts SettingPwdActivity for a
        // result, with the phone in the "mobile" extra.
        String phone = "13900000008";
        FasterLoginActivity fresh = quickCode(phone);
        await(() -> shadowOf(fresh).peekNextStartedActivityForResult() != null);
        // The intent is kept so it can open the password screen and later carry that screen's
        // result back.
        Intent toSet = shadowOf(fresh).getNextStartedActivityForResult().intent;
        assertEquals(phone, toSet.getStringExtra("mobile"));
        SettingPwdActivity set = open(SettingPwdActivity.class, toSet);
        type(set, R.id.edt_register_pwd, "qwe789");
        type(set, R.id.edt_register_repwd, "qwe789");
        tap(set, R.id.btn_resetpwd);
        await(set::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        assertNotNull(user(phone));
        assertEquals(user(phone).get("userid").getAsString(), prefs().getUserId());

        // Robolectric does not route the result between activities, so receiveResult hands
        // RESULT_OK back; the quick-login screen then finishes.
        shadowOf(fresh).receiveResult(toSet, Activity.RESULT_OK, null);
        assertTrue(fresh.isFinishing());
    }

    @Test
    public void resetPassword() throws InterruptedException {
        ResetPwdActivity reset = open(ResetPwdActivity.class, null);
        type(reset, R.id.edt_verify_phone, PHONE);
        tap(reset, R.id.btn_get_verify);
        // The code field appears only after the server has accepted the code request.
        await(() -> reset.findViewById(R.id.edt_verify_code).getVisibility() == View.VISIBLE);
        type(reset, R.id.edt_verify_code, server.sms().lastCode(PHONE));
        tap(reset, R.id.btn_resetpwd);
        await(() -> reset.findViewById(R.id.lay_reset).getVisibility() == View.VISIBLE);
        type(reset, R.id.edt_setpwd, "newpw1");
        type(reset, R.id.edt_confirmpwd, "newpw1");
        tap(reset, R.id.btn_resetpwd);
        await(reset::isFinishing);
        assertEquals("重置成功", toast());
        // A successful reset does not log the user in.
        assertFalse(prefs().isLogin());

        // The old password now fails and the new one succeeds, which shows the server stored the
        // change.
        assertFalse(loginWith(PHONE, "123456").isFinishing());
        assertTrue(loginWith(PHONE, "newpw1").isFinishing());
        assertEquals("10001", prefs().getUserId());
    }
}
