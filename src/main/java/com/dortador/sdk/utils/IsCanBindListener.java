package com.dortador.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;

/**
 * Answer of a replayed can-bind question (ToolsUtil.callback 16): tells the answer.
 */
final class IsCanBindListener implements HttpRespListener {
	private final Context context;

	IsCanBindListener(Context context) {
		this.context = context;

	}

	@Override
	public void onSuccess(int code, BaseResult result) {
		ToolsUtil.toast(context, result.getMsg());
	}

	@Override
	public void onFail(int code, String msg) {
		ToolsUtil.toast(context, msg);
	}
}
