package com.dortador.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.activity.ChildAccountManageActivity;

/**
 * Answer of a replayed sub-account list request (ToolsUtil.callback 4): refreshes the account screen.
 */
final class SubAccountListener implements HttpRespListener {
	private final Context context;

	SubAccountListener(Context context) {
		this.context = context;

	}

	@Override
	public void onSuccess(int code, BaseResult result) {
		ChildAccountManageActivity.updateAccounts(result);
	}

	@Override
	public void onFail(int code, String msg) {
		ToolsUtil.toast(context, msg);
	}
}
