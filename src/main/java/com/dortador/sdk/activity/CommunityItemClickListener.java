/*
 * Closes the community list when any item is picked, whatever its position, by calling
 * LockListActivity.toggleCommunityList.
 */
package com.dortador.sdk.activity;

import android.view.View;
import android.widget.AdapterView;

/**
 * Picking the (only) community closes the community list.
 */
final class CommunityItemClickListener implements AdapterView.OnItemClickListener {
	private final LockListActivity activity;

	CommunityItemClickListener(LockListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This is the same toggle the title uses, so a pick flips the list's visibility.
		activity.toggleCommunityList();
	}
}
