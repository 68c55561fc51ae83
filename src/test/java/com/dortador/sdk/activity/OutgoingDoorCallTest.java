/*
 * Walks an outgoing call from the lock list to a door: the lock's dialog places the call once the
 * mobile-data hint is passed, the test makes the door accept it through the core's remoteAccept,
 * then switches audio route and video quality through the call screen's popups, slides to unlock
 * and hangs up. The Linphone core is read directly for call count, speaker state, preferred video
 * size and sent messages, and the Backend store for the unlock request.
 */
package com.dortador.sdk.activity;

import static com.dortador.sdk.activity.IncomingCallTest.PHONE;
import static com.dortador.sdk.activity.IncomingCallTest.await;
import static com.dortador.sdk.activity.IncomingCallTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dortador.sdk.DortadorManager;
import com.dortador.sdk.LinphoneService;
import com.dortador.sdk.utils.ToolsUtil;
import com.google.gson.JsonObject;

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
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OutgoingDoorCallTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int id(String name) {
        return ToolsUtil.getIdByName(app, "id", name);
    }

    /**
     * Reads a TextView's text under the given root; the test passes the call screen's decor view
     * as that root.
     */
    private String text(View screen, String name) {
        return ((TextView) screen.findViewById(id(name))).getText().toString();
    }

    /** The menu row of the popup a call-screen button opens. */
    private void pick(VideoCallActivity2 video, String button, String row) {
        video.findViewById(id(button)).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id(row)).performClick();
    }

    /** A lock's call over mobile data (the data hint cancelled once), the door answers; receiver, 流畅, slide to unlock, hang up. */
    @Test
    public void callsADoorSwitchesSpeakerAndQualityAndUnlocks() throws Exception {
        Intent host = new Intent(app, LockListActivity.class).putExtra("path_url", DortadorManager.DEFAULT_PATH_URL)
                .putExtra("token", login(app)).putExtra("username", PHONE).putExtra("neigbor_id", "N1");
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ServiceController<LinphoneService> service = Robolectric.buildService(LinphoneService.class).create();
        LinphoneCore lc = LinphoneManager.getLc();
        LockListActivity locks = Robolectric.buildActivity(LockListActivity.class, host).setup().get();
        final ListView list = locks.findViewById(id("ls_lock_list"));
        await(() -> list.getAdapter().getCount() == 2);

        list.performItemClick(null, 0, 0);
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        actions.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 呼叫
        // Cancelling the data hint places no call, as the zero call count shows, and the lock's
        // dialog is still there for a second try.
        ShadowDialog.getLatestDialog().findViewById(id("btn_cancel")).performClick();
        assertEquals(0, lc.getCallsNb());
        actions.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // This time the hint is passed, and the call goes to lock 8001 at the cif video size.
        ShadowDialog.getLatestDialog().findViewById(id("btn_use_only")).performClick();
        LinphoneCall call = lc.getCurrentCall();
        assertEquals("8001", call.getRemoteAddress().getUserName());
        assertEquals("cif", lc.getPreferredVideoSize());

        Intent calling = shadowOf(locks).getNextStartedActivity();
        assertEquals(VideoCallActivity2.class.getName(), calling.getComponent().getClassName());
        VideoCallActivity2 video = Robolectric.buildActivity(VideoCallActivity2.class, calling).setup().get();
        // The door's acceptance is simulated on the core; idling lets the call screen react to it.
        lc.remoteAccept(call);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1号楼1单元", text(video.getWindow().getDecorView(), "tv_address"));
        // The speaker is on once the call is answered.
        assertTrue(lc.isSpeakerEnabled());

        pick(video, "btn_audio", "ll_pop_video_02"); // 听筒
        assertFalse(lc.isSpeakerEnabled());
        assertEquals("听筒", text(video.getWindow().getDecorView(), "btn_audio"));
        pick(video, "btn_video", "ll_pop_video_02"); // 流畅
        assertEquals("qcif", lc.getPreferredVideoSize());
        // Switching to qcif also sends the door a message made of the remote user name, a colon
        // and width X height: 8001 and 176X144, the size qcif stands for.
        assertEquals("8001:176X144", lc.sentMessages.get(lc.sentMessages.size() - 1));
        assertEquals("流畅", text(video.getWindow().getDecorView(), "btn_video"));

        // The same slide as in the incoming-call test: from 2 px inside the bar's left edge to 2
        // px inside its right edge.
        View bar = video.findViewById(id("btn_open"));
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        video.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        video.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, at[0] + bar.getWidth() - 2, at[1] + 2, 0));
        await(() -> Backend.get().store().first("doorUnlocks", "username", PHONE) != null);
        JsonObject unlock = Backend.get().store().first("doorUnlocks", "username", PHONE);
        assertEquals("DS8001", unlock.get("domain_sn").getAsString());
        assertEquals("1", unlock.get("type").getAsString()); // by the call key
        // The toast follows the Backend's reply, so it is awaited.
        await(() -> "已发送开锁请求".equals(ShadowToast.getTextOfLatestToast()));

        video.findViewById(id("btn_hangup")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LinphoneCall.State.CallReleased, call.getState());
        assertTrue(video.isFinishing());
        service.destroy();
    }
}
