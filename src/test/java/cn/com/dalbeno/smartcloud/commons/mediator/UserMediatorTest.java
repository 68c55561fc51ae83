/*
 * Runs UserMediator.login three times: with a good password, with a wrong one, and through a proxy
 * port nobody listens on. Each time it captures the first message the mediator posts to a
 * main-looper handler. The login helper polls up to 200 rounds of 50 ms and idles the looper each
 * round, so the handler runs on the test thread.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;

import java.net.ServerSocket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Backend;

/** UserMediator.login posts the parsed user, the server's message, or the no-server message to the screen. */
@RunWith(RobolectricTestRunner.class)
public class UserMediatorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private Message last;
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message because the looper recycles the original once
            // handleMessage returns.
            last = Message.obtain(msg);
        }
    };

    @Before
    public void setUp() {
        Backend.startAndProxy().reset();
    }

    private Message login(String pwd) throws InterruptedException {
        // Cleared first, so a message from an earlier call cannot satisfy the wait.
        last = null;
        new UserMediator(context, handler).login("13800000001", pwd, "1001");
        // 200 rounds of 50 ms allow about 10 seconds before assertNotNull fails.
        for (int i = 0; i < 200 && last == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no message", last);
        return last;
    }

    @Test
    public void loginPostsUserAndStoresIt() throws Exception {
        Message msg = login("e10adc3949ba59abbe56e057f20f883e");
        assertEquals(UserMediator.MSG_USER_LOGIN, msg.what);
        assertEquals("10001", ((RespUserLogin) msg.obj).userid);
        // On success the mediator also stores the user id in preferences.
        assertEquals("10001", MainApplication.getPreferenceManager().getUserId());
    }

    @Test
    public void loginFailuresPostTheErrorMessage() throws Exception {
        Message msg = login("bad");
        assertEquals(UserMediator.MSG_USER_LOGIN_E, msg.what);
        assertEquals("用户名或密码错误", msg.obj);

        int closed;
        // Port 0 picks a free port, and closing the socket leaves nothing listening there, so
        // connections to it are refused.
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        // Routes the app's requests through the closed port, which takes the login down the
        // no-server path.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            msg = login("e10adc3949ba59abbe56e057f20f883e");
        } finally {
            // In finally, so later tests reach the Backend through the proxy again even if the
            // login throws.
            Backend.startAndProxy();
        }
        assertEquals(UserMediator.MSG_USER_LOGIN_E, msg.what);
        assertEquals(context.getString(R.string.server_error), msg.obj);
    }
}
