/*
 * Holds the helpers the other activity tests import (the user's phone PHONE, await and login) and
 * runs the incoming-call tests. In each of those, a LinphoneService is created, a door call is
 * injected into the core from LinphoneManager, and idling the main looper makes the SDK start the
 * ringing screen, whose intent the test builds into a real activity. Answering leads to the call
 * screen; the first test also shows a lock list to fill the lock name store and slides the unlock
 * bar, which takes a token round trip: a broadcast to the host, then ToolsUtil.callback. Each test
 * ends its calls and destroys the service.
 */
package com.dortador.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortador.sdk.DortadorManager;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.LinphoneService;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneCall;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.server.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IncomingCallTest {

    /**
     * The user's phone, used as login name; the tests look Backend rows up by it.
     */
    static final String PHONE = "13800001111";

    /** Pumps the main looper until the condition holds (network replies arrive there). */
    static void await(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of a 10 ms sleep plus a main-looper drain, about five seconds in all;
        // the condition is checked before each round, so one already true costs no wait.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The last check makes a timeout fail the test instead of returning quietly.
        assertTrue(condition.call());
    }

    /** The SDK's login at the door cloud: initialised, then a token for the user's phone. */
    static String login(Application app) throws Exception {
        // Resets the Backend, so each login starts from the same Backend data.
        Backend.startAndProxy().reset();
        // The Bluetooth permissions are granted before initalize runs.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        DortadorManager.getInstance().initalize(app);
        final List<Integer> codes = new ArrayList<>();
        // Both callbacks record their code, so await also ends on a failure and the assertion
        // below then shows it; 0 is the success code expected.
        ToolsUtil.getToken(app, "YOUR_DORTADOR_KEY", PHONE, "YOUR_DORTADOR_APP_ID", null, new HttpRespListener() {
            public void onSuccess(int code, BaseResult result) { codes.add(code); }
            public void onFail(int code, String msg) { codes.add(code); }
        });
        await(() -> !codes.isEmpty());
        assertEquals(0, (int) codes.get(0));
        // The token is read back from the SDK's preferences after getToken has answered.
        return SharedPreferencesUtil.getToken(app);
    }

    /** A door rings: video answer (data hint "this time only"), slide to unlock, the door opens after the host renews the token, hang up. */
    @Test
    public void answersUnlocksAndHangsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String token = login(app);
        // the host showed the neighbourhood's locks before: the SDK keeps the door names of their SIP numbers
        java.lang.reflect.Field dao = LockListActivity.class.getDeclaredField("lockDao");
        dao.setAccessible(true);
        dao.set(null, null); // the lock store an earlier test's application opened
        // Showing the lock list fetches N1's locks; the wait below lasts until lock 8001's name is
        // in the store.
        Robolectric.buildActivity(LockListActivity.class, new Intent(app, LockListActivity.class)
                .putExtra("path_url", DortadorManager.DEFAULT_PATH_URL).putExtra("token", token)
                .putExtra("username", PHONE).putExtra("neigbor_id", "N1")).setup();
        await(() -> "1号楼1单元".equals(LockListActivity.getLockDao(app).queryName("8001")));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The service is only created, not started.
        ServiceController<LinphoneService> service = Robolectric.buildService(LinphoneService.class).create();
        LinphoneCall call = LinphoneManager.getLc().incomingCall("sip:8001@door.example", "1号楼1单元", true);
        // Idling lets the SDK react to the call by starting the ringing screen, whose intent is
        // read just below.
        shadowOf(Looper.getMainLooper()).idle();

        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(IncomingCallActivity2.class.getName(), ring.getComponent().getClassName());
        IncomingCallActivity2 incoming = Robolectric.buildActivity(IncomingCallActivity2.class, ring).setup().get();
        incoming.findViewById(ToolsUtil.getIdByName(app, "id", "btn_answer_video")).performClick();
        // Video answer first brings a dialog; its btn_use_only button answers, after which the
        // call streams.
        ShadowDialog.getLatestDialog().findViewById(ToolsUtil.getIdByName(app, "id", "btn_use_only")).performClick();
        assertEquals(LinphoneCall.State.StreamsRunning, call.getState());

        Intent answered = shadowOf(incoming).getNextStartedActivity();
        // The ringing screen hands the video choice to the call screen through dortador_is_video.
        assertTrue(answered.getBooleanExtra("dortador_is_video", false));
        VideoCallActivity2 video = Robolectric.buildActivity(VideoCallActivity2.class, answered).setup().get();
        assertEquals("1号楼1单元", ((TextView) video.findViewById(ToolsUtil.getIdByName(app, "id", "tv_address"))).getText().toString());

        // the incoming call carries no token: the cloud refuses, the SDK asks the host, the host hands a token back
        final List<Integer> tokenFails = new ArrayList<>();
        // Registered with an export flag, which recent Android versions demand for receivers
        // registered at run time; the callback code of each token-fail broadcast is collected.
        app.registerReceiver(new BroadcastReceiver() {
            public void onReceive(Context c, Intent i) { tokenFails.add(i.getIntExtra("dortador_callback_code", 0)); }
        }, new IntentFilter("com.dortador.sdk.action.token.fail"), Context.RECEIVER_EXPORTED);
        View bar = video.findViewById(ToolsUtil.getIdByName(app, "id", "btn_open"));
        int[] at = new int[2];
        bar.getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        // The slide goes to the activity's onTouchEvent: down 2 px inside the bar's left edge, up
        // 2 px inside its right edge 300 ms later at the same height; for a bar at x 100 and 400
        // px wide that is 102 to 498.
        video.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 2, at[1] + 2, 0));
        video.onTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, at[0] + bar.getWidth() - 2, at[1] + 2, 0));
        await(() -> !tokenFails.isEmpty());
        // Code 1 names the request that failed; answering with the same code and the token through
        // ToolsUtil.callback lets the unlock go through.
        assertEquals(1, (int) tokenFails.get(0));
        ToolsUtil.callback(app, 1, token, 0);
        await(() -> !Backend.get().store().where("doorUnlocks", "username", PHONE).isEmpty());
        // The unlock is recorded against DS8001, the Backend's domain for door 8001.
        assertEquals("DS8001", Backend.get().store().first("doorUnlocks", "username", PHONE).get("domain_sn").getAsString());

        video.findViewById(ToolsUtil.getIdByName(app, "id", "btn_hangup")).performClick();
        // Hangup's teardown runs on the main looper, so it is drained before the call state and
        // the core are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LinphoneCall.State.CallReleased, call.getState());
        assertTrue(video.isFinishing());
        assertFalse(LinphoneManager.getLc().isIncall());
        service.destroy();
    }

    /** The ringing screen keeps the screen on after it was paused and resumed. */
    @Test
    public void ringingScreenKeepsTheScreenOnAfterAPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login(app);
        ServiceController<LinphoneService> service = Robolectric.buildService(LinphoneService.class).create();
        LinphoneManager.getLc().incomingCall("sip:8001@door.example", "1号楼1单元", true);
        shadowOf(Looper.getMainLooper()).idle();
        ActivityController<IncomingCallActivity2> ringing = Robolectric.buildActivity(IncomingCallActivity2.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // After pause and resume a wake lock must be held; getLatestWakeLock checks the lock
        // created last.
        ringing.pause().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The call is ended and its handling drained before the service is destroyed.
        LinphoneManager.getLc().terminateAllCalls();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    /** A door whose plain display name no cached lock list knows rings: the screen shows that name. */
    @Test
    public void showsAPlainDisplayName() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login(app);
        ServiceController<LinphoneService> service = Robolectric.buildService(LinphoneService.class).create();
        // Number 8003 is among no locks shown in this test, so only the SIP display name can fill
        // the address.
        LinphoneManager.getLc().incomingCall("sip:8003@door.example", "West Gate", true);
        shadowOf(Looper.getMainLooper()).idle();
        IncomingCallActivity2 ringing = Robolectric.buildActivity(IncomingCallActivity2.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("West Gate", ((TextView) ringing.findViewById(ToolsUtil.getIdByName(app, "id", "tv_address"))).getText().toString());
        LinphoneManager.getLc().terminateAllCalls();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    /** In a call, a second door rings; video answer without microphone and camera allowed keeps the first call. */
    @Test
    public void answerWithoutPermissionKeepsTheOngoingCall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // login grants only Bluetooth permissions, and this test grants neither microphone nor
        // camera.
        login(app);
        ServiceController<LinphoneService> service = Robolectric.buildService(LinphoneService.class).create();
        LinphoneCall first = LinphoneManager.getLc().incomingCall("sip:8002@door.example", "East Gate", false);
        // The first call is accepted at once, so it is ongoing when the second rings.
        LinphoneManager.getLc().acceptCallWithParams(first, null);
        LinphoneCall second = LinphoneManager.getLc().incomingCall("sip:8001@door.example", "1号楼1单元", true);
        shadowOf(Looper.getMainLooper()).idle();
        IncomingCallActivity2 ringing = Robolectric.buildActivity(IncomingCallActivity2.class,
                new Intent(app, IncomingCallActivity2.class)).setup().get();
        ringing.findViewById(ToolsUtil.getIdByName(app, "id", "btn_answer_video")).performClick();
        ShadowDialog.getLatestDialog().findViewById(ToolsUtil.getIdByName(app, "id", "btn_use_only")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The answer without permissions leaves both calls as they were: the first still
        // streaming, the second still ringing.
        assertEquals(LinphoneCall.State.StreamsRunning, first.getState());
        assertEquals(LinphoneCall.State.IncomingReceived, second.getState());
        LinphoneManager.getLc().terminateAllCalls();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }

    /** The call screen keeps the screen on after it was paused and resumed. */
    @Test
    public void callScreenKeepsTheScreenOnAfterAPause() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        login(app);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        ServiceController<LinphoneService> service = Robolectric.buildService(LinphoneService.class).create();
        LinphoneManager.getLc().incomingCall("sip:8001@door.example", "1号楼1单元", true);
        shadowOf(Looper.getMainLooper()).idle();
        IncomingCallActivity2 ringing = Robolectric.buildActivity(IncomingCallActivity2.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Audio answer leads straight to the call screen, with no data dialog clicked in between.
        ringing.findViewById(ToolsUtil.getIdByName(app, "id", "btn_answer_audio")).performClick();
        ActivityController<VideoCallActivity2> call = Robolectric.buildActivity(VideoCallActivity2.class,
                shadowOf(ringing).getNextStartedActivity()).setup();
        call.pause().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        LinphoneManager.getLc().terminateAllCalls();
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
    }
}
