/*
 * Turns a tap on a lock row into an OpenLockDialog and wires up its two buttons: the call button
 * goes through OpenLockClickListener with the lock's serial and SIP number, and the password
 * button goes through PasswordDialogClickListener.
 */
package com.dortador.sdk.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.dortador.sdk.bean.LockBean;
import com.dortador.sdk.view.OpenLockDialog;

/**
 * A tap on a lock opens its actions: call the door station, or get a one-time password.
 */
final class LockItemClickListener implements AdapterView.OnItemClickListener {
	final LockListActivity activity;

	LockItemClickListener(LockListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The row position indexes the shared static lockList, so the adapter must show that list
		// in the same order.
		LockBean lock = LockListActivity.lockList.get(position);
		// A lock with parent name "A" shows "A"; with a null or empty parent name it shows its own
		// lock_name.
		String name = TextUtils.isEmpty(lock.getLock_parent_name()) ? lock.getLock_name() : lock.getLock_parent_name();
		OpenLockDialog dialog = new OpenLockDialog(activity, name);
		dialog.setCallClickListener(new OpenLockClickListener(this, lock, dialog, lock.getDomain_sn(), lock.getSip_number()));
		dialog.setPasswordClickListener(new PasswordDialogClickListener(this, dialog, lock.getSip_number()));
	}
}
