/*
 * Click handler for answering an incoming call. When LinphoneUtils.isHasPermission reports true
 * and a Linphone core exists and is in a call, it ends every other non-null call except the
 * activity's current one. Then, without that permission, it builds a dialog with a settings button
 * and a dismiss button. With the permission, it hands off to IncomingCallActivity.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.AlertDialog;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneUtils;
import org.linphone.core.LinphoneCall;

/**
 * 处理接听电话事件的点击处理
 * 
 */
final class AnswerClickListener implements View.OnClickListener {

	/**
	 * Package-visible so PermissionSettingsClickListener can reach the activity when it opens the
	 * settings page.
	 */
	final IncomingCallActivity activity;

	AnswerClickListener(IncomingCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 如果当前正在通话，则挂断除当前来电以外的通话
		if (LinphoneUtils.isHasPermission(activity.getApplicationContext())
				&& LinphoneManager.getLcIfManagerNotDestroyedOrNull() != null
				&& LinphoneManager.getLc().isIncall()) {
			LinphoneCall[] calls = LinphoneManager.getLc().getCalls();
			if (calls != null) {
				for (LinphoneCall call : calls) {
					if (call != null && call != activity.currentCall) {
						LinphoneManager.getLc().terminateCall(call);
					}
				}
			}
		}

		// 先检查权限
		if (!LinphoneUtils.isHasPermission(activity.getApplicationContext())) {
			AlertDialog alertDialog = new AlertDialog(activity);
			alertDialog
					.setPositiveButton(new PermissionSettingsClickListener(this,
							alertDialog));
			alertDialog
					.setNegativeButton(new PermissionDenyClickListener(this,
							alertDialog));
		} else {
			IncomingCallActivity.access$7100(activity);
		}
	}

}
