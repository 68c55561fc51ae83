/*
 * Adds rows to the Backend's tables, then opens the community's news list from the service
 * fragment and the user's own photo-post list. Each test checks the order of ids and that tapping
 * a row opens the detail for that row. copy clones an existing row with a new id, title, time and
 * a like count of 9. The detail's like label reading 9 therefore shows that the copied row, not
 * the original, was loaded.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;
import cn.com.dalbeno.smartcloud.commons.module.mine.MyPhotographActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.CommunityServiceFragment;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Backend;

/** The community's full news list (新鲜事 更多) and the user's own photo posts, each leading to its detail. */
@RunWith(RobolectricTestRunner.class)
public class NewsListsTest {

    private Backend server;

    @Before
    public void setUp() {
        server = Backend.startAndProxy();
        server.reset();
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setComid("1001");
    }

    /**
     * deepCopy leaves the source row untouched in the table; adding the same object would make the
     * edits change the original too.
     */
    private JsonObject copy(String table, String id, String newId, String title, String time) {
        JsonObject row = server.store().first(table, "id", id).deepCopy();
        row.addProperty("id", newId);
        row.addProperty("title", title);
        row.addProperty("createtime", time);
        row.addProperty("likecount", "9");
        server.store().table(table).add(row);
        return row;
    }

    /**
     * A list with header or footer views wraps its adapter in HeaderViewListAdapter; unwrapping
     * gives positions over data items only.
     */
    private static ListAdapter list(Activity a, int id) {
        ListAdapter adapter = ((ListView) a.findViewById(id)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static List<String> ids(ListAdapter items) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < items.getCount(); i++) {
            ids.add(((RecommendNewsItem) items.getItem(i)).id);
        }
        return ids;
    }

    /**
     * The position counts header views, because the click goes through the list's own adapter: in
     * the first test position 1 opens 703, the first data item after one header.
     */
    private static NewsDetailActivity openRow(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void moreNewsListsTheCommunitysNewsNewestFirst() throws InterruptedException {
        // 703 gets the newest creation time, so it should head the list; with the seeded 701 and
        // 702 that makes three rows.
        copy("dailyNews", "701", "703", "五月起垃圾分类", "2024-05-01 08:00:00");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its view exists for the click below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommunityServiceFragment()).commitNow();
        host.findViewById(R.id.layout_new_things).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SJZFreshthingActivity.class.getName(), intent.getComponent().getClassName());
        SJZFreshthingActivity news = Robolectric.buildActivity(SJZFreshthingActivity.class, intent).setup().get();

        await(() -> list(news, R.id.list_fresh_things) != null && list(news, R.id.list_fresh_things).getCount() == 3);
        assertEquals("[703, 702, 701]", ids(list(news, R.id.list_fresh_things)).toString());
        NewsDetailActivity detail = openRow(news, R.id.list_fresh_things, 1);
        // The news id travels in the intent's KEY_NEWS_ID extra, and the like count of 9 shows the
        // copied row's data was fetched.
        assertEquals("703", detail.getIntent().getStringExtra(NewsDetailActivity.KEY_NEWS_ID));
        await(() -> "9".equals(((TextView) detail.findViewById(R.id.tv_kd_zan_count)).getText().toString()));
    }

    @Test
    public void myPhotoPostsOpenTheirPhotoShowDetail() throws InterruptedException {
        copy("photoShows", "ph1", "ph2", "楼顶的晚霞", "2024-05-02 18:00:00");
        // ph3 is newer but belongs to user 10002, so the user's own list leaves it out: two rows,
        // ph2 before ph1.
        copy("photoShows", "ph1", "ph3", "别人的照片", "2024-05-03 18:00:00").addProperty("userid", "10002");
        MyPhotographActivity mine = Robolectric.buildActivity(MyPhotographActivity.class,
                MyPhotographActivity.newIntent(Robolectric.buildActivity(Activity.class).get())).setup().get();

        await(() -> list(mine, R.id.list_photograph) != null && list(mine, R.id.list_photograph).getCount() == 2);
        assertEquals("[ph2, ph1]", ids(list(mine, R.id.list_photograph)).toString());
        NewsDetailActivity detail = openRow(mine, R.id.list_photograph, 1);
        // A photo post opens the detail with main type "1", where the setUp of NewsDetailTest uses
        // "0" for a news item.
        assertEquals("1", detail.getIntent().getStringExtra(NewsDetailActivity.KEY_MAIN_TYPE));
        await(() -> "9".equals(((TextView) detail.findViewById(R.id.tv_kd_zan_count)).getText().toString()));
    }
}
