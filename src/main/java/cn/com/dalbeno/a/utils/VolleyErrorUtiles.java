/*
 * Shows a toast for a Volley error, chosen by the simple name of its runtime class. Only an exact
 * NoConnectionError or ServerError gets a specific message, so subclasses under other names get
 * the generic one.
 */
package cn.com.dalbeno.a.utils;

import android.app.Activity;

import com.android.volley.VolleyError;

public class VolleyErrorUtiles {

	public static void toastError(Activity context, VolleyError error) {
		String getMessage = error.getClass().toString();

		int index = getMessage.lastIndexOf(".");
		String name = getMessage.substring(index + 1);

		if (name.equals("NoConnectionError")) {
			UIUtils.showToast(context, "网络错误");
		} else if (name.equals("ServerError")) {
			UIUtils.showToast(context, "找不到服务器！");
		} else {
			UIUtils.showToast(context, "未知异常");
		}
	}

}
