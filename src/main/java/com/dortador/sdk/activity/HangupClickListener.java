/*
 * Ends the incoming call when the hang-up button is tapped, by delegating to
 * IncomingCallActivity2.hangUp.
 */
package com.dortador.sdk.activity;

import android.view.View;

/**
 * "挂断" on the incoming call screen.
 */
final class HangupClickListener implements View.OnClickListener {
	private final IncomingCallActivity2 activity;

	HangupClickListener(IncomingCallActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.hangUp();
	}
}
