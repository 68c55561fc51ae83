/*
 * Dismisses the mobile-data hint dialog it was built with and does nothing more, so no door call
 * is started.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.DortadorFlowHintDialog;

/**
 * "取消" of the mobile-data hint: no call.
 */
final class CancelClickListener implements View.OnClickListener {
	private final DortadorFlowHintDialog flowHintDialog;

	CancelClickListener(OpenLockClickListener parent, DortadorFlowHintDialog flowHintDialog) {
		this.flowHintDialog = flowHintDialog;
	}

	@Override
	public void onClick(View v) {
		// Only the hint dialog is dismissed here; the lock dialog is left alone.
		flowHintDialog.dismiss();
	}
}
