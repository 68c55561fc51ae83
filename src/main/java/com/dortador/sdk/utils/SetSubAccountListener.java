package com.dortador.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;

/**
 * Answer of a replayed sub-account change (ToolsUtil.callback 6/7): isAdd true was a removal.
 */
final class SetSubAccountListener implements HttpRespListener {
	private final Context context;
	private final boolean isAdd;
	SetSubAccountListener(boolean isAdd, Context context) {
		this.context = context;
		this.isAdd = isAdd;
	}

	@Override
	public void onSuccess(int code, BaseResult result) {
		ToolsUtil.toast(context, isAdd ? "删除成功" : "修改备注成功");
	}

	@Override
	public void onFail(int code, String msg) {
		ToolsUtil.toast(context, msg);
	}
}
