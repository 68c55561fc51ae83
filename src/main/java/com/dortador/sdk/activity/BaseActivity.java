package com.dortador.sdk.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.dortador.sdk.utils.SharedPreferencesUtil;

/**
 * Base of the SDK's screens. The host hands the session (token, user name, token deal time) to the
 * entry screen; initData keeps it in the SDK's preferences, where the other screens and the
 * token-fail replay (ToolsUtil.callback) read it.
 */
public class BaseActivity extends Activity {

	static String token;
	static String username;
	protected String userName;
	long dealTime;
	boolean isActive;

	void initData() {
		if (!TextUtils.isEmpty(token)) {
			SharedPreferencesUtil.saveData(this, SharedPreferencesUtil.TOKEN_KEY, token);
		}
		if (!TextUtils.isEmpty(username)) {
			SharedPreferencesUtil.saveData(this, SharedPreferencesUtil.USER_NAME_KEY, username);
			userName = username;
		}
		if (dealTime != 0) {
			SharedPreferencesUtil.saveData(this, "dortador_deal_time", dealTime);
		}
		String pathUrl = getIntent() == null ? null : getIntent().getStringExtra("path_url");
		if (!TextUtils.isEmpty(pathUrl)) {
			SharedPreferencesUtil.saveData(this, SharedPreferencesUtil.PATH_URL_KEY, pathUrl);
		}
		String neighborId = getIntent() == null ? null : getIntent().getStringExtra("neigbor_id");
		if (!TextUtils.isEmpty(neighborId)) {
			SharedPreferencesUtil.saveData(this, SharedPreferencesUtil.NEIGBOR_ID_KEY, neighborId);
		}
	}
}
