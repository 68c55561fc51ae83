/*
 * Answers the activity's ringing call as audio only when its button is clicked. If
 * LinphoneUtils.isHasPermission is true, it first ends every other call in the core. It then
 * accepts the activity's incomingCall with video off, opens VideoCallActivity2 and finishes the
 * incoming screen. It reads the activity's incomingCall, fromSipDomain, fromSipNumber and doorName
 * fields, which the activity fills in onResume.
 */
package com.dortador.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dortador.sdk.utils.ToolsUtil;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCallParams;

final class AudioAnswerClickListener implements View.OnClickListener {
	
	/**
	 * The owning screen; its package-visible call and caller fields are read at click time, so the
	 * listener sees values set after it was built.
	 */
	private IncomingCallActivity2 activity;
	
	AudioAnswerClickListener(IncomingCallActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		//先挂断其他的通话
		if (LinphoneUtils.isHasPermission(activity.getApplicationContext())
				&& LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null
				&& LinphoneManager.getLc().isIncall()) {
			// Other calls end before accepting, only when the permission check below passes.
			LinphoneCall[] calls = LinphoneManager.getLc().getCalls();
			if (calls != null) {
				for (LinphoneCall call:calls) {
					// The comparison is by reference, so only the activity's own call object is
					// spared.
					if (call != null && call != activity.incomingCall) {
						LinphoneManager.getLc().terminateCall(call);
					}
				}
			}
		}
		// Without permission the call is left ringing and the screen stays open; only a hint is
		// shown.
		if (!LinphoneUtils.isHasPermission(activity.getApplicationContext())) {
			ToolsUtil.showPermissionHint(activity);
		} else {
			if (LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null) {
				LinphoneCallParams params = LinphoneManager.getLc()
						.createDefaultCallParameters();
				// A call that is already released or in error cannot be accepted, so the screen
				// just closes.
				if (activity.incomingCall == null
						|| activity.incomingCall.getState() == State.CallReleased
						|| activity.incomingCall.getState() == State.Error) {
					activity.finish();
				} else {
					// A definition of 0 selects the cif upload bandwidth setting; any other value
					// selects qcif.
					if (ToolsUtil.getVideoDefinition(activity) == 0) {
						ToolsUtil.uploadBandwidth("cif");
					} else {
						ToolsUtil.uploadBandwidth("qcif");
					}
					params.setVideoEnabled(false);

					// Video is turned off in the core as well as in the call parameters, so the
					// answered call carries audio only.
					LinphoneManager.getLc().enableVideo(false, false);

					if (!LinphoneManager.getInstance().acceptCallWithParams(
							activity.incomingCall, params)) {
						// If acceptance fails, only a short toast is shown and the screen stays
						// open with its buttons.
						Toast.makeText(activity, "\u4e0d\u80fd\u63a5\u901a\u7535\u8bdd",
								Toast.LENGTH_SHORT).show();
					} else {
						// Same extra keys as the other answer paths, with dortador_is_video false.
						Intent newIntent = new Intent(activity,
								VideoCallActivity2.class);
						newIntent
								.putExtra("dortador_is_call_key", false);
						newIntent.putExtra("dortador_call_incoming",
								true);
						newIntent.putExtra("dortador_is_video", false);
						newIntent.putExtra("dortador_from_sip_domain",
								activity.fromSipDomain);
						newIntent.putExtra("dortador_from_sip_number",
								activity.fromSipNumber);
						newIntent.putExtra("dortador_door_name",
								activity.doorName);
						activity.startActivity(newIntent);
						activity.finish();
					}
				}
			}
		}
	}
}
