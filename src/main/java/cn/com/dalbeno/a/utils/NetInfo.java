/*
 * Static helpers that read the server's JSON replies, whose "result" string starts with "-" on
 * error and carries a message from its fourth character on. parseInfo and parseInfoWhenFlush
 * return "info", or null after a toast. parseProduct reads "products" instead. isSuccess treats a
 * result ending in "成功" as success. computeTime formats a millisecond span. Missing keys and bad
 * JSON raise JSONException to the caller.
 */
package cn.com.dalbeno.a.utils;

import android.app.Activity;
import android.text.TextUtils;

import cn.com.dalbeno.a.view.TipsToast;
import cn.com.dalbeno.smartcloud.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NetInfo {
	/**
	 * 解析有返回信息的接口
	 * @param jsonStr
	 *            接口返回的json串
	 * @param errorStr
	 *            接口请求失败时Toast的内容
	 * @return 返回详细信息，或者null
	 */
	public static String parseInfo(Activity activity, String jsonStr, String errorStr)
			throws JSONException {

		JSONObject jsonObject = new JSONObject(jsonStr);
		String result = jsonObject.getString("result");
		String info = jsonObject.getString("info");

		// An empty result throws StringIndexOutOfBoundsException here. For an error such as
		// "-12xyz", the first three characters are skipped, so the toast shows "xyz".
		String code = result.substring(0, 1);
		if ("-".equals(code)) {
			String mInfo = result.substring(3);
			if (!TextUtils.isEmpty(mInfo)) {
				UIUtils.showToast(activity, result.substring(3));
			}
			info = null;
		} else {
			if (TextUtils.isEmpty(info)) {

				if (!TextUtils.isEmpty(errorStr)) {
					UIUtils.showToast(activity, errorStr);
				}
				info = null;
			}
		}
		return info;
	}
	
	// 解析商品列表
		public static String parseProduct(Activity activity, String jsonStr,
				String errorStr) throws JSONException {

			JSONObject jsonObject = new JSONObject(jsonStr);
			
			String info = jsonObject.getString("products");
			// This field has no "-" status check, only an emptiness check.
			if (TextUtils.isEmpty(info)) {

				if (!TextUtils.isEmpty(errorStr)) {
					UIUtils.showToast(activity, errorStr);
				}
				info = null;
			}
			return info;
		}

	/**
	 * 解析刷新时接口返回的信息
	 * @param jsonStr
	 *            接口返回的json串
	 */
	public static String parseInfoWhenFlush(Activity activity, String jsonStr)
			throws JSONException {

		JSONObject jsonObject = new JSONObject(jsonStr);
		String result = jsonObject.getString("result");
		String info = jsonObject.getString("info");
		String code = result.substring(0, 1);
		if ("-".equals(code)) {
			String mInfo = result.substring(3);
			if (!TextUtils.isEmpty(mInfo)) {
				UIUtils.showToast(activity, result.substring(3));
			}
			info = null;
		} else {
			if (TextUtils.isEmpty(info)) {
				// info为空时返回"0"
				info = "0";
			}
		}
		return info;
	}

	/**
	 * 解析无返回信息的接口
	 * @param jsonStr
	 *            接口返回的json串
	 * @param context
	 *            弹出Toast所需的Activity
	 * @param tipsToast
	 *            使用UIUtils.showCustomToast (Activity activity, TipsToast toast,
	 *            String toastStr)封装的弹出框
	 * @return true代表成功，false代表失败
	 */
	public static boolean isSuccess(String jsonStr, Activity context,
			TipsToast tipsToast) throws JSONException {
		boolean flag = false;
		if (!TextUtils.isEmpty(jsonStr)) {
			JSONObject jsonObject = new JSONObject(jsonStr);
			String result = jsonObject.getString("result");
			int len = result.length();
			// A result shorter than two characters throws here. On failure, the text after the
			// last "-" is shown. For example, "a-b-msg" gives "msg", and with no "-" the index is
			// -1, so the whole string is shown.
			if ("成功".equals(result.substring(len - 2, len))) {
				UIUtils.showCustomToast(context, tipsToast, "Ok!");
				flag = true;
			} else {
				int idx = result.lastIndexOf("-");
				UIUtils.showToast(context, result.substring(idx + 1));
			}
		} else {
			UIUtils.showToast(context,
					context.getString(R.string.server_return_error));
		}
		return flag;
	}

	/**
	 * 计算时间
	 * @param time
	 *            结束时间与当前时间的差值
	 * @return 返回显示的时间
	 */
	public static String computeTime(long time) {
		// Integer division truncates each unit: 90061000 ms gives 1 day, 25-24=1 hour,
		// 1501-1440-60=1 minute and 1 second, so "1天1小时1分1秒". Negative spans give negative parts.
		long eachDay = 24 * 60 * 60 * 1000;
		long day = time / eachDay;
		long hour = time / (60 * 60 * 1000) - day * 24;
		long minute = time / (60 * 1000) - day * 24 * 60 - hour * 60;
		long second = time / 1000 - day * 24 * 60 * 60 - hour * 60 * 60
				- minute * 60;
		return day + "天" + hour + "小时" + minute + "分" + second + "秒";
	}
}
