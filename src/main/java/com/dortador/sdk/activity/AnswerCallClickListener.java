/*
 * Click handler that stores true under the call-state preference key before asking the held
 * IncomingCallActivity to start the call, so the flag is already set when the call begins.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.utils.SharedPreferencesUtil;

/**
 * 处理回拨电话事件
 *
 */
final class AnswerCallClickListener implements View.OnClickListener {

	private IncomingCallActivity activity;

	AnswerCallClickListener(IncomingCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// 记录一下是呼叫状态
		SharedPreferencesUtil.saveData(activity.getApplicationContext(),
				"dortador_sip_is_call_key", true);
		activity.startCall();
	}

}
