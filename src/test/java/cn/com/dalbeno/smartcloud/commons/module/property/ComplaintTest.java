/*
 * Exercises the complaint flow on ComplaintActivity, started in complaint mode through
 * FLAG_COMPLAINT, against the backend's work orders. One test holds the talk button so the spoken
 * phrase fills the question, submits it, and checks the stored order and the refreshed list. The
 * other two rate the handled complaint W1, once from a directly opened rating screen and once from
 * its detail screen. In the detail test, the rating result is fed back to the detail screen by
 * hand.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.WorkOrderEntity;

import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechRecognizer;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** A complaint: the list of the user's complaints, a new one spoken in, submitted, stored and listed; a handled one's detail and its rating. */
@RunWith(RobolectricTestRunner.class)
public class ComplaintTest {

    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
        // Recording needs the microphone permission to be granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the recording goes to the SD card
    }

    @Test
    public void spokenComplaintIsSubmittedAndListed() throws Exception {
        // The flag set on the intent selects complaints; the rating screen below receives the same
        // flag.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class).setFlags(ComplaintActivity.FLAG_COMPLAINT);
        ComplaintActivity complaints = open(ComplaintActivity.class, intent);
        ListView list = (ListView) complaints.findViewById(R.id.list_complaint);
        // The backend starts with one complaint for this user.
        pumpUntil(() -> rows(list, WorkOrderEntity.class).size() == 1);

        complaints.findViewById(R.id.btn_repair).performClick();
        QuickComplaintActivity quick = open(QuickComplaintActivity.class, next(complaints, QuickComplaintActivity.class));
        // Sets the phrase the recognition is to produce before the talk button is held.
        SpeechRecognizer.hear("楼上装修噪音太大");
        View talk = quick.findViewById(R.id.voicing);
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(1100); // hold to talk
        // Both events share the same down time; the sleep makes the press last in real time as
        // well as in the event timestamps.
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 1, 1, 0));
        // The recording is uploaded asynchronously; the success toast marks its end.
        pumpUntil(() -> "录音上传成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("楼上装修噪音太大", ((EditText) quick.findViewById(R.id.et_qustion)).getText().toString());

        quick.findViewById(R.id.confirm_repair).performClick();
        pumpUntil(quick::isFinishing);
        JsonObject stored = server.store().first("workOrders", "comments", "楼上装修噪音太大");
        // A complaint is stored as type "03", the same type the rating screen is given below.
        assertEquals("03", stored.get("type").getAsString());
        // A non-empty filekeys shows the uploaded recording was attached to the order.
        assertFalse(stored.get("filekeys").getAsString().isEmpty());
        // The list reloads after the quick screen closes, with the new complaint first.
        pumpUntil(() -> rows(list, WorkOrderEntity.class).size() == 2);
        List<WorkOrderEntity> rows = rows(list, WorkOrderEntity.class);
        assertEquals("楼上装修噪音太大", rows.get(0).comments);
    }

    @Test
    public void handledComplaintIsRated() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class).setFlags(ComplaintActivity.FLAG_COMPLAINT);
        ComplaintActivity complaints = open(ComplaintActivity.class, intent);
        ListView list = (ListView) complaints.findViewById(R.id.list_complaint);
        pumpUntil(() -> rows(list, WorkOrderEntity.class).size() == 1);
        WorkOrderEntity handled = rows(list, WorkOrderEntity.class).get(0); // status 2, not rated

        // Opens the rating screen directly with the complaint flag, the handled entity and type
        // "03".
        ComplaintJudgeActivity judge = open(ComplaintJudgeActivity.class,
                ComplaintJudgeActivity.newIntent(complaints, ComplaintActivity.FLAG_COMPLAINT, handled, "03"));
        ((RatingBar) judge.findViewById(R.id.rating_bar)).setRating(4);
        ((EditText) judge.findViewById(R.id.et_judge)).setText("很及时");
        judge.findViewById(R.id.btn_commit_judge).performClick();
        pumpUntil(judge::isFinishing);
        // The handled complaint is stored as W1; grade is kept as a string.
        JsonObject stored = server.store().first("workOrders", "woid", "W1");
        assertEquals("4", stored.get("grade").getAsString());
        assertEquals("很及时", stored.get("gradecomment").getAsString());
    }

    @Test
    public void handledComplaintsDetailLeadsToTheRatingAndShowsIt() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class).setFlags(ComplaintActivity.FLAG_COMPLAINT);
        ComplaintActivity complaints = open(ComplaintActivity.class, intent);
        ListView list = (ListView) complaints.findViewById(R.id.list_complaint);
        pumpUntil(() -> rows(list, WorkOrderEntity.class).size() == 1);
        list.performItemClick(null, 1, 1); // W1, below the pull header
        ComplaintDetailActivity detail = open(ComplaintDetailActivity.class, next(complaints, ComplaintDetailActivity.class));
        // The detail screen titles itself for a complaint.
        assertEquals("投诉详情", ((TextView) detail.findViewById(R.id.nav_title)).getText().toString());
        assertEquals("楼道灯不亮", ((TextView) detail.findViewById(R.id.tv_complaint_detail)).getText().toString());
        assertEquals("已处理", ((TextView) detail.findViewById(R.id.tv_work_paper_status)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_repair_type).getVisibility()); // no repair type on a complaint
        assertEquals(View.GONE, detail.findViewById(R.id.judge_layout).getVisibility()); // not rated yet

        detail.findViewById(R.id.btn_judge).performClick();
        Intent judging = next(detail, ComplaintJudgeActivity.class);
        ComplaintJudgeActivity judge = open(ComplaintJudgeActivity.class, judging);
        ((RatingBar) judge.findViewById(R.id.rating_bar)).setRating(5);
        ((EditText) judge.findViewById(R.id.et_judge)).setText("灯修好了");
        judge.findViewById(R.id.btn_commit_judge).performClick();
        pumpUntil(judge::isFinishing);
        // Robolectric does not pass results back by itself, so the rating screen's result code and
        // intent are handed to the detail screen here.
        shadowOf(detail).receiveResult(judging, shadowOf(judge).getResultCode(), shadowOf(judge).getResultIntent());
        // After the result, the rating section shows and the prompt to rate is hidden.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.judge_layout).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.to_judge_layout).getVisibility());
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.rating_bar)).getRating(), 0f);
        assertEquals("灯修好了", ((TextView) detail.findViewById(R.id.et_judge)).getText().toString());
    }
}
