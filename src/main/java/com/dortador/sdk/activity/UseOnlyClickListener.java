/*
 * Handles the one-time mobile-data choice of the hint: it closes the hint dialog and starts the
 * door call on the lock-list screen with the captured lock, dialog, serial and SIP number.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.bean.LockBean;
import com.dortador.sdk.utils.ToolsUtil;
import com.dortador.sdk.view.DortadorFlowHintDialog;
import com.dortador.sdk.view.OpenLockDialog;

/**
 * "仅此次使用" calls the door station over mobile data.
 */
final class UseOnlyClickListener implements View.OnClickListener {
	private final OpenLockClickListener parent;
	private final LockBean lock;
	private final OpenLockDialog dialog;
	private final String domainSn;
	private final String sipNumber;
	private final DortadorFlowHintDialog flowHintDialog;

	UseOnlyClickListener(OpenLockClickListener parent, LockBean lock, OpenLockDialog dialog, String domainSn,
			String sipNumber, DortadorFlowHintDialog flowHintDialog) {
		this.parent = parent;
		this.lock = lock;
		this.dialog = dialog;
		this.domainSn = domainSn;
		this.sipNumber = sipNumber;
		this.flowHintDialog = flowHintDialog;
	}

	@Override
	public void onClick(View v) {
		// Unlike the "don't remind" path, this never calls ToolsUtil.setFlowHint, so the stored
		// hint setting stays as it was.
		flowHintDialog.dismiss();
		parent.listener.activity.startDoorCall(lock, dialog, domainSn, sipNumber);
	}
}
