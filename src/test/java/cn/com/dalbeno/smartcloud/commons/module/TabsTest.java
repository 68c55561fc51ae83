/*
 * Checks that three tab fragments each load their first data from the Backend server for community
 * 1001 while no user is logged in. Each fragment is hosted alone in a bare FragmentActivity. setUp
 * resets the server and app-wide state before each test, and show() attaches the fragment
 * synchronously. Each test then polls with await until the fragment's adapter reaches the expected
 * count, and only then asserts on an item or label.
 */
package cn.com.dalbeno.smartcloud.commons.module;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.AppStatics;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityForumEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ProductListEntity;
import cn.com.dalbeno.smartcloud.commons.module.forum.CommunityForumFragment;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.PersonnalTailorNewFragment;
import cn.com.dalbeno.smartcloud.commons.module.property.CommunityServiceFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Backend;

/** Each native tab page opens and shows its first content from the stand-in server (community 1001). */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

    @Before
    public void setUp() throws Exception {
        // The server and AppStatics are reset before the preferences are written, so every test
        // starts from the seeded data rather than from what an earlier test left behind.
        Backend.startAndProxy().reset();
        AppStatics.reset();
        MainApplication.getPreferenceManager().setUserId(""); // not logged in
        MainApplication.getPreferenceManager().setComid("1001");
        // communityShowsCurrentHouseAndNews expects exactly this name back in txt_current_house.
        MainApplication.getPreferenceManager().setComNmae("阳光小区");
    }

    private static FragmentActivity show(Fragment page) {
        // setup() takes the activity through create, start and resume, so the fragment added next
        // is attached to a live host.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow runs the transaction synchronously, so the fragment's views can be found as
        // soon as show returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return host;
    }

    @Test
    public void lifeBuyShowsHotProducts() throws Exception {
        FragmentActivity host = show(new PersonnalTailorNewFragment());
        GridView hot = (GridView) host.findViewById(R.id.grid_hotproduct);
        // Loading is asynchronous, so this waits until the grid has an adapter holding exactly two
        // products before item 0 is read.
        await(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 2);
        assertEquals("红富士苹果 5斤", ((ProductListEntity) hot.getAdapter().getItem(0)).getProductName());
    }

    @Test
    public void communityShowsCurrentHouseAndNews() throws Exception {
        FragmentActivity host = show(new CommunityServiceFragment());
        ListView news = (ListView) host.findViewById(R.id.list_new_thing);
        // The house label is checked only after the news list has loaded, so the fragment has
        // finished its first round of requests.
        await(() -> news.getAdapter() != null && news.getAdapter().getCount() == 2);
        assertEquals("阳光小区", ((TextView) host.findViewById(R.id.txt_current_house)).getText().toString());
    }

    @Test
    public void forumShowsNewestPosts() throws Exception {
        FragmentActivity host = show(new CommunityForumFragment());
        // list_forum is looked up inside the condition and null-checked, because the list may not
        // exist yet when the page first renders.
        await(() -> {
            ListView list = (ListView) host.findViewById(R.id.list_forum);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 2; // header + 2 posts
        });
        ListView list = (ListView) host.findViewById(R.id.list_forum);
        // Position 1 is used because position 0 is the header row, as the count check above
        // (header plus two posts) expects.
        assertEquals("谁家丢了一把蓝色雨伞？", ((CommunityForumEntity) list.getAdapter().getItem(1)).title);
    }
}
