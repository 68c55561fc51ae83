/*
 * Shows the photo-show list in a fragment, publishes a new show through PublishActivity, and
 * checks that the list reloads with it at the top. The speaker name on the new show is the one the
 * Backend holds for user 10001. The same fragment instance is read before and after publishing, so
 * the second wait passes only if that instance reloads its list.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.ZhuangItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.Backend;

/** A published photo show is stored and the photo-show list reloads with it on top. */
@RunWith(RobolectricTestRunner.class)
public class ZhuangTest {

    @Test
    public void publishedPhotoShowHeadsTheList() throws InterruptedException {
        Backend.startAndProxy().reset();
        MainApplication.getPreferenceManager().setUserId("10001");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ZhuangFragment zhuang = new ZhuangFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, zhuang).commitNow();
        // Starts from the single show held by the reset Backend.
        await(() -> list(zhuang) != null && list(zhuang).getCount() == 1);

        PublishActivity publish = Robolectric.buildActivity(PublishActivity.class).setup().get();
        ((EditText) publish.findViewById(R.id.edt_publish_title)).setText("新装的路灯");
        ((EditText) publish.findViewById(R.id.edt_publish_content)).setText("晚上亮多了");
        // The nav option publishes; waiting for the screen to finish lets the publish complete
        // before the list is checked.
        publish.findViewById(R.id.nav_option).performClick();
        await(publish::isFinishing);

        await(() -> list(zhuang) != null && list(zhuang).getCount() == 2);
        ZhuangItem top = (ZhuangItem) list(zhuang).getItem(0);
        assertEquals("新装的路灯", top.title);
        // The speaker name is never typed in; it can only come from the stored user 10001.
        assertEquals("阿三", top.speakername);
    }

    /**
     * Returns null until the fragment's view exists; headers are unwrapped so item 0 is the first
     * show.
     */
    private static ListAdapter list(ZhuangFragment f) {
        View root = f.getView();
        ListAdapter adapter = root == null ? null : ((ListView) root.findViewById(R.id.list_recommend)).getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }
}
