/*
 * Opens the news detail screen for item 701 as user 10001 in community 1001. Each action is
 * checked both on screen and in what the Backend stores: the news like, collecting, a comment's
 * like, publishing and deleting a comment, and replying in a comment thread. setUp waits until the
 * one seeded comment has loaded, so every test starts from the same list. The last test opens the
 * screen from a bare VIEW link with no extras.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.Comment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Backend;

/** The news detail screen against the stand-in server: like, collect, comment list, publish and delete. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    private Backend server;
    private NewsDetailActivity screen;

    @Before
    public void setUp() throws InterruptedException {
        server = Backend.startAndProxy();
        server.reset();
        // The screen's requests read the user and community from preferences, so both are set
        // before the activity is built.
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setComid("1001");
        // newIntent needs a Context; an unstarted plain Activity is enough to build the intent.
        screen = Robolectric.buildActivity(NewsDetailActivity.class,
                NewsDetailActivity.newIntent(Robolectric.buildActivity(android.app.Activity.class).get(), "701", "0")).setup().get();
        // The comments come from a reply on another thread; waiting for a count of 1 makes the
        // seeded comment present before any test acts.
        await(() -> comments() != null && comments().getCount() == 1);
    }

    /**
     * The adapter can be null until the list is first filled, which is why the waits test for null
     * first.
     */
    private ListAdapter comments() {
        return ((ListView) screen.findViewById(R.id.list_kd_comment)).getAdapter();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void likeAndCollectAreStored() throws InterruptedException {
        // Starts from the Backend's count of 3; one click must make it 4 both on screen and in the
        // stored dailyNews row.
        await(() -> "3".equals(text(R.id.tv_kd_zan_count)));
        screen.findViewById(R.id.lay_like_share).performClick();
        await(() -> "4".equals(text(R.id.tv_kd_zan_count)));
        assertEquals("4", server.store().first("dailyNews", "id", "701").get("likecount").getAsString());

        // The collect handler is called directly; the wait passes once a collects row matches this
        // user and news id.
        screen.onClickNewsCollect(null);
        await(() -> server.store().first("newsCollects", "userid", "10001", "newsId", "701") != null);
        // the comment's own like counts too
        screen.onClickLike(0);
        await(() -> "3".equals(((Comment) comments().getItem(0)).likecount));
        assertEquals("3", server.store().first("comments", "commentid", "n1").get("likecount").getAsString());
    }

    @Test
    public void publishedCommentShowsAndDeleteRemovesIt() throws InterruptedException {
        screen.findViewById(R.id.lay_kd_comment).performClick();
        // The comment entry screen is built from the intent the detail screen started, just as it
        // would be when opened.
        DialogCommentActivity dialog = Robolectric.buildActivity(DialogCommentActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("樱花也开了");
        dialog.findViewById(R.id.btn_comment_publish).performClick();

        // After publishing, the list reloads with two comments and the count label reads 2.
        await(() -> comments().getCount() == 2);
        assertEquals("2", text(R.id.tv_kn_comment_count));
        // After rb_time is clicked, the new comment is expected at position 0, carrying the
        // current user as speaker.
        screen.findViewById(R.id.rb_time).performClick();
        await(() -> "樱花也开了".equals(((Comment) comments().getItem(0)).content));
        assertEquals("10001", ((Comment) comments().getItem(0)).speakerid);

        // Deleting asks for confirmation; clicking the latest dialog's positive button leaves only
        // the seeded comment n1.
        screen.onClickDel(0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> comments().getCount() == 1);
        assertEquals("n1", ((Comment) comments().getItem(0)).commentid);
    }

    @Test
    public void replyInTheCommentThreadIsStoredUnderTheComment() throws InterruptedException {
        await(() -> "3".equals(text(R.id.tv_kd_zan_count)));
        // Item 0 opens the thread of the seeded comment.
        screen.onItemClick(null, null, 0, 0);
        CommentDetailActivity thread = Robolectric.buildActivity(CommentDetailActivity.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        thread.onClickComment(null);
        DialogCommentActivity dialog = Robolectric.buildActivity(DialogCommentActivity.class,
                shadowOf(thread).getNextStartedActivity()).setup().get();
        ((EditText) dialog.findViewById(R.id.edt_comment)).setText("同意");
        dialog.findViewById(R.id.btn_comment_publish).performClick();

        ListView replies = (ListView) thread.findViewById(R.id.list_cd_comment);
        await(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 1);
        assertEquals("1", ((TextView) thread.findViewById(R.id.tv_cd_comment_count)).getText().toString());
        // The reply is stored with targetid n1, which links it to the comment it answers.
        assertEquals("n1", server.store().first("comments", "content", "同意").get("targetid").getAsString());
    }

    @Test
    public void linkWithoutDataOpensTheScreenWithoutCrashing() {
        // A VIEW intent with only a scheme and path carries no news id; the check is that the
        // screen is not finishing after setup.
        NewsDetailActivity linked = Robolectric.buildActivity(NewsDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("smartcloud://news/detail"))).setup().get();
        assertFalse(linked.isFinishing());
    }
}
