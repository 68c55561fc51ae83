package com.dortador.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;

/**
 * Answer of a replayed unlock (ToolsUtil.callback 1).
 */
final class OpenDoorLockListener implements HttpRespListener {
	private final Context context;

	OpenDoorLockListener(Context context) {
		this.context = context;

	}

	@Override
	public void onSuccess(int code, BaseResult result) {
		ToolsUtil.toast(context, "已发送开锁请求");
	}

	@Override
	public void onFail(int code, String msg) {
		ToolsUtil.toast(context, msg);
	}
}
