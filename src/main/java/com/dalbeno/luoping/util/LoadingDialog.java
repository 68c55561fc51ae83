/*
 * Follows the AsyncTask order. onPreExecute shows the dialog on the main thread, doInBackground
 * computes on a worker thread, and onPostExecute dismisses the dialog and then either shows the
 * fail text or calls doStuffWithResult. The dialog field is set only for a run that showed the
 * dialog.
 */
package com.dalbeno.luoping.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

/**
 * An AsyncTask that shows a progress dialog with a loading text while doInBackground runs, then
 * hands the result to doStuffWithResult on the main thread. A null result shows the fail text
 * instead.
 */
public abstract class LoadingDialog<P, R> extends AsyncTask<P, Void, R> {

	private final Activity activity;
	private final int loadRes;
	private final int failRes;
	private final boolean canEndDismiss;
	private final boolean showDialog;
	private ProgressDialog dialog;

	public LoadingDialog(Activity activity, int loadRes, int failRes) {
		// Defaults to a cancelable dialog that is shown.
		this(activity, loadRes, failRes, true, true);
	}

	public LoadingDialog(Activity activity, int loadRes, int failRes,
			boolean canEndDismiss) {
		this(activity, loadRes, failRes, canEndDismiss, true);
	}

	public LoadingDialog(Activity activity, int loadRes, int failRes,
			boolean canEndDismiss, boolean showDialog) {
		this.activity = activity;
		this.loadRes = loadRes;
		this.failRes = failRes;
		this.canEndDismiss = canEndDismiss;
		this.showDialog = showDialog;
	}

	@Override
	protected void onPreExecute() {
		// No dialog is shown when showDialog is false or the activity is finishing; dialog then
		// stays null, so onPostExecute skips the dismiss.
		if (showDialog && activity != null && !activity.isFinishing()) {
			dialog = new ProgressDialog(activity);
			dialog.setMessage(activity.getString(loadRes));
			// canEndDismiss decides whether Back closes the dialog; closing it does not cancel the
			// task.
			dialog.setCancelable(canEndDismiss);
			dialog.show();
		}
	}

	@Override
	public abstract R doInBackground(P... params);

	public abstract void doStuffWithResult(R result);

	@Override
	protected void onPostExecute(R result) {
		if (dialog != null && dialog.isShowing()) {
			// dismiss can throw once the activity's window is gone; the error is only printed.
			try {
				dialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (result == null) {
			// A failRes of 0 means no fail text; doStuffWithResult is never called with null.
			if (activity != null && failRes != 0)
				Toast.makeText(activity, failRes, Toast.LENGTH_SHORT).show();
			return;
		}
		doStuffWithResult(result);
	}
}
