/*
 * Handles the "don't remind" choice of the mobile-data hint. It passes false to
 * ToolsUtil.setFlowHint, closes the hint, and starts the door call on the lock-list screen with
 * the lock, dialog, serial and SIP number captured at construction.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.bean.LockBean;
import com.dortador.sdk.utils.ToolsUtil;
import com.dortador.sdk.view.DortadorFlowHintDialog;
import com.dortador.sdk.view.OpenLockDialog;

/**
 * "不再提示" turns the mobile-data hint off and calls the door station.
 */
final class NoHintClickListener implements View.OnClickListener {
	private final OpenLockClickListener parent;
	private final LockBean lock;
	private final OpenLockDialog dialog;
	private final String domainSn;
	private final String sipNumber;
	private final DortadorFlowHintDialog flowHintDialog;

	NoHintClickListener(OpenLockClickListener parent, LockBean lock, OpenLockDialog dialog, String domainSn,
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
		// The setting is written before the call starts, reaching the activity through the parent
		// OpenLockClickListener and its LockItemClickListener.
		ToolsUtil.setFlowHint(parent.listener.activity, false);
		flowHintDialog.dismiss();
		parent.listener.activity.startDoorCall(lock, dialog, domainSn, sipNumber);
	}
}
