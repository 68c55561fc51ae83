/*
 * Drives the forum screens under Robolectric against the Backend server, with user 10001 of
 * community 1001. The first test adds a comment to post 801 through DialogCommentActivity, likes a
 * comment and collects the post. It then reads all three back in MyForumActivity's own-post,
 * collection and reply tabs. Its steps share one server store, so they must keep their order: the
 * collection and reply tabs show only what the earlier steps wrote. The list helper unwraps
 * header-wrapped adapters so that item positions are data positions. The other tests check sharing
 * an unloaded post and paging through the user's replies.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.dailynews.DialogCommentActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Comment;
import cn.com.dalbeno.smartcloud.commons.entity.CommentEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ForumMyPost;

import com.google.gson.JsonObject;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Backend;

/** Post detail (comment, comment like, collect) and the user's own forum lists, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ForumTest {

    /**
     * Set anew in each setUp; the tests query its store to confirm what the screens sent.
     */
    private Backend server;

    @Before
    public void setUp() {
        // reset runs before every test, so the counts asserted below assume only the reset
        // contents plus what the test itself adds.
        server = Backend.startAndProxy();
        server.reset();
        // The store lookups below filter on userid 10001, the same id set here as the logged-in
        // user.
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setComid("1001");
    }

    /**
     * Returns the data adapter behind a ListView, or null while the view has no adapter yet.
     */
    private static ListAdapter list(Activity a, int id) {
        ListAdapter adapter = ((ListView) a.findViewById(id)).getAdapter();
        // A ListView with headers or footers wraps its adapter in a HeaderViewListAdapter whose
        // positions count those extra rows; unwrapping makes getItem(0) the first data row.
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    @Test
    public void postDetailCommentLikeAndCollect() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).get();
        ForumDetailActivity detail = Robolectric.buildActivity(ForumDetailActivity.class,
                ForumDetailActivity.newIntent(host, "801")).setup().get();
        // list() can return null before the screen sets an adapter, so the null check must come
        // before getCount; one comment is expected for post 801 before anything is added.
        await(() -> list(detail, R.id.list_kd_comment) != null && list(detail, R.id.list_kd_comment).getCount() == 1);

        // The click handler is called directly with a null View, so it must not read its argument.
        detail.onClickComment(null);
        // getNextStartedActivity takes the intent the detail screen started, and the comment
        // dialog is built from it.
        DialogCommentActivity dialog = Robolectric.buildActivity(DialogCommentActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("我也捡到一把");
        dialog.findViewById(R.id.btn_comment_publish).performClick();
        // Two rows means the one existing comment plus the one just published.
        await(() -> list(detail, R.id.list_kd_comment).getCount() == 2);
        // newest first ("desc")
        assertEquals("我也捡到一把", ((Comment) list(detail, R.id.list_kd_comment).getItem(0)).content);

        // The new comment now sits at position 0, so position 1 is the older comment; the store
        // check below shows that it is the row with commentid b1.
        detail.onClickLike(1);
        await(() -> "1".equals(((Comment) list(detail, R.id.list_kd_comment).getItem(1)).likecount));
        assertEquals("1", server.store().first("bbsComments", "commentid", "b1").get("likecount").getAsString());

        detail.onClickNewsCollect(null);
        // The collect is only confirmed through the store, by a bbsCollects row for this user and
        // post.
        await(() -> server.store().first("bbsCollects", "userid", "10001", "mainid", "801") != null);

        MyForumActivity mine = Robolectric.buildActivity(MyForumActivity.class, MyForumActivity.newIntent(host)).setup().get();
        // The screen opens on the user's own posts: one post, 802, which is not the post commented
        // on above.
        await(() -> list(mine, R.id.list_forum_my) != null && list(mine, R.id.list_forum_my).getCount() == 1);
        assertEquals("802", ((ForumMyPost) list(mine, R.id.list_forum_my).getItem(0)).id);
        mine.findViewById(R.id.rb_mf_collection).performClick();
        // 801 shows up here only because of the collect at the onClickNewsCollect step above.
        await(() -> list(mine, R.id.list_forum_my) != null && list(mine, R.id.list_forum_my).getCount() == 1
                && "801".equals(((ForumMyPost) list(mine, R.id.list_forum_my).getItem(0)).id));
        mine.findViewById(R.id.rb_mf_reply).performClick();
        // The instanceof check waits until the adapter holds reply rows rather than the post rows
        // of the tab shown before.
        await(() -> list(mine, R.id.list_forum_my) != null && list(mine, R.id.list_forum_my).getItem(0) instanceof CommentEntity);
        CommentEntity reply = (CommentEntity) list(mine, R.id.list_forum_my).getItem(0);
        assertEquals("我也捡到一把", reply.content);
        // The reply row carries the title of the post it was written on, not only its own text.
        assertNotNull(reply.maintitle);
    }

    @Test
    public void shareOfAPostThatDidNotLoadDoesNothing() {
        ForumDetailActivity detail = Robolectric.buildActivity(ForumDetailActivity.class,
                ForumDetailActivity.newIntent(Robolectric.buildActivity(Activity.class).get(), "999")).setup().get();
        // Post 999 is given no detail, and the share action is expected to open no dialog for it.
        detail.onClickNewsShare(null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void myRepliesLoadTheNextPageBelowTheFirst() throws InterruptedException {
        // Adds eleven replies by user 10001, r10 to r20, so that one is left over for the second
        // page.
        for (int i = 10; i < 21; i++) {
            JsonObject c = new JsonObject();
            c.addProperty("commentid", "r" + i);
            c.addProperty("userid", "10001");
            c.addProperty("mainid", "801");
            c.addProperty("content", "回复" + i);
            // Only the last two digits of createtime differ, so r20 has the latest time and r10
            // the earliest.
            c.addProperty("createtime", "2024-05-01 10:" + i);
            server.store().table("bbsComments").add(c);
        }
        MyForumActivity mine = Robolectric.buildActivity(MyForumActivity.class,
                MyForumActivity.newIntent(Robolectric.buildActivity(Activity.class).get())).setup().get();
        mine.findViewById(R.id.rb_mf_reply).performClick();
        // The first page is expected to hold ten replies.
        await(() -> list(mine, R.id.list_forum_my) != null && list(mine, R.id.list_forum_my).getCount() == 10);

        // The second page adds the one reply left over, for 11 rows in all.
        mine.onLoadMore();
        await(() -> list(mine, R.id.list_forum_my) != null && list(mine, R.id.list_forum_my).getCount() == 11);
        // Newest first: 回复20 at position 0 and 回复10 last, at position 10, so the new page is added
        // below the first rather than replacing it.
        assertEquals("回复20", ((CommentEntity) list(mine, R.id.list_forum_my).getItem(0)).content);
        assertEquals("回复10", ((CommentEntity) list(mine, R.id.list_forum_my).getItem(10)).content);
    }
}
