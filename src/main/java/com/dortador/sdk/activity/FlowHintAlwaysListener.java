/*
 * Click handler for a DortadorFlowHintDialog button: calls answerVideoR(false) on the holder's
 * activity first, then dismisses the dialog.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.view.DortadorFlowHintDialog;

final class FlowHintAlwaysListener implements View.OnClickListener{
	private final DortadorFlowHintDialog flowHintDialog;
	private VideoAnswerClickListener holder;
	
	FlowHintAlwaysListener(VideoAnswerClickListener holder,DortadorFlowHintDialog flowHintDialog) {
		this.holder = holder;
		this.flowHintDialog = flowHintDialog;
	}
	
	@Override
	public final void onClick(View v) {
		// False here, unlike the true passed by FlowHintOnlyListener.
		holder.activity.answerVideoR(false);//立即接听
		flowHintDialog.dismiss();// dismiss提示框
	}

}
