/*
 * Screen that lists the sub-accounts of one house. onCreate reads the house id and dweller type
 * from the intent, and the token, server URL and user name from shared preferences. It closes when
 * the token or user name is empty; otherwise it builds the list and requests the accounts. The
 * static updateAccounts refills the shared list and adapter from a ChildAccountResult. A RESULT_OK
 * from the add-account request code triggers the same request again.
 */
package com.dortador.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortador.sdk.adapter.ChildAccountAdapter;
import com.dortador.sdk.bean.ChildAccountBean;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.result.ChildAccountResult;
import com.dortador.sdk.utils.HttpUtils;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 【子账号管理】
 * 
 */
public class ChildAccountManageActivity extends BaseActivity {

	/**
	 * Request code checked in onActivityResult; only a RESULT_OK under it reloads the accounts.
	 */
	private static int addAccountRequestCode = 0x101;

	private TextView topLeftText, topRightText;
	private LinearLayout topLeftLayout, topRightLayout;
	private ListView accountList;

	/**
	 * Static so the static updateAccounts can reach it. onDestroy clears it only when the list
	 * still shows this adapter, so a newer screen's adapter survives an older screen's destroy.
	 */
	private static ChildAccountAdapter accountAdapter;
	/**
	 * Handed to the adapter and refilled in place by updateAccounts, so the adapter and this field
	 * always hold the same list object.
	 */
	static List<ChildAccountBean> childAccounts;

	String houseId, dwellerType;
	private String token, twoUrl;

	/** 更新账号列表数据 */
	public static void updateAccounts(BaseResult baseResult) {
		// Any other result type is ignored. Example: a result with two accounts while the list
		// holds five leaves exactly those two. A null result list or a null adapter leaves the old
		// rows untouched.
		if (baseResult instanceof ChildAccountResult) {
			ChildAccountResult accountResult = (ChildAccountResult) baseResult;
			if (childAccounts == null) {
				childAccounts = new ArrayList<ChildAccountBean>();
			}
			if (accountResult != null && childAccounts != null
					&& accountAdapter != null
					&& accountResult.getResult() != null) {
				childAccounts.clear();
				childAccounts.addAll(accountResult.getResult());
				accountAdapter.setChildAccounts(childAccounts);
			}
		}
	}

	/** 重新加载账号列表数据 */
	private void loadAccounts() {
		// Token and user name go in the headers; user name and house id go in the body. The house
		// id is written to preferences on every load, before the request is sent.
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("token", token);
		headMap.put("username", userName);
		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("username", userName);
		bodyMap.put("house_id", houseId);
		SharedPreferencesUtil.saveData(this, "dortador_house_id_key", houseId);
		HttpUtils.getSubAccount(this, twoUrl, headMap, bodyMap,
				new ChildAccountManageCallback(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == addAccountRequestCode) {
			if (resultCode == RESULT_OK) {
				// 重新加载一次数据
				loadAccounts();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// Layout and view ids are looked up by name at run time. If any lookup or cast throws,
			// the trace is printed and onCreate stops with no adapter, request or listeners.
			setContentView(ToolsUtil.getIdByName(getApplication(), "layout", "dortador_activity_child_account_manage"));
			topLeftLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ll_top_left"));
			topLeftText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_top_left"));
			topRightLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ll_top_right"));
			topRightText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_top_right"));
			accountList = (ListView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ls_accounts"));
			topLeftText.setText("子账号管理");
			topRightLayout.setVisibility(View.VISIBLE);
			topRightText.setText("添加");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (getIntent() != null) {
			Intent intent = getIntent();
			houseId = intent.getStringExtra("dortador_house_id");
			dwellerType = intent.getStringExtra("dortador_dweller_type");
		}
		// The user name goes into the inherited userName field, which loadAccounts sends in both
		// headers and body.
		twoUrl = SharedPreferencesUtil.getTwoUrl(this);
		token = SharedPreferencesUtil.getToken(this);
		userName = SharedPreferencesUtil.getUserName(this);

		// finish() only schedules closing, so onCreate returns right after it and sends no request.
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userName)) {
			finish();
			return;
		}

		// A fresh list and adapter replace any left by an earlier screen before the first load, so
		// updateAccounts writes into this screen's adapter from here on.
		childAccounts = new ArrayList<ChildAccountBean>();
		accountAdapter = new ChildAccountAdapter(this, childAccounts);
		accountList.setAdapter(accountAdapter);

		loadAccounts();

		// Listeners are attached only after the first request is sent; each receives this
		// activity.
		topLeftLayout.setOnClickListener(new ManageCloseListener(this));
		topRightLayout.setOnClickListener(new ManageContactsClickListener(
				this));
		accountList.setOnItemClickListener(new ChildAccountItemClickListener(
				this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (accountList != null && accountList.getAdapter() == accountAdapter) {
			accountAdapter = null;
		}
	}

}
