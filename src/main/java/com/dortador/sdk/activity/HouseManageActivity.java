/*
 * Screen listing the user's houses, each with a do-not-disturb state. onCreate reads the server
 * path and neighbourhood id from the intent, and the token and user name from preferences. It
 * closes if either of the latter is empty; otherwise it sets a fresh static list and adapter and
 * requests the house list. The static updateHouses and toggleDisturbing, called from the response
 * listeners, edit that shared list and notify the adapter. setDisturbing sends a change for one
 * house.
 */
package com.dortador.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortador.sdk.adapter.HouseAdapter;
import com.dortador.sdk.bean.HouseBean;
import com.dortador.sdk.bean.HouseInfoBean;
import com.dortador.sdk.result.BaseResult;
import com.dortador.sdk.result.HouseResult;
import com.dortador.sdk.utils.HttpUtils;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 【房产管理】
 * 
 */
public class HouseManageActivity extends BaseActivity {

	private TextView titleView;
	private LinearLayout topLeftLayout;
	private LinearLayout topRightLayout;
	/**
	 * The list view of this instance; the static callbacks updateHouses and toggleDisturbing reach
	 * the current list and adapter through houses and houseAdapter.
	 */
	private ListView houseList;

	private String neighborId;
	String pathUrl;
	String token;

	/**
	 * True is the normal state; false while the per-house set-up icons are shown, which makes back
	 * hide them instead of leaving.
	 */
	boolean disturbingMode = true;
	/**
	 * Static so the response listeners can update the screen through static methods. onCreate
	 * replaces both; onDestroy clears only the adapter, and only if the list still shows it.
	 */
	static List<HouseBean> houses;
	static HouseAdapter houseAdapter;
	TextView topRightText;

	/** 添加免打扰或者取消免打扰 */
	void setDisturbing(final int position, String houseId,
			int isDisturbing) {
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("token", token);
		headMap.put("username", userName);
		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("house_id", houseId);
		bodyMap.put("is_disturbing", isDisturbing + "");
		// Value, position and house are saved before the request (the token-fail retry reads them),
		// so they hold the requested state even when the request fails.
		SharedPreferencesUtil.saveData(this, "dortador_is_disturbing_key", isDisturbing
				+ "");
		SharedPreferencesUtil.saveData(this, "dortador_position_key", position);
		SharedPreferencesUtil.saveData(this, "dortador_house_id_key", houseId);
		HttpUtils.setDisturbing(this, pathUrl, headMap, bodyMap,
				new DisturbingResponseListener(this, position));
	}

	/** 切换免打扰/接听电话的状态 */
	public static void toggleDisturbing(Context context, int position) {
		if (position != -1 && houses != null) {
			HouseBean house = houses.get(position);
			if (house != null && house != null) {
				if (house.getDisturbing() == 0) {
					ToolsUtil.toast(context, "设置免打扰成功");
					house.setDisturbing(1);
				} else {
					ToolsUtil.toast(context, "取消免打扰成功");
					house.setDisturbing(0);
				}
				if (houseAdapter != null) {
					houseAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/** 更新房产列表数据 */
	public static void updateHouses(BaseResult baseResult) {
		if (baseResult instanceof HouseResult) {
			HouseResult houseResult = (HouseResult) baseResult;
			if (houseResult != null) {
				HouseInfoBean infoBean = houseResult.getResult();
				if (infoBean != null) {
					List<HouseBean> houseTmps = infoBean.getSipInfoList();
					if (houses != null && houseAdapter != null) {
						houses.clear();
						if (houseTmps != null) {
							houses.addAll(houseTmps);
						}
						houseAdapter.setHouses(houses);
					}
				}
			}
		}
	}

	/** 重新加载列表数据 */
	private void loadHouseMessage() {
		// Builds the same request as onCreate: token and user name as headers, and user name,
		// neighbourhood id and type 1 in the body.
		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("token", token);
		headMap.put("username", userName);
		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("username", userName);
		bodyMap.put("neigbor_id", neighborId);
		bodyMap.put("type", "1");
		HttpUtils.getHouseMessage(this, pathUrl, headMap, bodyMap,
				new HouseListResponseListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A failed view lookup prints the trace and stops onCreate before any request or
			// listener is set up.
			setContentView(ToolsUtil.getIdByName(getApplication(), "layout", "dortador_activity_house_manage"));
			topLeftLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ll_top_left"));
			titleView = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_top_left"));
			topRightLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ll_top_right"));
			topRightText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_top_right"));
			houseList = (ListView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ls_houses"));
			titleView.setText("房产管理");
			topRightLayout.setVisibility(View.VISIBLE);
			topRightText.setText("免打扰");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		if (getIntent() != null) {
			Intent intent = getIntent();
			pathUrl = intent.getStringExtra("dortador_path_url");
			neighborId = intent.getStringExtra("dortador_neigbor_id");
		}
		token = SharedPreferencesUtil.getToken(this);
		userName = SharedPreferencesUtil.getUserName(this);

		// finish() only schedules closing, so return to stop the rest of onCreate sending the
		// request.
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(userName)) {
			finish();
			return;
		}

		// Replaced here so a new screen starts empty and the static callbacks write into this
		// screen's adapter.
		houses = new ArrayList<HouseBean>();
		houseAdapter = new HouseAdapter(this, houses);
		houseList.setAdapter(houseAdapter);

		Map<String, String> headMap = new HashMap<String, String>();
		headMap.put("token", token);
		headMap.put("username", userName);
		Map<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("username", userName);
		bodyMap.put("neigbor_id", neighborId);
		bodyMap.put("type", "1");
		HttpUtils.getHouseMessage(this, pathUrl, headMap, bodyMap,
				new HouseListResponseListener(this));

		topLeftLayout.setOnClickListener(new DoNotDisturbClickListener(this));
		topRightLayout.setOnClickListener(new CancelDoNotDisturbClickListener(
				this));
		houseList.setOnItemClickListener(new HouseItemClickListener(this));
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// 处于免打扰设置状态时按返回键，隐藏设置图标并恢复为免打扰
		if (keyCode == KeyEvent.KEYCODE_BACK && !disturbingMode) {
			topRightText.setText("免打扰");
			// With an empty list, only the header text and the flag are reset.
			if (houses != null && houses.size() > 0) {
				for (HouseBean h : houses) {
					h.setIsShow(false);
				}
				if (houseAdapter != null) {
					houseAdapter.notifyDataSetChanged();
				}
			}
			disturbingMode = true;
			// Returning true consumes the back key, so the screen stays open.
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy; the static houses list itself is kept.
		if (houseList != null && houseAdapter != null
				&& houseList.getAdapter() == houseAdapter) {
			houseAdapter = null;
		}
		super.onDestroy();
	}

}
