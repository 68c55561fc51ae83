/*
 * Checks the account screens against the backend: a three-screen registration chained through the
 * Intents each screen starts, a password reset, and a code request that the server stalls.
 * Captchas are not taken from a fixture. They are read back from the oldCaptchas table, where the
 * backend recorded the code it issued. Success is judged in the store, where the oldUsers row must
 * end with MD5Util's encoding of the new password.
 */
package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static cn.com.dalbeno.a.activities.OldAppSteps.type;
import static cn.com.dalbeno.a.activities.OldAppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;
import standin.server.Store;

/** The older generation's account jobs: register with the captcha the server sent, and reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class OldAccountTest {

    private Store store;

    @Before
    public void server() {
        Backend backend = Backend.startAndProxy();
        // Reseeds the tables so the seeded owner's phone 13900000001 exists for the reset tests.
        backend.reset();
        store = backend.store();
    }

    /**
     * Reads the captcha recorded for the phone. Call it only after the code request has been
     * waited for (next or until), so the row exists.
     */
    private String captchaSentTo(String phone) {
        return Store.text(store.first("oldCaptchas", "telephone", phone), "captcha");
    }

    @Test
    public void newOwnerRegistersWithTheCaptchaAndGoesOnToPickACity() throws Exception {
        RegisterActivity phone = Robolectric.setupActivity(RegisterActivity.class);
        type(phone, R.id.ac_reg_tel, "13900000077");
        ((CheckBox) phone.findViewById(R.id.ac_check_userule)).setChecked(true);
        phone.findViewById(R.id.ac_regcheck_get).performClick();

        // next waits for the Intent the first screen starts, and only after that wait is the
        // captcha read.
        Register2Activity code = Robolectric.buildActivity(Register2Activity.class, next(phone)).setup().get();
        type(code, R.id.ac_reg_check, captchaSentTo("13900000077"));
        code.findViewById(R.id.ac_regcheck_get).performClick();

        Register3Activity password = Robolectric.buildActivity(Register3Activity.class, next(code)).setup().get();
        type(password, R.id.ac_reg_pwd, "654321");
        password.findViewById(R.id.ac_reg_finish).performClick();

        // After the password step the app goes on to the city list.
        Intent city = next(password);
        assertEquals(CityListActivity.class.getName(), city.getComponent().getClassName());
        // The new user's row stores the MD5 of the typed password, not the plain text.
        assertEquals(MD5Util.encode("654321"), Store.text(store.first("oldUsers", "mtelephone", "13900000077"), "password"));
    }

    @Test
    public void forgottenPasswordIsResetWithTheCaptcha() throws Exception {
        ForgetPsdActivity a = Robolectric.setupActivity(ForgetPsdActivity.class);
        type(a, R.id.et_phone_number, "13900000001");
        a.findViewById(R.id.get_verdify_code).performClick();
        // Waits for the code-sent toast before the captcha is read from the store.
        until(() -> "☺ 验证码将稍后发送到您手机".equals(ShadowToast.getTextOfLatestToast()));
        type(a, R.id.et_verdify_code, captchaSentTo("13900000001"));
        type(a, R.id.resetpwd, "abcdef");
        type(a, R.id.resetpwd2, "abcdef");
        a.findViewById(R.id.confirmreset).performClick();

        // The screen finishes itself after a successful reset; until polls isFinishing.
        until(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals(MD5Util.encode("abcdef"), Store.text(store.first("oldUsers", "mtelephone", "13900000001"), "password"));
    }

    @Test
    public void codeRequestTheServerDoesNotAnswerInTimeEndsInAnError() throws Exception {
        // Every /miwc/ request is held for 3 s and then closed without response headers, so the
        // client gets no answer and the screen is expected to toast 未知异常.
        Backend.get().prefix("/miwc/", ex -> { // slower than the request's timeout
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ignored) {
            }
            // Runs even if the sleep is interrupted, so the exchange is closed either way.
            ex.close();
        });
        ForgetPsdActivity a = Robolectric.setupActivity(ForgetPsdActivity.class);
        type(a, R.id.et_phone_number, "13900000001");
        a.findViewById(R.id.get_verdify_code).performClick();
        until(() -> "未知异常".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("未知异常", ShadowToast.getTextOfLatestToast());
    }
}
