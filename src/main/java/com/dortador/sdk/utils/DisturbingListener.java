/*
 * After a replayed do-not-disturb change succeeds, flips that row on the house screen; the row is
 * the position saved under "dortador_position_key".
 */
package com.dortador.sdk.utils;

import android.content.Context;
import android.content.Intent;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.activity.HouseManageActivity;

/**
 * Answer of a replayed do-not-disturb change (ToolsUtil.callback 9): flips the saved row.
 */
final class DisturbingListener implements HttpRespListener {
	private final Context context;

	DisturbingListener(Context context) {
		this.context = context;

	}

	@Override
	public void onSuccess(int code, BaseResult result) {
		// When nothing is saved, the default -1 is passed on. The cast needs the stored value to
		// be an Integer; otherwise it throws ClassCastException.
		HouseManageActivity.toggleDisturbing(context,
				(Integer) SharedPreferencesUtil.getData(context, "dortador_position_key", -1));
	}

	@Override
	public void onFail(int code, String msg) {
		ToolsUtil.toast(context, msg);
	}
}
