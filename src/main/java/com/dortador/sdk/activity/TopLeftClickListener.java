package com.dortador.sdk.activity;

import android.view.View;

/**
 * The back arrow closes the lock list.
 */
final class TopLeftClickListener implements View.OnClickListener {
	private final LockListActivity activity;

	TopLeftClickListener(LockListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
