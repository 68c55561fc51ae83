package com.dortador.sdk.activity;

import android.view.View;

import com.dortador.sdk.utils.ToolsUtil;

final class FlowHintOkListener implements View.OnClickListener{

	private VideoAnswerClickListener holder;
	
	FlowHintOkListener(VideoAnswerClickListener holder) {
		this.holder = holder;
	}
	
	@Override
	public final void onClick(View v) {
		// Turns the data-usage hint off so it is not shown again, then answers with video.
		ToolsUtil.setFlowHint(holder.activity.getApplicationContext(), false);//流量提示
    	holder.activity.answerVideoR(true);
	}

}
