/*
 * Handles the reply to a house do-not-disturb request. On success it flips the local state of the
 * house at the given position through HouseManageActivity.toggleDisturbing. On the token failure
 * code it broadcasts the token-fail action with the do-not-disturb callback code. Any other
 * failure shows the server message as a toast.
 */
package com.dortador.sdk.activity;

import android.content.Intent;

import com.dortador.sdk.Consts;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.utils.ToolsUtil;

/**
 * 处理房产免打扰切换返回值
 * 
 */
final class DisturbingResponseListener implements HttpRespListener {

	private final int position;
	private HouseManageActivity activity;

	DisturbingResponseListener(HouseManageActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void onFail(int code, String msg) {
		if (code == Consts.TONEK_FAIL_ERROR_CODE) {
			Intent intent = new Intent();
			intent.setAction("com.dortador.sdk.action.token.fail");
			intent.putExtra("dortador_callback_code", Consts.DISTURBING_CODE);
			intent.putExtra("dortador_error_msg", "token重新获取失败");
			activity.sendBroadcast(intent);
		} else {
			ToolsUtil.toast(activity, msg);
		}
	}

	@Override
	public final void onSuccess(int code, BaseResult data) {
		// The reply data is not read; the flip relies only on the position passed to the
		// constructor.
		HouseManageActivity.toggleDisturbing(activity, position);
	}

}
