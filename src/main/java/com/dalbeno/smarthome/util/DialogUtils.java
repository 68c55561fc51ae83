/*
 * Builds two kinds of dialog: a progress dialog returned unshown, for the caller to show and
 * dismiss, and a two-button alert whose OK opens the system wireless settings.
 */
package com.dalbeno.smarthome.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/** Dialogs of the smart-home screens. */
public class DialogUtils {

	/** A progress dialog, not yet shown; msgRes 0 leaves it without text. */
	public static ProgressDialog createProgressDialog(Context context,
			int style, int msgRes, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(style);
		// Android resource ids are never 0, so 0 can mark "no message".
		if (msgRes != 0)
			dialog.setMessage(context.getString(msgRes));
		dialog.setCancelable(cancelable);
		return dialog;
	}

	/** Offers to open the system's network settings. */
	public static void showNetWorkSettingDialog(final Context context,
			String title, String message) {
		// The cancel button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
								// NEW_TASK lets the settings screen start even when the given
								// context is not an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						})
				.setNegativeButton(android.R.string.cancel, null).show();
	}
}
