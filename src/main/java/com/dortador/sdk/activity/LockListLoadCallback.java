/*
 * Handles a lock-list reply by refilling LockListActivity's shared list, refreshing its adapter
 * and storing the locks under the given key.
 */
package com.dortador.sdk.activity;

import android.content.Context;

import com.dortador.sdk.HttpRespListener;
import com.dortador.sdk.bean.LockBean;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.result.LockListResult;
import com.dortador.sdk.utils.ToolsUtil;

import java.util.List;

/**
 * Shows the fetched locks and keeps them in the local cache under the list's key.
 */
final class LockListLoadCallback implements HttpRespListener {
	private final String key;
	private final Context context;

	LockListLoadCallback(String key, Context context) {
		this.key = key;
		this.context = context;
	}

	@Override
	public void onSuccess(int code, BaseResult result) {
		List<LockBean> locks = ((LockListResult) result).getResult();
		// A reply without a list leaves both the screen and the cache unchanged.
		if (locks == null) {
			return;
		}
		// The list is refilled in place rather than replaced, so every holder of that object sees
		// the new locks.
		if (LockListActivity.lockList != null) {
			LockListActivity.lockList.clear();
			LockListActivity.lockList.addAll(locks);
			if (LockListActivity.lockAdapter != null) {
				LockListActivity.lockAdapter.notifyDataSetChanged();
			}
		}
		// The locks are stored even when no shared list exists yet.
		LockListActivity.getLockDao(context).saveLockList(key, locks);
	}

	@Override
	public void onFail(int code, String msg) {
		ToolsUtil.toast(context, msg);
	}
}
