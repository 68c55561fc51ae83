/*
 * Click handler for a DortadorFlowHintDialog button: clears the stored flow-hint setting,
 * dismisses the dialog, then calls answerVideoR(true) on the holder's activity.
 */
package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.utils.ToolsUtil;
import com.dortador.sdk.view.DortadorFlowHintDialog;

final class FlowHintOkListener implements View.OnClickListener{

	private VideoAnswerClickListener holder;
	private final DortadorFlowHintDialog flowHintDialog;
	
	FlowHintOkListener(VideoAnswerClickListener holder, DortadorFlowHintDialog flowHintDialog) {
		this.holder = holder;
		this.flowHintDialog = flowHintDialog;
	}
	
	@Override
	public final void onClick(View v) {
		// Stores false under the setting that ToolsUtil.getFlowHint reads.
		ToolsUtil.setFlowHint(holder.activity.getApplicationContext(), false);//流量提示
		flowHintDialog.dismiss();
    	holder.activity.answerVideoR(true);
	}

}
