/*
 * After a replayed house-list request succeeds, hands the whole result to
 * HouseManageActivity.updateHouses; on failure, shows the message as a toast.
 */
package com.dortador.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.activity.HouseManageActivity;

/**
 * Answer of a replayed house list request (ToolsUtil.callback 3): refreshes the house screen.
 */
final class HouseMessageListener implements HttpRespListener {
	private final Context context;

	HouseMessageListener(Context context) {
		this.context = context;

	}

	@Override
	public void onSuccess(int code, BaseResult result) {
		// updateHouses is static, so no screen instance is needed here.
		HouseManageActivity.updateHouses(result);
	}

	@Override
	public void onFail(int code, String msg) {
		ToolsUtil.toast(context, msg);
	}
}
