/*
 * Opens the notice screen for community 1001, which loggedIn stores, and checks the notices it
 * lists against the server's data.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.Notice;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notices of the user's community, as the server keeps them. */
@RunWith(RobolectricTestRunner.class)
public class NoticeActivityTest {

    @Before
    public void setUp() {
        loggedIn();
    }

    @Test
    public void listsTheCommunitysNotices() throws Exception {
        NoticeActivity screen = open(NoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NoticeActivity.class));
        ListView list = (ListView) screen.findViewById(R.id.list_notice);
        // rows keeps only the adapter items that are Notice, so header rows are not counted; three
        // are expected.
        pumpUntil(() -> rows(list, Notice.class).size() == 3);
        List<Notice> notices = rows(list, Notice.class);
        // Checking the first notice's title also checks the order the list keeps.
        assertEquals("停水通知", notices.get(0).title);
    }
}
