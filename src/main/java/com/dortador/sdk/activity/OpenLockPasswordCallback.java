/*
 * Receives the one-time-password reply for a lock. On success it writes the password and deadline
 * into the lock's dialog; on failure it either broadcasts the token-fail action or toasts the
 * server's message.
 */
package com.dortador.sdk.activity;

import android.content.Intent;

import com.dortador.sdk.Consts;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.bean.OpenLockPasswordBean;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.result.OpenLockPasswordResult;
import com.dortador.sdk.utils.ToolsUtil;
import com.dortador.sdk.view.OpenLockDialog;

/**
 * Shows the one-time password in the lock's dialog; on token failure asks the host for a new token
 * (callback code 2).
 */
final class OpenLockPasswordCallback implements HttpRespListener {
	private final LockListActivity activity;
	private final OpenLockDialog dialog;

	OpenLockPasswordCallback(LockListActivity activity, OpenLockDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onSuccess(int code, BaseResult result) {
		OpenLockPasswordBean bean = ((OpenLockPasswordResult) result).getResult();
		// A success without a result bean leaves the dialog text unchanged.
		if (bean != null) {
			// With password P and deadline D, the text reads "开锁密码：P" and, on a second line,
			// "有效期至：D".
			dialog.setMessage("开锁密码：" + bean.getPassword() + "\n有效期至：" + bean.getDeadline());
		}
	}

	@Override
	public void onFail(int code, String msg) {
		// Only the token-fail code leads to the broadcast; its callback code tells the receiver
		// which request to replay.
		if (code == Consts.TONEK_FAIL_ERROR_CODE) {
			Intent intent = new Intent("com.dortador.sdk.action.token.fail");
			intent.putExtra("dortador_callback_code", Consts.PASSWORD_OPEN_LOCK_CODE);
			intent.putExtra("dortador_error_msg", "token重新获取失败");
			activity.sendBroadcast(intent);
		} else {
			ToolsUtil.toast(activity, msg);
		}
	}
}
