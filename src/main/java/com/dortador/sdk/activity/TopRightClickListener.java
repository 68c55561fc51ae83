/*
 * Opens HouseManageActivity for the current community, passing the lock list's static path url and
 * neighbour id.
 */
package com.dortador.sdk.activity;

import android.content.Intent;
import android.view.View;

/**
 * "房产管理" opens the houses of the community.
 */
final class TopRightClickListener implements View.OnClickListener {
	private final LockListActivity activity;

	TopRightClickListener(LockListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, HouseManageActivity.class);
		// These extras carry a "dortador_" prefix, unlike the "path_url" and "neigbor_id" extras
		// that BaseActivity reads.
		intent.putExtra("dortador_path_url", LockListActivity.pathUrl);
		intent.putExtra("dortador_neigbor_id", LockListActivity.neighborId);
		activity.startActivity(intent);
	}
}
