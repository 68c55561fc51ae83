package cn.com.dalbeno.smartcloud.commons.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.entity.HomeTab;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Backend;

/** The home tabs the server lists for the community are stored with their icons and read back. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabDaoTest {

    @Test
    public void homeTabsOfTheCommunityAreStoredAndRead() throws Exception {
        Backend.startAndProxy().reset();
        MainApplication.getPreferenceManager().setComid("1002");
        List<Message> got = new ArrayList<>();
        Handler screen = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                got.add(Message.obtain(msg));
            }
        };
        new PropertyMediator(RuntimeEnvironment.getApplication(), screen).getHomeBtns();
        long deadline = System.currentTimeMillis() + 20000;
        while (got.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(PropertyMediator.MSG_HOME_BTN, got.get(0).what);

        List<HomeTab> tabs = new HomeTabDao().selectAllHomeTab();
        assertEquals(4, tabs.size());
        assertEquals("社区", tabs.get(0).name);
        assertEquals("2", tabs.get(0).styleAdd);
        assertNotNull(tabs.get(0).imgShowBmp);
    }
}
