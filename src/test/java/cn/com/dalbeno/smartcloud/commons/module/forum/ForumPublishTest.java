/*
 * Publishes a forum post from start to finish. The forum tab first loads with the seeded newest
 * post on top, and the publish screen loads two sections and rejects an empty submit. The test
 * then fills in title, content, section and two photos and submits. Each photo goes in by tapping
 * the grid's last cell, choosing from the dialog, and returning a JPEG written to the cache dir as
 * the picker's result. After the screen finishes, the test checks the stored row's section, author
 * and image list, then waits for the post to head the tab.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityForumEntity;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.PhotoInfo;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** A post published from the forum tab, with two photos, is stored in its section and heads the tab's newest list. */
@RunWith(RobolectricTestRunner.class)
public class ForumPublishTest {

    /**
     * Returns "" until the list holds the header plus at least one post, so await conditions
     * compare without null checks; position 1 skips the header.
     */
    private static String top(FragmentActivity tab) {
        ListView list = (ListView) tab.findViewById(R.id.list_forum);
        return list == null || list.getAdapter() == null || list.getAdapter().getCount() < 2 ? ""
                : ((CommunityForumEntity) list.getAdapter().getItem(1)).title;
    }

    @Test
    public void publishedPostHeadsTheForum() throws Exception {
        Backend server = Backend.startAndProxy();
        server.reset();
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setComid("1001");
        FragmentActivity tab = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CommunityForumFragment()).commitNow();
        await(() -> "谁家丢了一把蓝色雨伞？".equals(top(tab)));

        tab.findViewById(R.id.btn_to_release).performClick();
        // The publish screen is built from the intent the tab started.
        ForumPublishActivity publish = Robolectric.buildActivity(ForumPublishActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        Spinner sections = (Spinner) publish.findViewById(R.id.spinner_section);
        // Two sections must load before one can be selected.
        await(() -> sections.getAdapter() != null && sections.getAdapter().getCount() == 2);
        publish.findViewById(R.id.nav_option).performClick(); // nothing typed
        assertEquals(publish.getString(R.string.no_noll_content), ShadowToast.getTextOfLatestToast());

        ((EditText) publish.findViewById(R.id.edt_publish_title)).setText("周末一起打羽毛球");
        ((EditText) publish.findViewById(R.id.edt_publish_content)).setText("周六上午活动中心，缺两人");
        // Section 0 is expected to map to board 31, as asserted below.
        sections.setSelection(0); // 邻里互助
        GridView photos = (GridView) publish.findViewById(R.id.grid_publish_photo);
        for (int i = 1; i <= 2; i++) {
            // The count is taken on each pass, because every photo adds a cell and the wait below
            // ends when the grid grows by one.
            int count = photos.getAdapter().getCount();
            // The last cell is the one that opens the photo dialog.
            photos.getAdapter().getView(count - 1, null, photos).findViewById(R.id.img_photo).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.choose).performClick();
            Intent pick = shadowOf(publish).getNextStartedActivity();
            File file = new File(publish.getCacheDir(), "court" + i + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            // The width 40*i makes the two files differ: 40x30 and 80x30.
            Bitmap.createBitmap(40 * i, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            // receiveResult delivers the file URI as the picker's result.
            shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            await(() -> photos.getAdapter().getCount() == count + 1);
        }
        publish.findViewById(R.id.nav_option).performClick();
        await(publish::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = server.store().first("bbsPosts", "title", "周末一起打羽毛球");
        assertEquals("31", stored.get("bbstypeid").getAsString());
        assertEquals("阿三", stored.get("authorname").getAsString());
        // Grid items 0 and 1 hold the uploaded photos' URLs; the stored imgList must be a JSON
        // array of exactly these two, in order.
        String first = ((PhotoInfo) photos.getAdapter().getItem(0)).photoShowPictureUrl;
        String second = ((PhotoInfo) photos.getAdapter().getItem(1)).photoShowPictureUrl;
        assertEquals("[\"" + first + "\",\"" + second + "\"]", stored.get("imgList").toString());
        // The tab refreshes to show the new post on top.
        await(() -> "周末一起打羽毛球".equals(top(tab)));
    }
}
