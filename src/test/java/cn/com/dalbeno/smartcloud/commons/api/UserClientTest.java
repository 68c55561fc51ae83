/*
 * Calls the REST clients against the freshly reset Backend. Each test waits on a latch-backed
 * callback and then asserts on what it recorded. Result takes whichever of onSuccess or onFailed
 * arrives, and await blocks until then. One test covers login success and the server's error
 * reply; the other covers a list call and its page count.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.RespResidentsList;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.Backend;

/** The REST core end to end: request encoding, envelope, parsing and the result callback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserClientTest {

    /** Waits for one result of a call. */
    static class Result<T> implements OnResponseResult<T> {
        /**
         * A count of one, so the first callback of either kind releases await.
         */
        final CountDownLatch done = new CountDownLatch(1);
        String code, msg;
        int totalPages;
        T value;
        /**
         * Set only in onSuccess, so it stays false after a failure; value likewise stays null.
         */
        boolean ok;

        @Override
        public void onSuccess(String code, String msg, int totalPages, T result) {
            this.code = code; this.msg = msg; this.totalPages = totalPages; value = result; ok = true;
            done.countDown();
        }

        @Override
        public void onFailed(String code, String msg, Throwable e) {
            this.code = code; this.msg = msg;
            done.countDown();
        }

        /**
         * Fails the test if no callback arrives within 20 seconds, instead of blocking forever; it
         * returns this so calls can be chained.
         */
        Result<T> await() throws InterruptedException {
            assertTrue("no reply", done.await(20, TimeUnit.SECONDS));
            return this;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Backend.startAndProxy().reset();
    }

    @Test
    public void loginReturnsStoredUserOrServerError() throws Exception {
        Result<RespUserLogin> good = new Result<>();
        new UserClient().login(context, "13800000001", "e14fcd72fc01736928c70c08a0328de5", "1001", good);
        good.await();
        assertTrue(good.ok);
        assertEquals("10001", good.value.userid);
        assertEquals("阿三", good.value.nickname);

        Result<RespUserLogin> bad = new Result<>();
        // Same phone and community with a different password: the failure callback carries the
        // server's code and message.
        new UserClient().login(context, "13800000001", "wrong", "1001", bad);
        bad.await();
        assertEquals(false, bad.ok);
        assertEquals("01", bad.code);
        assertEquals("用户名或密码错误", bad.msg);
        assertNull(bad.value);
    }

    @Test
    public void listEntityGetsDataAndTotalPages() throws Exception {
        Result<RespResidentsList> r = new Result<>();
        new SelectHousePropertyClient().residenttList(context, "20150715", "", "1", "2", "sc", r);
        r.await();
        assertTrue(r.ok);
        assertEquals(2, r.value.data.size());
        // totalPages is the callback's own argument, separate from the data list, so this checks
        // the envelope's page count is passed through.
        assertEquals(2, r.totalPages);
        assertEquals("1001", r.value.data.get(0).getComId());
    }
}
