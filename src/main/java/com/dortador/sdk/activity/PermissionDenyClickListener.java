/*
 * Dismiss button handler for the permission dialog: a click only closes the dialog given to the
 * constructor and starts nothing else.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.AlertDialog;

/**
 * 处理权限对话框点击暂不设置事件
 *
 */
final class PermissionDenyClickListener implements View.OnClickListener {

	private final AlertDialog dialog;
	private AnswerClickListener parent;

	PermissionDenyClickListener(AnswerClickListener parent, AlertDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		// 关闭对话框
		dialog.dismiss();
	}

}
