/*
 * Watches touches on the content area and closes the community list on a finger-down while that
 * list is visible.
 */
package com.dortador.sdk.activity;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the content closes an open community list.
 */
final class ContentTouchListener implements View.OnTouchListener {
	private final LockListActivity activity;

	ContentTouchListener(LockListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Checking for ACTION_DOWN toggles once per gesture; without it, each move and up event
		// would flip the list again.
		if (activity.communityListVisible && event.getAction() == MotionEvent.ACTION_DOWN) {
			activity.toggleCommunityList();
		}
		// Returning false leaves the event unconsumed, so the touched views still receive it.
		return false;
	}
}
