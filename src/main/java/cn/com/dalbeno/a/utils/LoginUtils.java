/*
 * Logs out the user saved in the "myconfig" preferences, logs back in with the saved login name
 * and the MD5 of the saved password, reloads that user's houses, then makes the pending community
 * and house the current ones and reopens the main screen. Each network step runs on its own
 * background thread and starts the next step only when it succeeds. The last thread posts message
 * 0 to the handler, so goHome runs on the thread that built this object. The loading dialog shown
 * at the start is dismissed on any failure or in goHome.
 */
package cn.com.dalbeno.a.utils;

import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.dalbeno.a.bean.HouseInfo;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.view.LoadingDialog;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.ScMainActivity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class LoginUtils {
	private Activity context;

	private LoadingDialog dialog;

	SharedPreferences sp;

	ArrayList<LoginInfo> loginInfos;
	ArrayList<HouseInfo> houseInfos;

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * LoginUtils; only message 0 is acted on.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				goHome();
				break;

			default:
				break;
			}
		}
	};

	public LoginUtils(Activity activity) {
		this.context = activity;
		dialog = new LoadingDialog(context, "请稍等...", R.style.CustomDialogStyle);
		sp = context.getSharedPreferences("myconfig", Context.MODE_PRIVATE);

		loginInfos = new ArrayList<LoginInfo>();
		houseInfos = new ArrayList<HouseInfo>();
	}

	public void login() {
		logout();
	}

	/**
	 * 注销当前用户
	 */
	private void logout() {
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				try {
					String jsonStr = InterFaceUtils.logout(context,
							sp.getString("userid", ""));
					JSONObject jsonObject = new JSONObject(jsonStr);
					// Only the first character of "result" is checked: "0" goes on to reLogin, and
					// anything else ends the flow after dismissing the dialog.
					String code = jsonObject.getString("result").substring(0, 1);
					if ("0".equals(code)) {
						reLogin();
					} else {
						System.out.println("注销失败");
						dialog.dismiss();
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					System.out.println("注销失败");
				}
			}
		}.start();

	}

	/**
	 * 注销成功后，重新登陆
	 */
	private void reLogin() {
		new Thread() {
			@Override
			public void run() {
				try {
					String jsonString = InterFaceUtils.login1(context,
							sp.getString("loginname", ""), "",
							MD5Util.encode(sp.getString("password", "")));
					String info = NetInfo.parseInfo(context, jsonString,
							"切换房产失败");
					if (!TextUtils.isEmpty(info)) {
						List<LoginInfo> list = JSON.parseArray(info, LoginInfo.class);

						// Results are appended, so calling login twice on one instance carries the
						// earlier entries into the intent as well.
						loginInfos.addAll(list);
						queryHouseByUser();
					} else {
						dialog.dismiss();
						UIUtils.showToast(context, "切换房产失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					UIUtils.showToast(context, "切换房产失败");
				}
			}
		}.start();
	}

	/**
	 * 重新获取房产信息
	 */
	private void queryHouseByUser() {
		new Thread() {
			@Override
			public void run() {
				try {
					String jsonString = InterFaceUtils.queryHouseByUser(
							context, sp.getString("userid", ""), "", -1, 0);
					// An empty errorStr keeps parseInfo from showing its own toast, so the fixed
					// message below is the only one shown.
					String info = NetInfo.parseInfo(context, jsonString, "");
					if (!TextUtils.isEmpty(info)) {
						List<HouseInfo> list = JSON.parseArray(info, HouseInfo.class);

						houseInfos.addAll(list);
						handler.sendEmptyMessage(0);
					} else {
						dialog.dismiss();
						UIUtils.showToast(context, "切换房产失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					UIUtils.showToast(context, "切换房产失败");
				}
			}
		}.start();
	}

	private void goHome() {
		dialog.dismiss();
		SharedPreferences.Editor editor = sp.edit();
		// The pending ids become the current ones, or an empty string if no pending value was
		// saved.
		editor.putString("comid", sp.getString("tempcomid", ""));
		editor.putString("houseid", sp.getString("temphouseid", ""));
		editor.putString("comname", "");//清空小区名
		editor.commit();
		// Every tracked activity is closed before the main screen starts, with both lists and a
		// marker extra that shows where it was opened from.
		ActivityCollector.finishAll();
		Intent intent = new Intent(context, ScMainActivity.class);
		intent.putExtra("frombind3", "frombind3");
		intent.putExtra("houseInfos", houseInfos);
		intent.putExtra("loginInfos", loginInfos);
		context.startActivity(intent);
	}
}
