/*
 * Handles the reply to the house list request. Success passes the result to
 * HouseManageActivity.updateHouses. The token failure code broadcasts the token-fail action tagged
 * with the house-message callback code, and other failures toast the message.
 */
package com.dortador.sdk.activity;

import android.content.Intent;

import com.dortador.sdk.Consts;
import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.utils.ToolsUtil;

/**
 * 处理房产列表返回值
 * 
 */
final class HouseListResponseListener implements HttpRespListener {

	private HouseManageActivity activity;

	HouseListResponseListener(HouseManageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFail(int code, String msg) {
		if (code == Consts.TONEK_FAIL_ERROR_CODE) {
			Intent intent = new Intent();
			intent.setAction("com.dortador.sdk.action.token.fail");
			intent.putExtra("dortador_callback_code", Consts.HOUSE_MESSAGE_CODE);
			intent.putExtra("dortador_error_msg", "token重新获取失败");
			activity.sendBroadcast(intent);
		} else {
			ToolsUtil.toast(activity, msg);
		}
	}

	@Override
	public final void onSuccess(int code, BaseResult data) {
		// The result type is not checked here; updateHouses ignores anything that is not a
		// HouseResult.
		HouseManageActivity.updateHouses(data);
	}

}
