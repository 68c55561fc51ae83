/*
 * Drives the repair screens: a repair reported from the repair list through
 * QuickComplaintActivity, and an open repair's detail used to call the manager. A report needs a
 * voice message first, which say provides by handing words to SpeechRecognizer.hear and holding
 * the talk button. Photos come from pickPhoto, which writes a PNG to the cache and returns it as
 * the gallery's result. Submitting finishes the screen, and the workOrders row is then checked,
 * with filekeys split on semicolons to count the uploads.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import static cn.com.dalbeno.smartcloud.commons.module.property.PropertyTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.WorkOrderEntity;

import com.google.gson.JsonObject;
import com.iflytek.cloud.SpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** Repairs: one reported with a photo from the gallery, and an open one's detail with the call to the manager. */
@RunWith(RobolectricTestRunner.class)
public class WorkOrderTest {

    private Backend server;

    @Before
    public void setUp() {
        server = loggedIn();
        // RECORD_AUDIO is granted for the talk button's recording, and CALL_PHONE for the call the
        // detail test places.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CALL_PHONE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void repairWithAPhotoIsStored() throws Exception {
        QuickComplaintActivity quick = quickRepair();
        quick.findViewById(R.id.confirm_repair).performClick();
        assertEquals("请添加留言", ShadowToast.getTextOfLatestToast()); // no voice message yet

        say(quick, "厨房水龙头漏水");
        pickPhoto(quick, R.id.addphoto, "tap.png");
        assertEquals(View.VISIBLE, quick.findViewById(R.id.addphoto1).getVisibility()); // uploaded, the next slot opens

        quick.findViewById(R.id.confirm_repair).performClick();
        pumpUntil(quick::isFinishing);
        // The stored work order is found by its comments field, which holds the recognised words.
        JsonObject stored = server.store().first("workOrders", "comments", "厨房水龙头漏水");
        assertEquals("01", stored.get("type").getAsString());
        assertEquals(2, stored.get("filekeys").getAsString().split(";").length); // the voice and the photo
    }

    /** A photo chosen again for its slot replaces it; after a delete no delete button is left over another photo. */
    @Test
    public void replacedAndDeletedPhotosLeaveOnlyTheRemainingOne() throws Exception {
        QuickComplaintActivity quick = quickRepair();
        say(quick, "阳台门关不上");
        pickPhoto(quick, R.id.addphoto, "first.png");
        pickPhoto(quick, R.id.addphoto, "again.png");
        pickPhoto(quick, R.id.addphoto1, "second.png");
        // Both slots are long-clicked before the delete; after del removes the first photo, del1
        // must not be left visible over the photo that remains.
        quick.findViewById(R.id.addphoto).performLongClick();
        quick.findViewById(R.id.addphoto1).performLongClick();
        quick.findViewById(R.id.del).performClick();
        assertEquals(View.INVISIBLE, quick.findViewById(R.id.del1).getVisibility());

        quick.findViewById(R.id.confirm_repair).performClick();
        pumpUntil(quick::isFinishing);
        JsonObject stored = server.store().first("workOrders", "comments", "阳台门关不上");
        assertEquals(2, stored.get("filekeys").getAsString().split(";").length); // the voice and the second photo
    }

    /** The repair list's "报修" screen. */
    private static QuickComplaintActivity quickRepair() throws Exception {
        // ComplaintActivity is told to show repairs by the Intent's flags, set here to
        // FLAG_REPAIR.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class).setFlags(ComplaintActivity.FLAG_REPAIR);
        ComplaintActivity repairs = open(ComplaintActivity.class, intent);
        repairs.findViewById(R.id.btn_repair).performClick();
        // The btn_repair click starts QuickComplaintActivity, which next checks and open sets up.
        return open(QuickComplaintActivity.class, next(repairs, QuickComplaintActivity.class));
    }

    /** Holds the talk button while the words are heard, and waits for the recording's upload. */
    private static void say(QuickComplaintActivity quick, String words) throws Exception {
        // The words are handed over before the button is pressed, so they are in place when the
        // recording starts.
        SpeechRecognizer.hear(words);
        View talk = quick.findViewById(R.id.voicing);
        long down = SystemClock.uptimeMillis();
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // The thread really sleeps 1100 ms between DOWN and UP, and the UP event is stamped down +
        // 1100 so that the event time matches the time that has passed.
        Thread.sleep(1100);
        talk.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, 1, 1, 0));
        // The upload toast marks the end of the recording's upload, so the caller can go on with
        // photos or submit.
        pumpUntil(() -> "录音上传成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps a photo slot, picks a new image from the gallery and waits until the slot shows it. */
    private static void pickPhoto(QuickComplaintActivity quick, int slotId, String name) throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(photo);
        // A 40×30 ARGB bitmap written as a PNG at quality 100 gives a real image file for the
        // screen to decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        ImageView slot = (ImageView) quick.findViewById(slotId);
        // The slot's old drawable is kept so the wait below can tell when the picked image has
        // been set.
        Drawable before = slot.getDrawable();
        slot.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 1, 1); // 从相册选择
        Intent pick = shadowOf(quick).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Robolectric returns no activity result on its own, so receiveResult delivers the file's
        // URI as a RESULT_OK answer to the pick Intent.
        shadowOf(quick).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The check is by identity, so any new drawable instance counts.
        pumpUntil(() -> slot.getDrawable() != before);
    }

    @Test
    public void openRepairsDetailCallsTheManager() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ComplaintActivity.class).setFlags(ComplaintActivity.FLAG_REPAIR);
        ComplaintActivity repairs = open(ComplaintActivity.class, intent);
        ListView list = (ListView) repairs.findViewById(R.id.list_complaint);
        // One WorkOrderEntity row is expected; the click below uses position 1 because of the pull
        // header.
        pumpUntil(() -> rows(list, WorkOrderEntity.class).size() == 1);
        list.performItemClick(null, 1, 1); // W2, below the pull header
        ComplaintDetailActivity detail = open(ComplaintDetailActivity.class, next(repairs, ComplaintDetailActivity.class));
        assertEquals("水管漏水", ((TextView) detail.findViewById(R.id.tv_complaint_detail)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_hot_line).getVisibility()); // open for more than three days

        // The button is clicked again on every poll until a dialog exists, so a click that opens
        // no dialog is retried.
        pumpUntil(() -> {
            detail.findViewById(R.id.btn_moble).performClick();
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main looper so the call Intent started from the dialog's button is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(detail).getNextStartedActivity();
        assertEquals("tel:0311-7654321", call.getData().toString());
        // Only the end of the action string is checked.
        assertTrue(call.getAction().endsWith("CALL"));
    }
}
