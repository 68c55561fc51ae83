/*
 * Click handler that passes the string it was built with to requestOpenLockPassword, which stores
 * it under TO_SIP_NUMBER_KEY and requests the open-lock password for the given dialog.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.OpenLockDialog;

final class PasswordDialogClickListener implements View.OnClickListener {

	private final String inputPassword;
	private final OpenLockDialog dialog;
	private LockItemClickListener listener;

	PasswordDialogClickListener(LockItemClickListener holder,OpenLockDialog openLockDialog,String password) {
		this.listener = holder;
		this.dialog = openLockDialog;
		this.inputPassword = password;
	}
	
	@Override
	public final void onClick(View v) {
		listener.activity.requestOpenLockPassword(dialog, inputPassword);
	}

}
