/*
 * Drives the message screen for user 10001 against the seeded backend, through three steps. It
 * waits for three messages to load, then deletes the first with a long press and a confirmed
 * dialog. It then marks all messages read through the option text. After each UI action the test
 * pumps the main looper until the list or the backend's store shows the result, because replies
 * arrive on other threads.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.confirm;
import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.ListAdapter;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.GetMessage;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import java.util.function.IntSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Backend;
import standin.server.Store;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @Test
    public void messages_listTheServersMessages_markReadAndDelete() throws Exception {
        Backend backend = MineTestSupport.loggedIn();
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        PullRefreshListView list = (PullRefreshListView) activity.findViewById(R.id.list_msg);
        // Counts only message rows: the adapter's count minus header and footer views. It gives
        // zero while no adapter is set, so the waits below can poll before the first load.
        IntSupplier rows = () -> {
            ListAdapter a = list.getAdapter();
            return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        };
        pumpUntil(() -> rows.getAsInt() == 3);
        // Position 1 is read as the first message, the row right after the list's header.
        GetMessage first = (GetMessage) list.getItemAtPosition(1);
        assertEquals("停水通知", first.title);

        // long press → confirm → deleted on the server, the list reloads
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        confirm();
        pumpUntil(() -> rows.getAsInt() == 2);
        // The row must be gone from the server's table, not just from the list.
        assertNull(backend.store().first("messages", "Id", "m1"));

        // 全部已读
        activity.onOptionText(null);
        confirm();
        // Waits on the store rather than the UI. The action is done once no unread row of user
        // 10001 remains, and m3 is then checked to hold "1" in its read field.
        pumpUntil(() -> backend.store().where("messages", "userid", "10001", "read", "0").isEmpty());
        assertEquals("1", Store.text(backend.store().first("messages", "Id", "m3"), "read"));
    }
}
