package com.dortador.sdk.activity;

import static com.dortador.sdk.activity.IncomingCallTest.PHONE;
import static com.dortador.sdk.activity.IncomingCallTest.await;
import static com.dortador.sdk.activity.IncomingCallTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.dortador.sdk.DortadorManager;
import com.dortador.sdk.LinphoneService;
import com.dortador.sdk.utils.ToolsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OutgoingCallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int id(String name) {
        return ToolsUtil.getIdByName(app, "id", name);
    }

    /** A lock's "呼叫": the door answers; the user switches to the receiver, picks 流畅, slides to unlock and hangs up. */
    @Test
    public void callsTheDoorAndUnlocksIt() throws Exception {
        Intent host = new Intent(app, LockListActivity.class).putExtra("path_url", DortadorManager.DEFAULT_PATH_URL)
                .putExtra("token", login(app)).putExtra("username", PHONE).putExtra("neigbor_id", "N1");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ServiceController<LinphoneService> service = Robolectric.buildService(LinphoneService.class).create();
        LockListActivity list = Robolectric.buildActivity(LockListActivity.class, host).setup().get();
        final ListView locks = list.findViewById(id("ls_lock_list"));
        await(() -> locks.getAdapter().getCount() == 2);
        locks.performItemClick(null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowDialog.getLatestDialog().findViewById(id("btn_use_only")).performClick(); // on mobile data: "this time only"

        LinphoneCore lc = LinphoneManager.getLc();
        LinphoneCall call = lc.getCurrentCall();
        lc.remoteAccept(call);
        shadowOf(Looper.getMainLooper()).idle();
        VideoCallActivity2 video = Robolectric.buildActivity(VideoCallActivity2.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        video.findViewById(id("btn_audio")).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id("ll_pop_video_02")).performClick();
        assertFalse(lc.isSpeakerEnabled());
        video.findViewById(id("btn_video")).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id("ll_pop_video_02")).performClick();
        assertTrue(lc.sentMessages.toString(), lc.sentMessages.toString().contains("176X144"));

        View bar = video.findViewById(id("btn_open"));
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        video.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        video.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, at[0] + bar.getWidth() - 2, at[1] + 2, 0));
        await(() -> !Backend.get().store().where("doorUnlocks", "username", PHONE).isEmpty());
        assertEquals("DS8001", Backend.get().store().first("doorUnlocks", "username", PHONE).get("domain_sn").getAsString());

        video.findViewById(id("btn_hangup")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LinphoneCall.State.CallReleased, call.getState());
        service.destroy();
    }
}
