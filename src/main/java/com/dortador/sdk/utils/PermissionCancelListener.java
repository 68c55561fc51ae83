package com.dortador.sdk.utils;

import android.view.View;

import com.dortador.sdk.view.AlertDialog;

/**
 * "取消" of the permission hint: closes it.
 */
final class PermissionCancelListener implements View.OnClickListener {
	private final AlertDialog dialog;

	PermissionCancelListener(AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
