/*
 * Tests deleting photo shows on the my-photos page. It seeds three more photos for user 10001 and
 * one for another user. It checks that a photo removed on the server is refused with a toast, that
 * one photo can be deleted by a long press, and that the rest can be deleted together from the
 * edit bar. The other user's photo must survive each step.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.confirm;
import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.pumpUntil;
import static cn.com.dalbeno.smartcloud.commons.module.mine.MineTestSupport.rows;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** My photo shows: one deleted by a long press, the rest together from the edit bar; a photo gone meanwhile is refused. */
@RunWith(RobolectricTestRunner.class)
public class MyPhotoDeleteTest {

    /**
     * Clones seeded photo ph1 with a new owner, id and creation time. The list shows photos newest
     * first, which sets which row each position hits below.
     */
    private static void photo(Backend backend, String user, String id, String time) {
        JsonObject ps = backend.store().first("photoShows", "id", "ph1").deepCopy();
        ps.addProperty("userid", user);
        ps.addProperty("id", id);
        ps.addProperty("createtime", time);
        backend.store().table("photoShows").add(ps);
    }

    @Test
    public void deleteOneThenTheRest() throws Exception {
        Backend backend = MineTestSupport.loggedIn();
        photo(backend, "10001", "ph2", "2024-04-04 10:00:00");
        photo(backend, "10001", "ph3", "2024-04-05 10:00:00");
        photo(backend, "10001", "ph4", "2024-04-06 10:00:00");
        // A photo of another user, which must not appear in the list or be deleted.
        photo(backend, "10002", "ph9", "2024-04-07 10:00:00");
        Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
        MyPhotographActivity photos = Robolectric.buildActivity(MyPhotographActivity.class, MyPhotographActivity.newIntent(mine)).setup().get();
        ListView list = (ListView) photos.findViewById(R.id.list_photograph);
        // Four rows: ph1 to ph4 of user 10001.
        pumpUntil(() -> rows(list, RecommendNewsItem.class).size() == 4);

        // ph4 is removed from the server while it is still shown, so the delete request targets a
        // photo that no longer exists.
        backend.store().table("photoShows").remove(backend.store().first("photoShows", "id", "ph4"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0); // ph4, newest, gone meanwhile
        confirm();
        // The server refuses that delete, and the page shows its not-found toast.
        pumpUntil(() -> "作品不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 0); // ph3
        confirm();
        // Once ph3 is deleted the list reloads. ph4 is gone from the server as well, so ph2 and
        // ph1 remain.
        pumpUntil(() -> rows(list, RecommendNewsItem.class).size() == 2); // ph2, ph1
        assertEquals(null, backend.store().first("photoShows", "id", "ph3"));

        // Entering edit mode checks every row, so the batch delete removes both remaining photos.
        photos.onOptionText(null); // 编辑: all checked
        photos.findViewById(R.id.btn_sc_bat_del).performClick();
        confirm();
        pumpUntil(() -> photos.findViewById(R.id.layout_nodata).getVisibility() == View.VISIBLE);
        assertEquals(0, backend.store().where("photoShows", "userid", "10001").size());
        // Only the other user's photo remains.
        assertEquals(1, backend.store().where("photoShows", "userid", "10002").size());
    }
}
