package cn.com.dalbeno.smartcloud.commons.mediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Backend;

/** A mediator posts the result of its call to the screen's handler. */
@RunWith(RobolectricTestRunner.class)
public class UserMediatorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<Message> got = new ArrayList<>();
    private final Handler screen = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        Backend.startAndProxy().reset();
    }

    private Message login(String md5) throws InterruptedException {
        new UserMediator(context, screen).login("13800000001", md5, "1001");
        long deadline = System.currentTimeMillis() + 20000;
        while (got.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void successPostsTheUserAndLogsIn() throws Exception {
        Message msg = login("e10adc3949ba59abbe56e057f20f883e");
        assertEquals(UserMediator.MSG_USER_LOGIN, msg.what);
        assertEquals("10001", ((RespUserLogin) msg.obj).userid);
        assertTrue(MainApplication.getPreferenceManager().isLogin());
    }

    @Test
    public void failurePostsTheServersMessage() throws Exception {
        Message msg = login("0123456789abcdef0123456789abcdef");
        assertEquals(UserMediator.MSG_USER_LOGIN_E, msg.what);
        assertEquals("用户名或密码错误", msg.obj);
    }

    @Test
    public void noServerIsAFailureNotACrash() throws Exception {
        String port = System.getProperty("http.proxyPort");
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        try {
            Message msg = login("e10adc3949ba59abbe56e057f20f883e");
            assertEquals(UserMediator.MSG_USER_LOGIN_E, msg.what);
            assertEquals(context.getString(R.string.server_error), msg.obj);
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }
}
