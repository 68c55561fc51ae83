/*
 * Click handler for a DortadorFlowHintDialog button that calls answerVideoR(true) on the holder's
 * activity and then dismisses the dialog. Unlike FlowHintOkListener, it leaves the stored
 * flow-hint setting untouched.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.DortadorFlowHintDialog;

final class FlowHintOnlyListener implements View.OnClickListener{

	private final DortadorFlowHintDialog flowHintDialog;
	private VideoAnswerClickListener holder;
	
	FlowHintOnlyListener(VideoAnswerClickListener holder,DortadorFlowHintDialog flowHintDialog) {
		this.holder = holder;
		this.flowHintDialog = flowHintDialog;
	}
	
	@Override
	public final void onClick(View v) {
		holder.activity.answerVideoR(true);//立即接听
		flowHintDialog.dismiss();// dismiss提示框
	}

}
