/*
 * Drives an incoming door call end to end under Robolectric. A call arrives through the Linphone
 * core while LinphoneService exists, and the ringing screen shows the decoded door name. Voice
 * answer is held back until the microphone and camera permissions are granted. After that, the
 * call is accepted without video, and the ringing screen finishes and starts the call screen in
 * its voice layout. Hanging up releases the call, and then the service is destroyed.
 */
package com.dortador.sdk.activity;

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
import android.view.View;
import android.widget.TextView;

import com.dortador.sdk.LinphoneService;
import com.dortador.sdk.utils.ToolsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneCall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VoiceAnswerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Finds a view on the given screen by resource name, resolving the id through ToolsUtil
     * against the application.
     */
    private View view(android.app.Activity screen, String name) {
        return screen.findViewById(ToolsUtil.getIdByName(app, "id", name));
    }

    /** A door whose name comes code-point encoded rings; voice answer asks for the microphone first, then the voice call screen. */
    @Test
    public void answersByVoiceOnceTheMicrophoneIsAllowed() throws Exception {
        login(app);
        // The service is created before the call arrives, and the test destroys it in its last
        // step.
        ServiceController<LinphoneService> service = Robolectric.buildService(LinphoneService.class).create();
        // The door name arrives encoded by string2CodePoint; both screens must show it decoded
        // back to 东门.
        LinphoneCall call = LinphoneManager.getLc().incomingCall("sip:8002@door.example", LinphoneUtils.string2CodePoint("东门"), true);
        // Runs the main looper's pending work so the incoming call can start the ringing activity,
        // which the application shadow then records.
        shadowOf(Looper.getMainLooper()).idle();
        IncomingCallActivity2 ringing = Robolectric.buildActivity(IncomingCallActivity2.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("东门", ((TextView) view(ringing, "tv_address")).getText().toString());

        view(ringing, "btn_answer_audio").performClick(); // microphone and camera not allowed yet
        AlertDialog hint = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("权限提示", shadowOf(hint).getTitle().toString());
        // Declining the permission hint must close it and leave the call still in
        // IncomingReceived.
        hint.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(hint.isShowing());
        assertEquals(LinphoneCall.State.IncomingReceived, call.getState());

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        view(ringing, "btn_answer_audio").performClick();
        // After the grant, a single tap accepts the call at once: its streams run and video stays
        // off.
        assertEquals(LinphoneCall.State.StreamsRunning, call.getState());
        assertFalse(call.getCurrentParamsCopy().getVideoEnabled());
        assertTrue(ringing.isFinishing());
        Intent answered = shadowOf(ringing).getNextStartedActivity();
        VideoCallActivity2 voice = Robolectric.buildActivity(VideoCallActivity2.class, answered).setup().get();
        assertEquals("东门", ((TextView) view(voice, "tv_address")).getText().toString());
        assertEquals(View.VISIBLE, view(voice, "ll_wait").getVisibility()); // no picture: the voice screen
        assertFalse(view(voice, "btn_video").isEnabled()); // no definition to choose
        assertEquals("切换视频", ((TextView) view(voice, "btn_video_switch")).getText().toString());

        view(voice, "btn_hangup").performClick();
        // Idling the looper lets the hang-up reach CallReleased before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LinphoneCall.State.CallReleased, call.getState());
        service.destroy();
    }
}
