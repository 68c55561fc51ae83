/*
 * Exercises the forum tab's child pages: the board list, the hot list, search, and a reply to a
 * comment. setUp resets the server, logs in user 10001 in community 1001, and adds posts 901 and
 * 902 by copying seeded post 801, so that ordering by time and by view count can be checked.
 * Helpers find a child page by fragment class, unwrap header adapters, collect post ids and click
 * list rows. The tests await each asynchronous load and open the screens started through
 * Screens.next.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static cn.com.dalbeno.smartcloud.commons.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.dailynews.DialogCommentActivity;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityForumEntity;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** The forum tab's boards and their order, its search and hot list, and a reply to a comment. */
@RunWith(RobolectricTestRunner.class)
public class ForumBrowseTest {

    private Backend server;
    private CommunityForumFragment forum;
    private FragmentActivity host;

    @Before
    public void setUp() {
        server = Backend.startAndProxy();
        server.reset();
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setComid("1001");
        // board 31 already holds post 801 (2024-04-03, 40 views)
        post("901", "雨后路面积水", "2024-05-02 10:00", "3");
        post("902", "求借一把梯子", "2024-04-20 18:00", "90");
        // The posts are added before the fragment is created, so its first load already includes
        // them.
        forum = new CommunityForumFragment();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, forum).commitNow();
    }

    private void post(String id, String title, String time, String views) {
        // deepCopy keeps the seeded 801 row unchanged while the copy keeps 801's other fields,
        // board included, so new posts land on 801's board.
        JsonObject p = server.store().first("bbsPosts", "id", "801").deepCopy();
        p.addProperty("id", id);
        // istop is forced to "0", whatever 801 holds.
        p.addProperty("istop", "0");
        p.addProperty("title", title);
        p.addProperty("createtime", time);
        p.addProperty("clickcount", views);
        server.store().table("bbsPosts").add(p);
    }

    private View page(Class<? extends Fragment> type) {
        List<Fragment> pages = forum.getChildFragmentManager().getFragments();
        // The loop tolerates a null fragment list, and page returns null until the page exists,
        // which the await conditions allow for.
        for (int i = 0; pages != null && i < pages.size(); i++) {
            Fragment f = pages.get(i);
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        return null;
    }

    private static ListAdapter list(View root, int id) {
        ListView view = root == null ? null : (ListView) root.findViewById(id);
        ListAdapter adapter = view == null ? null : view.getAdapter();
        // A ListView with header rows wraps its adapter; unwrapping makes counts and positions
        // refer to posts only.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static List<String> ids(ListAdapter posts) {
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < posts.getCount(); i++) {
            ids.add(((CommunityForumEntity) posts.getItem(i)).id);
        }
        return ids;
    }

    private static void click(ListView list, int position) {
        // performItemClick needs a row view, so one is built through the adapter; the position
        // doubles as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void boardListOpensABoardWhoseOrderCanBeChanged() throws InterruptedException {
        host.findViewById(R.id.rb_section).performClick();
        await(() -> list(page(CommunityForumSectionFragment.class), R.id.forum_section_list) != null
                && list(page(CommunityForumSectionFragment.class), R.id.forum_section_list).getCount() == 2);
        // The second board is expected to hold 801, 901 and 902.
        click((ListView) page(CommunityForumSectionFragment.class).findViewById(R.id.forum_section_list), 1);

        CommunityForumSectionActivity board = next(host, CommunityForumSectionActivity.class);
        View root = board.getWindow().getDecorView();
        await(() -> list(root, R.id.list_forum) != null && list(root, R.id.list_forum).getCount() == 3);
        // By default the board lists the newest post first.
        assertEquals("[901, 902, 801]", ids(list(root, R.id.list_forum)).toString());
        board.findViewById(R.id.rb_hot).performClick();
        // rb_hot reorders by view count: 902 (90), 801 (40), 901 (3).
        await(() -> "[902, 801, 901]".equals(ids(list(root, R.id.list_forum)).toString()));
    }

    @Test
    public void hotListPutsTheMostViewedFirst() throws InterruptedException {
        host.findViewById(R.id.rb_hot).performClick();
        await(() -> list(page(CommunityForumHotFragment.class), R.id.list_forum) != null
                && list(page(CommunityForumHotFragment.class), R.id.list_forum).getCount() == 4);
        // The hot page ranks all four posts, 802 included, from 902 with 90 views down to 901 with
        // 3.
        assertEquals("[902, 801, 802, 901]", ids(list(page(CommunityForumHotFragment.class), R.id.list_forum)).toString());
        // The hot page hides the search entry.
        assertEquals(View.GONE, page(CommunityForumHotFragment.class).findViewById(R.id.layout_to_search).getVisibility());
    }

    @Test
    public void searchListsThePostsWithTheWord() throws InterruptedException {
        // Waits for the list page to exist before clicking its search entry.
        await(() -> list(page(CommunityForumListFragment.class), R.id.list_forum) != null);
        page(CommunityForumListFragment.class).findViewById(R.id.layout_to_search).performClick();
        CommunityForumSearchActivity search = next(host, CommunityForumSearchActivity.class);

        search.findViewById(R.id.btn_search).performClick();
        // An empty search only toasts.
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // Post 903 is added after the search screen opens and is still found, so results come from
        // the server at the moment of searching.
        post("903", "梯子已还，谢谢", "2024-05-03 08:00", "1");
        ((EditText) search.findViewById(R.id.et_search)).setText("梯子");
        search.findViewById(R.id.btn_search).performClick();
        View root = search.getWindow().getDecorView();
        await(() -> list(root, R.id.list_forum) != null && list(root, R.id.list_forum).getCount() == 2);
        assertEquals("[903, 902]", ids(list(root, R.id.list_forum)).toString());
    }

    @Test
    public void replyToACommentIsStoredUnderIt() throws InterruptedException {
        await(() -> list(page(CommunityForumListFragment.class), R.id.list_forum) != null
                && list(page(CommunityForumListFragment.class), R.id.list_forum).getCount() == 4);
        ListAdapter posts = list(page(CommunityForumListFragment.class), R.id.list_forum);
        // One is added because the unwrapped adapter omits the header, while ListView positions
        // count it.
        click((ListView) page(CommunityForumListFragment.class).findViewById(R.id.list_forum), ids(posts).indexOf("801") + 1);
        ForumDetailActivity detail = next(host, ForumDetailActivity.class);
        ListView comments = (ListView) detail.findViewById(R.id.list_kd_comment);
        // Post 801 is expected to carry exactly one comment.
        await(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 1);
        click(comments, 0);

        ReplyDetailActivity thread = next(detail, ReplyDetailActivity.class);
        // onClickComment is called directly with a null view.
        thread.onClickComment(null);
        DialogCommentActivity dialog = next(thread, DialogCommentActivity.class);
        dialog.findViewById(R.id.btn_comment_publish).performClick();
        // Publishing with an empty comment only toasts.
        assertEquals("评论内容不能为空!", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("谢谢，已经取回");
        dialog.findViewById(R.id.btn_comment_publish).performClick();
        // The reply's targetid is expected to be b1, the comment that was opened, and its mainid
        // links it to post 801.
        await(() -> server.store().first("bbsComments", "targetid", "b1") != null);
        JsonObject reply = server.store().first("bbsComments", "targetid", "b1");
        assertEquals("谢谢，已经取回", reply.get("content").getAsString());
        assertEquals("801", reply.get("mainid").getAsString());
        ListView replies = (ListView) thread.findViewById(R.id.list_cd_comment);
        // The thread screen then lists the new reply.
        await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
    }
}
