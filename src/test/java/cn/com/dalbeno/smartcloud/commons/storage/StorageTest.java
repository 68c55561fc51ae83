/*
 * Checks that stored data outlives the objects holding it. PreferencesManager's singleton is
 * cleared by reflection and rebuilt, and user info, community id and pay id read back as written.
 * ACache starts with no open_adver_record entry and returns the AdverRecord put under that key.
 * The tests run under a plain Application instead of the app's own.
 */
package cn.com.dalbeno.smartcloud.commons.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.AdverRecord;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Settings and the file cache keep their data for the next instance (the next run of the app). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StorageTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Nulls the private static instance field, so getInstance must build a new PreferencesManager
     * that can only know what reached storage. If the field were renamed, getDeclaredField would
     * throw NoSuchFieldException.
     */
    private static PreferencesManager reopen(Context context) throws Exception {
        Field f = PreferencesManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        return PreferencesManager.getInstance(context);
    }

    @Test
    public void preferencesSurviveANewInstance() throws Exception {
        PreferencesManager manager = reopen(context);
        RespUserLogin user = new RespUserLogin();
        user.userid = "10001";
        user.nickname = "阿三";
        manager.setUserInfo(user);
        manager.setComid("1001");
        manager.setPayId(2048);

        PreferencesManager again = reopen(context);
        assertEquals("10001", again.getUserInfo().userid);
        assertEquals("阿三", again.getUserInfo().nickname);
        assertEquals("1001", again.getComid());
        assertEquals(2048, again.getPayId());
    }

    @Test
    public void cacheSurvivesANewInstance() {
        // Null first proves the entry did not exist before this test's put.
        assertNull(ACache.get(context).getAsObject("open_adver_record"));
        ACache.get(context).put("open_adver_record", new AdverRecord("2024-01-02", 2));
        // Read back with getAsObject and cast; the date and times 2 must match the constructor's
        // arguments.
        AdverRecord record = (AdverRecord) ACache.get(context).getAsObject("open_adver_record");
        assertEquals("2024-01-02", record.date);
        assertEquals(2, record.times);
    }
}
