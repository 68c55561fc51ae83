package cn.com.dalbeno.a.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.com.dalbeno.a.view.TipsToast;

/**
 * Tips and confirm dialogs of the older screens. The tips (smile = done, error, warn) are toasts
 * with a leading mark, shown on the UI thread.
 */
public class DialogUtils {

	/** The action of a confirm dialog's positive button. */
	public interface OnClickDialogInterface {
		void activiteHouse();
	}

	public static void showSmile(Activity activity, TipsToast tipsToast, String text) {
		UIUtils.showCustomToast(activity, tipsToast, "☺ " + text);
	}

	public static void showError(Activity activity, TipsToast tipsToast, String text) {
		UIUtils.showCustomToast(activity, tipsToast, "✕ " + text);
	}

	public static void showWarn(Activity activity, TipsToast tipsToast, String text) {
		UIUtils.showCustomToast(activity, tipsToast, "! " + text);
	}

	/** A dialog asking the message, "确定" runs the action, "取消" closes it; the caller shows it. */
	public static Dialog getDialog(Activity activity, String message, final OnClickDialogInterface onClick) {
		return new AlertDialog.Builder(activity).setTitle("提示").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onClick.activiteHouse();
					}
				}).setNegativeButton("取消", null).create();
	}
}
