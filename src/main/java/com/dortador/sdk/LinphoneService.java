/*
 * Starts the SIP core when created and sets the SIP proxy from the stored user name and the host
 * of the door-cloud address. It then broadcasts whether the default proxy is registered at that
 * moment. The service publishes itself in a static field set after setup and cleared before the
 * core is destroyed, which isReady and getInstance read. An incoming call opens
 * IncomingCallActivity2.
 */
package com.dortador.sdk;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import com.dortador.sdk.activity.IncomingCallActivity2;
import com.dortador.sdk.utils.SharedPreferencesUtil;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;
import org.linphone.core.LinphoneProxyConfig;

/**
 * The SIP intercom service: owns the SIP core while it runs, registers the user's account at the
 * door cloud's host, reports the registration state (broadcast action.dortador.sdk.registration.state)
 * and shows IncomingCallActivity2 when a door rings.
 */
public class LinphoneService extends Service implements LinphoneSimpleListener.LinphoneOnCallStateChangedListener {

	/**
	 * Non-null only between the end of onCreate and onDestroy.
	 */
	private static LinphoneService instance;

	public static boolean isReady() {
		return instance != null;
	}

	public static LinphoneService getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LinphoneCore lc = LinphoneManager.createAndStart(this).getLc();
		// Only the host of the stored address is used; with the default address, that is
		// door.example.
		String host = Uri.parse(SharedPreferencesUtil.getTwoUrl(this)).getHost();
		String user = SharedPreferencesUtil.getUserName(this);
		// With no user name stored, no proxy is set here.
		if (!TextUtils.isEmpty(user)) {
			lc.setProxy(user, host);
		}
		LinphoneManager.addListener(this);
		instance = this;
		LinphoneProxyConfig proxy = lc.getDefaultProxyConfig();
		Intent state = new Intent(Consts.DORTADOR_REGISTRATION_STATE_ACTION);
		// A snapshot taken right after setup: registration that finishes later is not reported by
		// this broadcast.
		state.putExtra(Consts.DORTADOR_REGISTRATION_STATE, proxy != null && proxy.isRegistered());
		sendBroadcast(state);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service if it is killed while started.
		return START_STICKY;
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, LinphoneCall.State state, String message) {
		if (state == LinphoneCall.State.IncomingReceived) {
			Intent intent = new Intent(this, IncomingCallActivity2.class);
			// Starting an activity from a service context needs NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	@Override
	public void onDestroy() {
		// The listener is removed and instance cleared before the core is destroyed.
		LinphoneManager.removeListener(this);
		instance = null;
		LinphoneManager.destroy();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Not bindable: the service is only started and stopped, through
		// DortadorManager.turnOnCall and turnOffCall.
		return null;
	}
}
