package com.dortador.sdk.activity;

import android.view.View;

/**
 * The community name opens or closes the community list.
 */
final class TopCenterClickListener implements View.OnClickListener {
	private final LockListActivity activity;

	TopCenterClickListener(LockListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.toggleCommunityList();
	}
}
