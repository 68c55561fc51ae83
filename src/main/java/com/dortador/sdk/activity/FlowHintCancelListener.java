package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.DortadorFlowHintDialog;

/**
 * "取消" of the mobile-data hint before a video answer: the call keeps ringing.
 */
final class FlowHintCancelListener implements View.OnClickListener {
	private final DortadorFlowHintDialog flowHintDialog;

	FlowHintCancelListener(VideoAnswerClickListener parent, DortadorFlowHintDialog flowHintDialog) {
		this.flowHintDialog = flowHintDialog;
	}

	@Override
	public void onClick(View v) {
		flowHintDialog.dismiss();
	}
}
