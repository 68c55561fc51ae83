/*
 * Handles the video answer button of the ringing screen. Off Wi-Fi with the flow hint setting on,
 * it only builds a DortadorFlowHintDialog and wires four listeners into it, so the answer depends
 * on which dialog button is pressed. Otherwise it answers at once with video enabled, in the same
 * steps as the audio listener. It ends other calls when permission holds, accepts the activity's
 * incomingCall, opens VideoCallActivity2 with the caller fields and finishes the ringing screen.
 */
package com.dortador.sdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.dortador.sdk.utils.NetworkUtils;
import com.dortador.sdk.utils.ToolsUtil;
import com.dortador.sdk.view.DortadorFlowHintDialog;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.core.LinphoneCallParams;

final class VideoAnswerClickListener implements View.OnClickListener {
	
	/**
	 * The ringing screen whose call is answered and whose caller fields fill the extras. It is
	 * read at click time.
	 */
	final IncomingCallActivity2 activity;
	
	VideoAnswerClickListener(IncomingCallActivity2 activity) {
		this.activity = activity;
		}

	@Override
	public final void onClick(View v) {
		// The flow hint setting is read only off Wi-Fi; on Wi-Fi the video answer always goes
		// ahead directly.
		if (!NetworkUtils.isWifi(activity.getApplicationContext())
				&& ToolsUtil.getFlowHint(activity.getApplicationContext())) {
			final DortadorFlowHintDialog dortadorFlowHintDialog = new DortadorFlowHintDialog(
					activity, true);
			// Each dialog button gets its own listener object built from this listener and the
			// dialog.
			dortadorFlowHintDialog
					.setUseNoHintClickListener(new FlowHintOkListener(this, dortadorFlowHintDialog));
			dortadorFlowHintDialog
					.setUseOnlyClickListener(new FlowHintOnlyListener(this, dortadorFlowHintDialog));
			// The dialog's audio answer button is made visible and wired to
			// FlowHintAlwaysListener.
			dortadorFlowHintDialog.setAudioAnswerVisibility(View.VISIBLE);
			dortadorFlowHintDialog
					.setAudioAnswerClickListener(new FlowHintAlwaysListener(this, dortadorFlowHintDialog));
			dortadorFlowHintDialog
					.setCancelClickListener(new FlowHintCancelListener(this, dortadorFlowHintDialog));
		} else {
			//先挂断其他的通话
			if (LinphoneUtils.isHasPermission(activity
					.getApplicationContext())
					&& LinphoneManager
					.getLcIfManagerNotDestroyedOrNull() != null
					&& LinphoneManager.getLc().isIncall()) {
				LinphoneCall[] calls = LinphoneManager
						.getLc().getCalls();
				if (calls != null) {
					for (LinphoneCall call : calls) {
						// Calls are compared by reference, so every call except the activity's own
						// ringing call is ended.
						if (call != null
								&& call != activity.incomingCall) {
							LinphoneManager.getLc()
									.terminateCall(call);
						}
					}
				}
			}
			// Without permission only a hint appears. No call was ended above, because that step
			// needs the same permission.
			if (!LinphoneUtils.isHasPermission(activity
					.getApplicationContext())) {
				ToolsUtil.showPermissionHint(activity);
			} else {
				if (LinphoneManager
						.getLcIfManagerNotDestroyedOrNull() != null) {
					LinphoneCallParams params = LinphoneManager
							.getLc()
							.createDefaultCallParameters();
					if (activity.incomingCall == null
							|| activity.incomingCall.getState() == State.CallReleased
							|| activity.incomingCall.getState() == State.Error) {
						activity.finish();
					} else {
						// A definition of 0 selects the cif upload bandwidth setting; any other
						// value selects qcif.
						if (ToolsUtil.getVideoDefinition(activity) == 0) {
							ToolsUtil.uploadBandwidth("cif");
						} else {
							ToolsUtil.uploadBandwidth("qcif");
						}
						// Video is enabled in the call parameters, and display is enabled in the
						// core through the second argument, before the call is accepted.
						params.setVideoEnabled(true);

						LinphoneManager.getLc().enableVideo(
								false, true);

						if (!LinphoneManager.getInstance()
								.acceptCallWithParams(activity.incomingCall, params)) {
							// If acceptance fails, only a toast is shown and the ringing screen
							// stays open.
							Toast.makeText(activity, "\u4e0d\u80fd\u63a5\u901a\u7535\u8bdd",
									Toast.LENGTH_SHORT).show();
						} else {
							// Same extra keys as the other answer paths, with dortador_is_video true.
							Intent newIntent = new Intent(
									activity,
									VideoCallActivity2.class);
							newIntent
									.putExtra("dortador_is_call_key",
											false);
							newIntent
									.putExtra("dortador_call_incoming",
											true);
							newIntent
									.putExtra("dortador_is_video",
											true);
							newIntent
									.putExtra(
											"dortador_from_sip_domain",
											activity.fromSipDomain);
							newIntent
									.putExtra(
											"dortador_from_sip_number",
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
}
