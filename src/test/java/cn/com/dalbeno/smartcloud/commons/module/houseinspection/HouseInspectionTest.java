/*
 * Tests the house inspection screens for house H101 and user 10001 against the Backend server. The
 * first test creates an inspection on the report screen and opens its item list. It adds a problem
 * to the first item through CreateUpdateQuestionActivity, then edits it and deletes it. After each
 * step it checks the houseProblems rows in the server store. The second test seeds one problem and
 * marks it handled from the result fragment. setUp resets both the server and AppStatics, so no
 * inspection or problem from an earlier test is carried over.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import static cn.com.dalbeno.smartcloud.commons.Screens.await;
import static cn.com.dalbeno.smartcloud.commons.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.AppStatics;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** Create an inspection, list its items, add / edit / delete a problem, and handle a problem in the results. */
@RunWith(RobolectricTestRunner.class)
public class HouseInspectionTest {

    private Backend server;

    @Before
    public void setUp() {
        server = Backend.startAndProxy();
        server.reset();
        AppStatics.reset();
        MainApplication.getPreferenceManager().setUserId("10001");
        MainApplication.getPreferenceManager().setHouseId("H101");
    }

    /**
     * Taps a list row as a user would: getView builds the row, and performItemClick passes the
     * position as both position and id, so the handler gets the same number twice.
     */
    private static void clickRow(Activity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * The live table in the server store, so each call sees rows added or removed by the screens.
     */
    private List<JsonObject> problems() {
        return server.store().table("houseProblems");
    }

    @Test
    public void createInspectionAndAddEditDeleteAProblem() throws InterruptedException {
        HouseInspectionReportActivity report = Robolectric.buildActivity(HouseInspectionReportActivity.class).setup().get();
        Button create = (Button) report.findViewById(R.id.btn_new);
        // The button shows btn_report_new only after the status reply, so this wait keeps the
        // click from firing before the screen knows there is no inspection yet.
        await(() -> report.getString(R.string.btn_report_new).equals(create.getText().toString()));
        create.performClick();
        // The next screen starts only after the server has created the inspection, so the
        // houseInspections row for H101 can be read on the following line.
        await(() -> shadowOf(report).peekNextStartedActivity() != null);
        String inspectionId = server.store().first("houseInspections", "houseId", "H101").get("inspectionId").getAsString();

        InspectItemActivity items = next(report, InspectItemActivity.class);
        ListView itemList = (ListView) items.findViewById(R.id.list_inspect_item);
        // Three inspection items; the first reads 门窗 with a problem count of 0.
        await(() -> itemList.getAdapter().getCount() == 3);
        assertEquals("门窗 (0)", itemList.getAdapter().getItem(0));
        clickRow(items, R.id.list_inspect_item, 0);

        InspectQuestionActivity questions = next(items, InspectQuestionActivity.class);
        questions.findViewById(R.id.btn_add_question).performClick();
        // The add intent is kept with peek so that the result can be delivered under it at the
        // receiveResult step below.
        Intent addIntent = shadowOf(questions).peekNextStartedActivity();
        CreateUpdateQuestionActivity add = next(questions, CreateUpdateQuestionActivity.class);
        ((EditText) add.findViewById(R.id.edt_question)).setText("窗框有裂缝");
        add.findViewById(R.id.btn_commit_question).performClick();
        await(add::isFinishing);
        assertEquals(1, problems().size());
        assertEquals(inspectionId, problems().get(0).get("inspectionId").getAsString());
        // The problem is stored under the new inspection and under itemsId 1, the item in row 0.
        assertEquals("1", problems().get(0).get("itemsId").getAsString());

        // RESULT_OK is what makes the question list reload, after which it shows the one stored
        // problem.
        shadowOf(questions).receiveResult(addIntent, Activity.RESULT_OK, null);
        ListView questionList = (ListView) questions.findViewById(R.id.list_inspect_question);
        await(() -> questionList.getAdapter().getCount() == 1);
        clickRow(questions, R.id.list_inspect_question, 0);
        CreateUpdateQuestionActivity edit = next(questions, CreateUpdateQuestionActivity.class);
        // Three taps on nav_option: the first switches to editing, the second saves the new text,
        // and the third switches to editing again so that the delete row can be used.
        edit.findViewById(R.id.nav_option).performClick();
        ((EditText) edit.findViewById(R.id.edt_question)).setText("窗框有两处裂缝");
        edit.findViewById(R.id.nav_option).performClick();
        await(() -> "窗框有两处裂缝".equals(problems().get(0).get("problemDescription").getAsString()));
        await(() -> ShadowToast.showedToast("编辑成功!")); // and the screen its reply, which turns it back to showing

        // Deleting is only done from the editing state, which is why nav_option is tapped again
        // first.
        edit.findViewById(R.id.nav_option).performClick();
        edit.findViewById(R.id.lay_del_question).performClick();
        await(edit::isFinishing);
        // The deleted problem's row is gone from the store as well.
        assertTrue(problems().isEmpty());
    }

    @Test
    public void resultsListProblemsAndFinishOne() throws InterruptedException {
        // One stored problem, P1, with handleStatus 1, belonging to inspection I1.
        JsonObject p = new JsonObject();
        p.addProperty("problemId", "P1");
        p.addProperty("inspectionId", "I1");
        p.addProperty("itemsId", "2");
        p.addProperty("problemDescription", "墙面空鼓");
        p.addProperty("problemImg", "");
        p.addProperty("key", "");
        p.addProperty("handleStatus", "1");
        problems().add(p);

        HouseInspectionResultActivity result = Robolectric.buildActivity(HouseInspectionResultActivity.class,
                HouseInspectionResultActivity.newIntent(Robolectric.buildActivity(Activity.class).get(), "I1")).setup().get();
        ListView list = (ListView) result.findViewById(R.id.list_inspection_result);
        await(() -> list.getAdapter().getCount() == 1);
        HouseInspectionResultFragment fragment = (HouseInspectionResultFragment)
                result.getSupportFragmentManager().findFragmentById(R.id.result_content);
        // Position 0 is the only item and the only problem in it.
        fragment.finishwork(0, 0);
        // p is the object added to the table, so the changed handleStatus, 3, is read from it
        // directly.
        await(() -> "3".equals(p.get("handleStatus").getAsString()));
    }
}
