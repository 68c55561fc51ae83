package cn.com.dalbeno.a.utils;

import android.app.Activity;
import android.widget.Toast;

import cn.com.dalbeno.a.view.TipsToast;

/**
 * Toasts of the older screens; they may be called from worker threads, so the toast is shown on
 * the activity's UI thread.
 */
public class UIUtils {

	public static void showToast(final Activity activity, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Shows the text in the given tips toast, or in a plain toast when it is null. */
	public static void showCustomToast(final Activity activity, final TipsToast tipsToast, final String text) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (tipsToast != null) {
					tipsToast.setText(text);
					tipsToast.show();
				} else {
					Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
