/*
 * Reports a replayed sub-account addition as a toast: a fixed success text, or the failure's
 * message.
 */
package com.dortador.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;

/**
 * Answer of a replayed sub-account addition (ToolsUtil.callback 5).
 */
final class AddSubAccountListener implements HttpRespListener {
	private final Context context;

	AddSubAccountListener(Context context) {
		this.context = context;

	}

	@Override
	public void onSuccess(int code, BaseResult result) {
		// The reply body is not read; any code-0 answer counts as added.
		ToolsUtil.toast(context, "添加成功");
	}

	@Override
	public void onFail(int code, String msg) {
		ToolsUtil.toast(context, msg);
	}
}
