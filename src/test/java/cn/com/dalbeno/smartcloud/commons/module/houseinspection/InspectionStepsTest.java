/*
 * Tests three steps around an inspection for house H101 and user 10001: the statement before a
 * first inspection, the preview before committing, and adding a problem with two photos. setUp
 * stores inspection I1 for the house and creates a host activity for building intents. The problem
 * helper adds unhandled problems to I1 straight into the store. firstStatusRow reads the
 * visibility of the status row in a nested list, so the preview and result screens can be told
 * apart. photo writes small JPEG files that stand for images the gallery returns.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static cn.com.dalbeno.smartcloud.commons.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.AppStatics;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.HouseInspectionItem;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckHouseInspect;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** The statement before a first inspection, the preview before committing, and a problem with photos. */
@RunWith(RobolectricTestRunner.class)
public class InspectionStepsTest {

    private Backend server;
    /**
     * Only used as the context for the newIntent calls.
     */
    private Activity host;

    @Before
    public void setUp() {
        server = Backend.startAndProxy();
        server.reset();
        AppStatics.reset();
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setHouseId("H101");
        JsonObject inspection = new JsonObject();
        inspection.addProperty("inspectionId", "I1");
        inspection.addProperty("houseId", "H101");
        inspection.addProperty("userid", "10001");
        server.store().table("houseInspections").add(inspection);
        // get() without setup() is enough here, as the host is only used to build intents.
        host = Robolectric.buildActivity(Activity.class).get();
    }

    private void problem(String id, String item, String text) {
        // Each problem is stored with handleStatus 0 and with empty problemImg and key.
        JsonObject p = new JsonObject();
        p.addProperty("problemId", id);
        p.addProperty("inspectionId", "I1");
        p.addProperty("itemsId", item);
        p.addProperty("problemDescription", text);
        p.addProperty("problemImg", "");
        p.addProperty("key", "");
        p.addProperty("handleStatus", "0");
        server.store().table("houseProblems").add(p);
    }

    /** The status row of the first problem of the first item on a result list. */
    private static int firstStatusRow(Activity screen) {
        ListView items = (ListView) screen.findViewById(R.id.list_inspection_result);
        ListView problems = (ListView) items.getAdapter().getView(0, null, items).findViewById(R.id.problem_list);
        // Returns a View visibility constant, VISIBLE or GONE, for that status row.
        return problems.getAdapter().getView(0, null, problems).findViewById(R.id.status_layout).getVisibility();
    }

    @Test
    public void statementMustBeTickedBeforeGoingOn() {
        RespCheckHouseInspect check = new RespCheckHouseInspect();
        // daijiao is set to 0 before the check is passed to the statement screen.
        check.daijiao = "0";
        InspectionStatementActivity statement = Robolectric.buildActivity(InspectionStatementActivity.class,
                InspectionStatementActivity.newIntent(host, check)).setup().get();
        View nextButton = statement.findViewById(R.id.btn_next);
        // The next button starts disabled until the statement is ticked.
        assertFalse(nextButton.isEnabled());
        // This is the first inspection, so the flag is still true before the statement is
        // accepted.
        assertTrue(MainApplication.getPreferenceManager().isFirstInspectHouse());

        statement.findViewById(R.id.cb_readed).performClick();
        assertTrue(nextButton.isEnabled());
        nextButton.performClick();
        next(statement, HouseInspectionReportActivity.class);
        // The statement screen closes when it moves on to the report.
        assertTrue(statement.isFinishing());
        // Accepting the statement clears the first-inspection flag.
        assertFalse(MainApplication.getPreferenceManager().isFirstInspectHouse());
    }

    @Test
    public void commitPreviewListsTheProblemsThenTheResultShowsTheirState() throws InterruptedException {
        // Two problems on different items, 1 and 2, give two rows on the preview list.
        problem("P1", "1", "窗框裂缝");
        problem("P2", "2", "墙面空鼓");
        InspectItemActivity items = Robolectric.buildActivity(InspectItemActivity.class,
                InspectItemActivity.newIntent(host, "I1")).setup().get();
        items.findViewById(R.id.btn_inspect_commit).performClick();

        HouseInspectionCommitActivity preview = next(items, HouseInspectionCommitActivity.class);
        ListView list = (ListView) preview.findViewById(R.id.list_inspection_result);
        await(() -> list.getAdapter().getCount() == 2);
        // The preview hides each problem's status row.
        assertEquals(View.GONE, firstStatusRow(preview));

        preview.findViewById(R.id.btn_commit).performClick();
        HouseInspectionResultActivity result = next(preview, HouseInspectionResultActivity.class);
        ListView resultList = (ListView) result.findViewById(R.id.list_inspection_result);
        await(() -> resultList.getAdapter().getCount() == 2);
        // The result screen shows the status row that the preview hid.
        assertEquals(View.VISIBLE, firstStatusRow(result));
    }

    @Test
    public void problemIsStoredWithItsPhotos() throws Exception {
        HouseInspectionItem item = new HouseInspectionItem();
        item.itemsId = "1";
        item.itemsName = "门窗";
        InspectQuestionActivity questions = Robolectric.buildActivity(InspectQuestionActivity.class,
                InspectQuestionActivity.newIntent(host, item, "I1")).setup().get();
        questions.findViewById(R.id.btn_add_question).performClick();
        CreateUpdateQuestionActivity add = next(questions, CreateUpdateQuestionActivity.class);

        // Committing with no text is refused with a toast and does not finish the screen.
        add.findViewById(R.id.btn_commit_question).performClick();
        assertEquals("请添加问题描述!", ShadowToast.getTextOfLatestToast());

        GridView photos = (GridView) add.findViewById(R.id.grid_create_question);
        for (int i = 1; i <= 2; i++) {
            // The last cell of the grid is the one that adds a photo, so count - 1 picks it.
            int count = photos.getAdapter().getCount();
            photos.getAdapter().getView(count - 1, null, photos).findViewById(R.id.img_photo).performClick();
            // The tap opens a dialog whose choose option starts a gallery pick.
            ShadowDialog.getLatestDialog().findViewById(R.id.choose).performClick();
            Intent pick = shadowOf(add).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // The gallery's reply is simulated by returning the file URI as the data of a
            // RESULT_OK result.
            shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo(add, i)));
            // Each accepted photo adds one cell, so the count goes from count to count + 1.
            await(() -> photos.getAdapter().getCount() == count + 1);
        }
        ((EditText) add.findViewById(R.id.edt_question)).setText("两扇窗的玻璃有划痕");
        add.findViewById(R.id.btn_commit_question).performClick();
        await(add::isFinishing);

        JsonObject stored = server.store().first("houseProblems", "inspectionId", "I1");
        assertEquals("两扇窗的玻璃有划痕", stored.get("problemDescription").getAsString());
        // The two photo keys are stored as one comma-separated string.
        String[] keys = stored.get("key").getAsString().split(",");
        assertEquals(2, keys.length);
        // The keys must be distinct, with one per uploaded photo, and each must start with w.
        assertTrue(keys[0].startsWith("w") && keys[1].startsWith("w") && !keys[0].equals(keys[1]));
    }

    /** A small picture in the phone's storage, as the gallery hands it back. */
    private static Uri photo(Activity a, int n) throws Exception {
        // The files are written to the activity's cache dir.
        File file = new File(a.getCacheDir(), "window" + n + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // The width grows with n, 40x30 for the first and 80x30 for the second, so the two files
        // differ.
        Bitmap.createBitmap(40 * n, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return Uri.fromFile(file);
    }
}
