package com.dortador.sdk.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import com.dortador.sdk.view.AlertDialog;

import org.linphone.LinphoneUtils;

/**
 * "去设置" of the permission hint: opens the permission screen of the phone's maker, then closes.
 */
final class PermissionSettingListener implements View.OnClickListener {
	private final Activity activity;
	private final AlertDialog dialog;

	PermissionSettingListener(Activity activity, AlertDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String phoneType = Build.MANUFACTURER;
		if ("HUAWEI".equals(phoneType)) {
			LinphoneUtils.goHuaWeiMainager(activity);
		} else if ("vivo".equals(phoneType)) {
			LinphoneUtils.goVivoMainager(activity);
		} else if ("OPPO".equals(phoneType)) {
			LinphoneUtils.goOppoMainager(activity);
		} else if ("Coolpad".equals(phoneType)) {
			LinphoneUtils.goCoolpadMainager(activity);
		} else if ("Meizu".equals(phoneType)) {
			LinphoneUtils.goMeizuMainager(activity);
		} else if ("Xiaomi".equals(phoneType)) {
			LinphoneUtils.goXiaoMiMainager(activity);
		} else if ("samsung".equals(phoneType)) {
			LinphoneUtils.goSangXinMainager(activity);
		} else {
			LinphoneUtils.goIntentSetting(activity);
		}
		dialog.dismiss();
	}
}
