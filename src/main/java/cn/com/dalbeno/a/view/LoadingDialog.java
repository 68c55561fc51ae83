/*
 * Builds a dialog with a spinner and the message side by side. Its show and dismiss overrides run
 * at once on the main thread and are posted to the main looper from any other thread, so the
 * screens can call them from worker threads.
 */
package cn.com.dalbeno.a.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "please wait" dialog of the older screens: a spinner and a message. The screens show and
 * dismiss it from worker threads too, so both are moved to the main thread.
 */
public class LoadingDialog extends Dialog {

	/**
	 * Bound to the main looper, so posts run on the UI thread whichever thread calls show or
	 * dismiss.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LoadingDialog(Context context, String msg, int theme) {
		super(context, theme);
		init(context, msg);
	}

	public LoadingDialog(Context context, String msg, boolean cancelable) {
		super(context);
		setCancelable(cancelable);
		init(context, msg);
	}

	private void init(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// 16 dp in pixels: at density 2 this is 32 px, used around the layout and between spinner
		// and text.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(pad, 0, 0, 0);
		layout.addView(text);
		setContentView(layout);
	}

	@Override
	public void show() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			super.show();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					LoadingDialog.super.show();
				}
			});
		}
	}

	@Override
	public void dismiss() {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			// Dismissing a dialog that is not showing does nothing.
			if (isShowing()) {
				super.dismiss();
			}
		} else {
			// Posts from one handler run in order, so show then dismiss from a worker ends with
			// the dialog closed.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Checked when the post runs, not when it is made, so a show posted earlier
					// counts.
					if (isShowing()) {
						LoadingDialog.super.dismiss();
					}
				}
			});
		}
	}
}
