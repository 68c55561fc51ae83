/*
 * Lists the residential communities of the city whose code arrives in the intent, and lets the
 * user pick one. On start, and on each search, a background thread queries the server, parses the
 * reply with fastjson into CommObj items and posts them to the handler, which replaces aList and
 * builds a new adapter. Tapping a row either returns that community to the caller or logs in again
 * for it. If the login succeeds, the handler opens the main screen, and the community is saved to
 * preferences.
 */
package cn.com.dalbeno.a.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.core.CommObj;
import cn.com.dalbeno.a.utils.ActivityCollector;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.smartcloud.commons.util.MD5Util;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.ScMainActivity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class AreaListActivity extends BaseActivity {
	Button areabtn;
	EditText areaet;
	ListView area_list;
	/**
	 * Holds the communities on screen. Only the handler's case 0 replaces it, on the main thread,
	 * and both the adapter and the item click listener index it, so a row position maps straight
	 * to its CommObj.
	 */
	ArrayList<CommObj> aList;
	Activity context;
	String cityName;
	String cityCode;
	ListAdapter adapter;
	/**
	 * Non-empty when the caller opened this screen only to choose a community; an item tap then
	 * returns the choice instead of logging in.
	 */
	private String fromchagexiaoqu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_arealist);
		context = this;
		fromchagexiaoqu=getIntent().getStringExtra("fromchagexiaoqu");
		areabtn = (Button) findViewById(R.id.areabtn);
		areaet = (EditText) findViewById(R.id.areaet);
		Intent intent = getIntent();
		cityName = intent.getStringExtra("cityname");
		cityCode = intent.getStringExtra("citycode");
		System.out.println(cityName + ":::::::" + cityCode);
		area_list = (ListView) findViewById(R.id.area_list);
		getAreas();
		areabtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The query is trimmed, so input made only of spaces counts as empty and shows the
				// toast without sending any request.
				final String checkString = areaet.getText().toString().trim();
				if (TextUtils.isEmpty(checkString)) {
					Toast.makeText(context, "查询条件不能为空", Toast.LENGTH_LONG)
							.show();
				} else {
					dialog.show();
					new Thread() {
						public void run() {
							try {
								String json = InterFaceUtils.queryCommByName(
										AreaListActivity.this, checkString,
										cityCode, 0, 1000);
								dialog.dismiss();
								// An empty response shows the server error toast. A non-empty
								// response whose parsed info is empty sends nothing, so the list
								// keeps what it showed before.
								if (!TextUtils.isEmpty(json)) {
									String info = NetInfo.parseInfo(context,
											json, "");
									if (!TextUtils.isEmpty(info)) {
										List<CommObj> commInfos = JSON
												.parseArray(info,
														CommObj.class);
										// Results go through the handler because the list view may
										// only be changed on the main thread; what 0 selects the
										// branch that swaps in the new list.
										Message msg = new Message();
										msg.obj = commInfos;
										msg.what = 0;
										handler.sendMessage(msg);
									}
								} else {
									UIUtils.showToast(
											context,
											getString(R.string.server_return_error));
								}
							} catch (Exception e) {
								e.printStackTrace();
								dialog.dismiss();
							}
						}
					}.start();
				}
			}
		});
		area_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				final CommObj commObj = aList.get(arg2);
				if(!TextUtils.isEmpty(fromchagexiaoqu)){
					Intent intent=new Intent();
					intent.putExtra("comname", commObj);
					// The caller receives result code 200 with the CommObj under "comname", and
					// the screen closes without any network call.
					context.setResult(200, intent);
					finish();
				}else{
				dialog.show();
				new Thread() {
					public void run() {
						// Missing preference entries fall back to empty strings, and the saved
						// password is MD5-encoded before it is sent.
						try {
							/***
							 * 传入登录名，小区ID，登陆密码，获取登陆结果
							 */
							String json = InterFaceUtils.login(
									AreaListActivity.this,
									sp.getString("loginname", ""),
									commObj.getComid(),
									MD5Util.encode(sp
											.getString("password", "")));
							dialog.dismiss();
							if (!TextUtils.isEmpty(json)) {
								String info = NetInfo.parseInfo(context, json,
										"登录失败");
								if (!TextUtils.isEmpty(info)) {
									// For a community named Garden with id 12 and binding status
									// 1, the stored comname is Garden:12:1.
									handler.sendEmptyMessage(LOGIN_SUCCESS);
									SharedPreferences.Editor editor = sp.edit();
									editor.putString("comid",
											commObj.getComid());
									editor.putString("comname",
											commObj.getComname() + ":"
													+ commObj.getComid() + ":"
													+ commObj.getBindingstatus());
									editor.commit();
								}
							} else {
								UIUtils.showToast(context,
										getString(R.string.server_return_error));
							}
						} catch (Exception e) {
							e.printStackTrace();
							dialog.dismiss();
						}
					}
				}.start();
			}
			}
		});
	}

	/**
	 * Loads every community for cityCode with empty address filters, using the same parse and
	 * handler path as the search button.
	 */
	private void getAreas() {
		dialog.show();
		new Thread() {
			public void run() {
				try {
					String json = InterFaceUtils.queryCommByAddr(
							AreaListActivity.this, "", cityCode, "", 0, 1000);
					dialog.dismiss();
					if (!TextUtils.isEmpty(json)) {
						String info = NetInfo.parseInfo(context, json, "");
						if (!TextUtils.isEmpty(info)) {
							List<CommObj> commInfos = JSON.parseArray(info,
									CommObj.class);
							Message msg = new Message();
							msg.obj = commInfos;
							msg.what = 0;
							handler.sendMessage(msg);
						}
					} else {
						UIUtils.showToast(context,
								getString(R.string.server_return_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
				}
			}
		}.start();
	}

	private static final int LOGIN_SUCCESS = 101;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// This case opens the main screen, then finishes every activity
			// registered through BaseActivity.
			case LOGIN_SUCCESS:
				Intent intent = new Intent(context, ScMainActivity.class);
				startActivity(intent);
				ActivityCollector.finishAll();
				break;
			case 0:
				aList = (ArrayList<CommObj>) msg.obj;
				adapter = new ListAdapter();
				area_list.setAdapter(adapter);
				break;
			}
		};
	};

	private class ListAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ListAdapter() {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return aList.size();
		}

		@Override
		public Object getItem(int position) {
			return aList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A view is inflated only when none is recycled, and its TextView is cached in a
			// ViewHolder tag, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_arealist, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(aList.get(position).getComname());
			return convertView;
		}

		private class ViewHolder {
			TextView name;
		}
	}
}
