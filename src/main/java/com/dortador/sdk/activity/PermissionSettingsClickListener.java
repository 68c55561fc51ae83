/*
 * Settings button handler for the permission dialog. It picks a LinphoneUtils helper by the exact
 * Build.MANUFACTURER string and passes it the answer listener's activity. Any other maker falls
 * back to goIntentSetting. The dialog is dismissed after whichever helper runs.
 */
package com.dortador.sdk.activity;

import android.os.Build;
import android.view.View;

import com.dortador.sdk.view.AlertDialog;

import org.linphone.LinphoneUtils;

/**
 * 处理权限对话框点击去设置事件
 *
 */
final class PermissionSettingsClickListener implements View.OnClickListener {

	private final AlertDialog dialog;
	private AnswerClickListener callListener;

	PermissionSettingsClickListener(AnswerClickListener callListener, AlertDialog dialog) {
		this.callListener = callListener;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
        // 要根据不同手机，跳转到不同的设置页面
		String phoneType = Build.MANUFACTURER;
		// Matching uses case-sensitive equals, so a maker reported as Huawei rather than HUAWEI
		// takes the generic settings branch.
		if ("HUAWEI".equals(phoneType)) {
			LinphoneUtils.goHuaWeiMainager(callListener.activity);
		} else if("vivo".equals(phoneType)) {
			LinphoneUtils.goVivoMainager(callListener.activity);
		} else if("OPPO".equals(phoneType)) {
			LinphoneUtils.goOppoMainager(callListener.activity);
		} else if("Coolpad".equals(phoneType)) {
			LinphoneUtils.goCoolpadMainager(callListener.activity);
		} else if("Meizu".equals(phoneType)) {
			LinphoneUtils.goMeizuMainager(callListener.activity);
		} else if("Xiaomi".equals(phoneType)) {
			LinphoneUtils.goXiaoMiMainager(callListener.activity);
		} else if("samsung".equals(phoneType)) {
			LinphoneUtils.goSangXinMainager(callListener.activity);
		} else {
			LinphoneUtils.goIntentSetting(callListener.activity);
		}
		dialog.dismiss();
	}

}
