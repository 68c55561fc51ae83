package com.dortador.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.Consts;
import com.dortador.sdk.bean.OpenLockPasswordBean;
import com.dortador.sdk.result.OpenLockPasswordResult;

/**
 * Answer of a replayed password request (ToolsUtil.callback 2): keeps the password and its deadline and broadcasts them (com.dortador.sdk.action.random.code).
 */
final class OpenLockPasswordListener implements HttpRespListener {
	private final Context context;

	OpenLockPasswordListener(Context context) {
		this.context = context;

	}

	@Override
	public void onSuccess(int code, BaseResult result) {
		OpenLockPasswordBean bean = ((OpenLockPasswordResult) result).getResult();
		String password = bean == null ? "" : bean.getPassword();
		String deadline = bean == null ? "" : bean.getDeadline();
		SharedPreferencesUtil.saveData(context, Consts.DORTADOR_RANDOM_PASSWORD, password);
		SharedPreferencesUtil.saveData(context, Consts.DORTADOR_RANDOM_PASSWORD_DEADLINE, deadline);
		Intent intent = new Intent(Consts.DORTADOR_RANDOM_CODE_ACTION);
		intent.putExtra(Consts.DORTADOR_RANDOM_PASSWORD, password);
		intent.putExtra(Consts.DORTADOR_RANDOM_PASSWORD_DEADLINE, deadline);
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}

	@Override
	public void onFail(int code, String msg) {
		ToolsUtil.toast(context, msg);
	}
}
