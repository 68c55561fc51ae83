package com.dortador.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;

/**
 * Answer of a replayed sub-account change (ToolsUtil.callback 6/7): isDelete true was a removal.
 */
final class SetSubAccountListener implements HttpRespListener {
	private final Context context;
	private final boolean isDelete;
	SetSubAccountListener(boolean isDelete, Context context) {
		this.context = context;
		this.isDelete = isDelete;
	}

	@Override
	public void onSuccess(int code, BaseResult result) {
		ToolsUtil.toast(context, isDelete ? "删除成功" : "修改备注成功");
	}

	@Override
	public void onFail(int code, String msg) {
		ToolsUtil.toast(context, msg);
	}
}
