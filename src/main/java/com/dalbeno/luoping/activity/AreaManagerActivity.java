/*
 * Lists the home controller's regions in a pull-to-refresh grid and lets the user pick one, add
 * one or rename one. If the cached "RegionList" JSON in the "Global" preferences is non-empty, the
 * list comes from Globals.OR_REGIONLIST or that cache. Otherwise it is fetched from the
 * controller, and every pull-down refetches it and rewrites both caches. Names entered in
 * EditDialogFragment arrive in onPositiveButtonClicked, change dataList in place and are uploaded
 * by initTask, which updates the caches on success and reloads the saved list on failure. When the
 * caller passed ACTIVITY_IDX_SP_ADD or ACTIVITY_IDX_SP_EDIT as "value", choosing a region returns
 * its name with result code MODIFY_REGIN.
 */
package com.dalbeno.luoping.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.adapter.AreaGridAdapter;
import com.dalbeno.luoping.bean.Region;
import com.dalbeno.luoping.util.ObjBuildUtil;
import com.dalbeno.luoping.util.SpecificSymbol;
import com.dalbeno.luoping.view.EditDialogFragment;
import com.dalbeno.luoping.view.PullToRefreshBase;
import com.dalbeno.luoping.view.PullToRefreshGridView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AreaManagerActivity extends FragmentActivity
		implements View.OnClickListener,ISimpleDialogListener {

	private ProgressDialog progressDialog;

	private TextView tvTitle;
	private Button editBtn;

	private LinearLayout head;
	private PullToRefreshGridView grid;
	private AreaGridAdapter adapter;
	
	private SharedPreferences.Editor editor;
	private SharedPreferences SP;
	/**
	 * Cached region JSON read once in onCreate; an empty string makes onCreate fetch from the
	 * controller instead.
	 */
	private String regionStr;
	/**
	 * Name of the region to preselect, from the "region" extra.
	 */
	private String defaultRegion = "";
	/**
	 * Which screen opened this one; only the SP add and edit values make a selection return a
	 * result.
	 */
	private int activity_value = -1;
	/**
	 * Backing list handed to the adapter; its last entry acts as the add-new cell, so new regions
	 * are inserted just before it.
	 */
	private ArrayList<Region> dataList;

	private ArrayList<Region> regionList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.area_manager);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			defaultRegion = bundle.getString("region");
			activity_value = bundle.getInt("value");
		}

		SP = getSharedPreferences("Global", MODE_PRIVATE);
		regionStr = SP.getString("RegionList", "");

		tvTitle = (TextView) findViewById(R.id.base_title_text);
		tvTitle.setText(R.string.area_manager);

		editBtn = (Button) findViewById(R.id.base_title_btn);
		editBtn.setOnClickListener(this);
		findViewById(R.id.base_img_back).setOnClickListener(this);
		findViewById(R.id.base_img_layout).setOnClickListener(this);

		// 网格项宽高为屏幕宽度的三分之一
		final int W = getWindowManager().getDefaultDisplay().getWidth();
		// A 1080-pixel-wide display gives cells of 360 by 360.
		final int W1 = W / 3;

		grid = (PullToRefreshGridView) findViewById(R.id.area_grid);
		head = (LinearLayout) findViewById(R.id.area_head);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		head.addView(grid.getView(), p);
		grid.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<GridView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
						getString(R.string.refresh_time) + label);

				// Each pull fetches from the controller whether or not a cache exists.
				new getNewRegionTask().execute();
			}
		});
		adapter = new AreaGridAdapter(this, W1, W1);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// In edit state, a tap on a region opens the rename dialog with its index as the
				// request code, and a tap on the last cell opens the add dialog with request code
				// -1.
				if (adapter.getEditState()) {
					if (position == dataList.size() - 1)
						position = -1;
					showEditDialog(position);
				} else {
					// Outside edit state the last cell still opens the add dialog and clears the
					// selection to -1, so chooseArea is skipped; any other cell is selected and
					// returned through chooseArea.
					if (position == dataList.size() - 1) {
						position = -1;
						showEditDialog(position);
					}
					adapter.setSelectItem(position);
					adapter.notifyDataSetChanged();
					if (position != -1)
						chooseArea();
				}
			}
		});
		
		if (!"".equals(regionStr))
			new getRegionListTask().execute();
		else {
			new getNewRegionTask().execute();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Back first leaves edit state; only a second press closes the screen.
		if(adapter.getEditState())
		{
			editBtn.setText(R.string.edit);
			adapter.setEditState(false);
			adapter.notifyDataSetChanged();
		}
		else
			super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void chooseArea() {
        // -1 means no region is selected and is returned as an empty name.
        int pos = adapter.getSelectItem();
		// A result is returned only to the SP add and edit callers, whether or not a default
		// region was given; with a default region and any other caller the screen just closes.
		if (!defaultRegion.equals("")) {
			if(activity_value==UiCommon.ACTIVITY_IDX_SP_ADD||activity_value==UiCommon.ACTIVITY_IDX_SP_EDIT){
				Intent intent = new Intent();
				if(pos==-1)
					intent.putExtra("value", "");
				else
					intent.putExtra("value",dataList.get(pos).getName());
				setResult(UiCommon.MODIFY_REGIN, intent);
				finish();
			}
			finish();
		} else {
			if (defaultRegion.equals("") && (activity_value == UiCommon.ACTIVITY_IDX_SP_ADD||activity_value==UiCommon.ACTIVITY_IDX_SP_EDIT)) {
				Intent intent = new Intent();
				if(pos==-1)
					intent.putExtra("value", "");
				else
					intent.putExtra("value",dataList.get(pos).getName());
				setResult(UiCommon.MODIFY_REGIN, intent);
				finish();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_img_layout:
		case R.id.base_img_back:
			finish();
			break;
		case R.id.base_title_btn:
			if (adapter.getEditState()) {
				editBtn.setText(R.string.edit);
				adapter.setEditState(false);
				adapter.notifyDataSetChanged();
			}else if(dataList != null && dataList.size()>0){
				editBtn.setText("完成");
				adapter.setSelectItem(-1);
				adapter.setEditState(true);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	private class getRegionListTask extends AsyncTask<Void, Void, ArrayList<Region>> {
		protected ArrayList<Region> doInBackground(Void... arrgs) {
			try {
				// Prefers the in-memory list and parses the cached JSON only when the global is
				// null.
				dataList = Globals.OR_REGIONLIST;
				if (dataList == null) {
					dataList = new Gson().fromJson(regionStr,new TypeToken<List<Region>>() {}.getType());
				}
			} catch (Exception e) {
				Log.i("Test",e.toString() + "");
			}
			return dataList;
		}

		@Override
		protected void onPostExecute(ArrayList<Region> result) {
			adapter.setList(dataList);
			// Selects each index whose name equals the default region; with duplicate names the
			// last match stays selected.
			for(int i=0;i<dataList.size();i++)
			{ if(dataList.get(i).getName().equals(defaultRegion))
				adapter.setSelectItem(i);
			}
			adapter.notifyDataSetChanged();
			grid.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	// ----------------------------------从主机获取区域列表------------------------------
	protected class getNewRegionTask extends
			AsyncTask<Context, Integer, Integer> {
		@Override
		protected Integer doInBackground(Context... arrgs) {
			// Result 0 means success, and the reply is then read from REGIONLIST[0]; a missing
			// controller is reported as -1, which leads to the error toast.
			int res = Globals.mCurrentHomeController == null ? -1 : Globals.mCurrentHomeController.getRegionsList(Globals.REGIONLIST);
			if (res == 0) {
				Log.i("Test", Globals.REGIONLIST[0]);

				regionList = ObjBuildUtil
						.str2RegionList(Globals.REGIONLIST[0]);
				Globals.OR_REGIONLIST=regionList;

				editor = SP.edit();
				editor.putString("RegionList", new Gson().toJson(regionList));
				editor.commit();

				// Copies into the existing dataList object instead of replacing it; onPostExecute
				// then passes it to the adapter.
				if (dataList == null)
					dataList = new ArrayList<Region>();
				dataList.clear();
				for (int index = 0; index < regionList.size(); index++)
					dataList.add(regionList.get(index));
			}
			return res;
		}

		protected void onPostExecute(Integer result) {
			if (result == 0) {
				adapter.setList(dataList);
				adapter.notifyDataSetChanged();
			} else
				Toast.makeText(AreaManagerActivity.this,
						getString(R.string.area_update_error),
						Toast.LENGTH_SHORT).show();
			adapter.notifyDataSetChanged();
			grid.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	/**
	 * Serialises the adapter's list as {"regionlist":[{"name":...,"image":...}]}, skipping entries
	 * with an empty name, and returns an empty string if building the JSON fails.
	 */
	public String format2Str() {
		String newStr = "";
		try {
			JSONObject obj = new JSONObject();
			JSONArray array = new JSONArray();
			for (int i = 0; i < adapter.getList().size(); i++) {
				Region region = adapter.getList().get(i);
				if (!region.getName().equals("")) {
					JSONObject addobj = new JSONObject();
					addobj.put("name", region.getName());
					addobj.put("image", region.getImg());
					array.put(addobj);
				}
			}
			obj.put("regionlist", array);
			newStr = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return newStr;
	}

	protected class initTask extends AsyncTask<Context, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable indeterminate dialog blocks input until the upload result arrives.
			progressDialog = ProgressDialog.show(AreaManagerActivity.this, "",
					"", true, false);
		}

		@Override
		protected Integer doInBackground(Context... arrg0) {
			// Any nonzero controller result is reported as 1.
			int res = Globals.mCurrentHomeController.setRegionsList(format2Str());
			if (res == 0)
				return 0;
			else
				return 1;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			try {
				progressDialog.dismiss();
				progressDialog = null;
				if (result == 0) {
					// On success the edited list becomes both the in-memory list and the persisted
					// list.
					Globals.OR_REGIONLIST = adapter.getList();
					editor = SP.edit();
					editor.putString("RegionList", new Gson().toJson(adapter.getList()));
					editor.commit();
				} else {
					Toast.makeText(AreaManagerActivity.this,
							getString(R.string.area_update_error),
							Toast.LENGTH_SHORT).show();
					// On failure the local edits are dropped by reloading the last saved list; if
					// that parses to null, the edited list stays on screen.
					ArrayList<Region> saved = new Gson().fromJson(SP.getString("RegionList", ""),
							new TypeToken<List<Region>>() {}.getType());
					if (saved != null) {
						dataList = saved;
						Globals.OR_REGIONLIST = saved;
						adapter.setList(dataList);
						adapter.notifyDataSetChanged();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void UpdateUI() {
		new initTask().execute(this);
	}
	
	public void showEditDialog(int position) {
        EditDialogFragment.show(this, position);
    }

	@Override
	public void onPositiveButtonClicked(int requestCode) {

	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String requestStr) {
		boolean isSaveOK = true;
		// Checks run in order: empty input is rejected, then a name equal to any existing one
		// after trimming, then special characters. Only input that passes all three changes
		// dataList and is uploaded.
		if (requestStr != null && !requestStr.equals("")) {
			for (Region re : dataList) {
				if (re.getName().equals(requestStr.trim())) {
					Toast.makeText(this, "区域名已存在",Toast.LENGTH_SHORT)
							.show();
					isSaveOK = false;
					break;
				}
			}
			if (!isSaveOK)
				return;
			
			if(!SpecificSymbol.Symbol(requestStr))
			{
				Toast.makeText(this, "区域名输入不能带有特殊符号",Toast.LENGTH_SHORT).show();
				return;
			}

			// With dataList [A, B, add] and size 3, the new region goes to index 2, giving [A, B,
			// new, add].
			if (requestCode == -1) {
				int size = dataList.size();
				Region re = new Region();
				re.setImg(Globals.REGIONICON);
				re.setName(requestStr);
				dataList.add(size - 1, re);
			} else {
				dataList.get(requestCode).setName(requestStr);
			}
			adapter.notifyDataSetChanged();
			UpdateUI();

		} else {
			Toast.makeText(this, getString(R.string.area_not),
					Toast.LENGTH_SHORT).show();
		}
	}
}
