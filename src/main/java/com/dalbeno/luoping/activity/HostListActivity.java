/*
 * Shows the user's hosts in a pull-to-refresh list and lets them switch or delete the current
 * host. The list comes from the shared Globals.DEVICELIST, and a pull reloads it through
 * getDeviceInfoTask. The current host is the one whose identify matches the value stored in the
 * "Global" preferences, and the adapter highlights it from that value. A tap or long press opens a
 * confirmation dialog. Its request code carries a five-digit action prefix plus the row position,
 * and onPositiveButtonClicked decodes that code to run getConnectStateTask or
 * UnregisterDeviceTask. updateUI turns numeric connection-state codes into a redraw and a toast.
 */
package com.dalbeno.luoping.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.R;

import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.HostListReceiver;
import com.dalbeno.luoping.PCM_ErrorCode_e;
import com.dalbeno.luoping.UiCommon;
import com.dalbeno.luoping.adapter.HostAdapter;
import com.dalbeno.luoping.bean.ArrayListResult;
import com.dalbeno.luoping.bean.Device;
import com.dalbeno.luoping.net.WebServiceAPI;
import com.dalbeno.luoping.net.WebServiceApiImpl;
import com.dalbeno.luoping.util.ActivityR;
import com.dalbeno.luoping.util.LoadingDialog;
import com.dalbeno.luoping.util.UiHelper;
import com.dalbeno.luoping.view.PullToRefreshBase;
import com.dalbeno.luoping.view.PullToRefreshListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Acts as its own click, item-click, long-click and dialog listener, so each callback tells its
 * source apart by view id or by request code.
 */
public class HostListActivity extends FragmentActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ISimpleDialogListener {

	private ListView myList;
	private HostAdapter mAdapter;
	private ProgressDialog progressDialog;
	private HostListReceiver receiver;
	private SharedPreferences SP;
	private SharedPreferences.Editor editor;
	/**
	 * Identify of the current host, read from preferences under the key Globals.USERNAME; it is ""
	 * when nothing is stored, and then it matches no device.
	 */
	private String identify;
	private Device device;
	/**
	 * Counts ACTION_UP events for dispatchTouchEvent; item clicks reset it to 0 so the two-release
	 * cycle starts again.
	 */
	private int touchReleaseCount = 0;

	private WebServiceAPI server;
	private TextView tvTitle;
	private View footerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hostlist);
		initView();
	}

	/**
	 * Holds the last fetch result; when the fetch throws JSONException it keeps its previous
	 * value, which is null before the first successful fetch.
	 */
	private ArrayListResult<Device> arrayModel;
	private PullToRefreshListView mPullRefreshListView;

	private void initView() {
		SP = HostListActivity.this.getSharedPreferences("Global",
				Activity.MODE_PRIVATE);
		identify = SP.getString(Globals.USERNAME, "");

		tvTitle = (TextView) findViewById(R.id.base_title_text);
		tvTitle.setText("主机管理");

		footerView = LayoutInflater.from(this).inflate(R.layout.footer_view,
				null);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.host_listView);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView
								.getLoadingLayoutProxy()
								.setLastUpdatedLabel(
										getString(R.string.ZNJJ_HOME_LASTREFERSH_CHA)
												+ label);
						new getDeviceInfoTask().execute();
					}
				});

		myList = mPullRefreshListView.getRefreshableView();
		myList.setFooterDividersEnabled(true);
		myList.setHeaderDividersEnabled(true);
		// The footer is added before setAdapter, which older ListView versions require.
		myList.addFooterView(footerView);
		mAdapter = new HostAdapter(HostListActivity.this);
		mAdapter.setListView(myList);
		// Without a device list the adapter starts empty and is filled by the first successful
		// refresh.
		if (Globals.DEVICELIST != null) {
			mAdapter.setIdentify(identify);
			mAdapter.setList(Globals.DEVICELIST);
		}
		myList.setAdapter(mAdapter);
		myList.setOnItemClickListener(this);
		myList.setOnItemLongClickListener(this);

		findViewById(R.id.host_button).setOnClickListener(this);
		findViewById(R.id.base_img_back).setOnClickListener(this);
		findViewById(R.id.base_img_layout).setOnClickListener(this);
		// The loop does not break, so if several devices share the identify, the last one becomes
		// device.
		if (Globals.DEVICELIST != null)
			for (int i = 0; i < Globals.DEVICELIST.size(); i++) {
				if (identify.equals(Globals.DEVICELIST.get(i).getIdentify())) {
					device = Globals.DEVICELIST.get(i);
				}
			}

		mPullRefreshListView.onRefreshComplete();
		mPullRefreshListView.setRefreshing(true);

	}

	/**
	 * Clears progressDialog when the Timer fires; it runs on the Timer's own thread, not the UI
	 * thread.
	 */
	public class Task extends TimerTask {
		@Override
		public void run() {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
	}

	/**
	 * listItem点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		touchReleaseCount = 0;
		ListView lv = (ListView) parent;
		// Footer or header rows return null here, which the null check ignores.
		Device host = (Device) lv.getItemAtPosition(position);
		if (host != null) {
			device = host;
				// Three cases: the current host while connected does nothing; the current host
				// while disconnected reconnects with a 10 s timer; any other host asks for
				// confirmation first.
				if (Globals.CONNECTSTATE == true
						&& identify.equals(host.getIdentify())) {
					// already connected to this host, nothing to do
				}else if (Globals.CONNECTSTATE == false
						&& identify.equals(host.getIdentify())) {
					new getConnectStateTask(HostListActivity.this,
							R.string.loading, R.string.load_fail, true)
							.execute(host);
					Timer timer = new Timer();
					timer.schedule(new Task(), 10000);// execute 10s timeout
				} else {
					SimpleDialogFragment
							.createBuilder(this, getSupportFragmentManager())
							.setTitle("设置主机")
							.setMessage("设置当前主机为" + host.getLable() + "?")
							.setPositiveButtonText("确定")
							.setNegativeButtonText("取消")
							.setRequestCode(Integer.parseInt("11111" + position))
							.show();
				}
		}
	}

	/**
	 * 长按删除
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		touchReleaseCount = 0;
		Device host = (Device) myList.getItemAtPosition(position);
		if (host != null) {
			SimpleDialogFragment
					.createBuilder(this, getSupportFragmentManager())
					.setTitle("删除主机")
					.setMessage("确定删除主机" + host.getLable() + "?")
					.setPositiveButtonText("确定")
					.setNegativeButtonText("取消")
					.setRequestCode(Integer.parseInt("22222" + position))
					.show();
		}
		// Returning true consumes the long press, so onItemClick does not also fire.
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_img_back:
		case R.id.base_img_layout:
			this.finish();
			break;
		case R.id.host_button:
			Bundle bundle = new Bundle();
			// ActivityCode ACTIVITY_IDX_DEVICEMODIFY is passed to CaptureActivity in its extras.
			bundle.putInt("ActivityCode", UiCommon.ACTIVITY_IDX_DEVICEMODIFY);
			Intent intent = new Intent(HostListActivity.this,
					CaptureActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
	}

	// Refresh the list on every second touch release
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			// Trace from 0: the first release only raises the count to 1; the second finds 1,
			// redraws, sets -1, and the increment brings it back to 0.
			if (touchReleaseCount == 1) {
				mAdapter.setIdentify(identify);
				mAdapter.notifyDataSetChanged();
				touchReleaseCount = -1;
			}
			touchReleaseCount++;
		}
		// The event is always passed on, so the counting never blocks normal touch handling.
		boolean ret = super.dispatchTouchEvent(ev);
		return ret;
	}

	public void updateDeviceState(boolean state) {
		// Redraws only when at least one device is loaded.
		if (Globals.DEVICELIST != null && Globals.DEVICELIST.size() != 0) {
			mAdapter.setIdentify(identify);
			mAdapter.notifyDataSetChanged();
		}
	}

	public void updateData() {
		new getDeviceInfoTask().execute();
	}

	public void updateUI(int state) {
		// Any pending progress dialog is dismissed before the state code is handled.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		switch (state) {
		case 1:
			updateDeviceState(false);
			Toast.makeText(this, getString(R.string.connection_failed),
					Toast.LENGTH_SHORT).show();
			break;
		// Code 2 is the only handled state that shows no toast; codes not listed only dismiss the
		// dialog.
		case 2:
			updateDeviceState(true);
			break;
		case 3:
			updateDeviceState(false);
			Toast.makeText(this, getString(R.string.connection_now),
					Toast.LENGTH_SHORT).show();
			break;
		case 4:
			updateDeviceState(false);
			Toast.makeText(this, getString(R.string.connection_off),
					Toast.LENGTH_SHORT).show();
			break;
		case 5:
			updateDeviceState(false);
			Toast.makeText(this, getString(R.string.connection_out),
					Toast.LENGTH_SHORT).show();
			break;
		case 6:
			updateDeviceState(false);
			Toast.makeText(this, getString(R.string.connection_miss),
					Toast.LENGTH_SHORT).show();
			break;
		case 7:
			updateDeviceState(false);
			Toast.makeText(this, getString(R.string.connection_not),
					Toast.LENGTH_SHORT).show();
			break;
		case 8:
			updateDeviceState(false);
			Toast.makeText(this, getString(R.string.connection_null),
					Toast.LENGTH_SHORT).show();
			break;
		case 9:
			updateDeviceState(false);
			Toast.makeText(this, getString(R.string.connection_cancel),
					Toast.LENGTH_SHORT).show();
			break;
		case 10:
			updateDeviceState(false);
			Toast.makeText(this, getString(R.string.connection_error),
					Toast.LENGTH_SHORT).show();
			break;

		case 100:
			updateDeviceState(false);
			Toast.makeText(this, getString(R.string.connection_unknow),
					Toast.LENGTH_SHORT).show();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			// R_DEVICE_MODIFY returns a new label for the device whose id equals "ID". R_HOST_LIST asks for a fresh
			// reload.
			if (requestCode == ActivityR.R_DEVICE_MODIFY) {
				String tvalue = data.getStringExtra("tvalue");
				String ID = data.getStringExtra("ID");

				// The new label goes to every device whose id equals ID.
				for (int i = 0; i < Globals.DEVICELIST.size(); i++) {
					if (ID.equals(Globals.DEVICELIST.get(i).getId())) {
						Globals.DEVICELIST.get(i).setLable(tvalue);
					}
				}

				mAdapter.setIdentify(identify);
				mAdapter.notifyDataSetChanged();

			}
			if (requestCode == ActivityR.R_HOST_LIST) {
				// Puts the list into refreshing state for a reload, as initView does.
				mPullRefreshListView.setRefreshing(true);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Globals.DEVICELIST != null)
			for (int i = 0; i < Globals.DEVICELIST.size(); i++) {
				if (identify.equals(Globals.DEVICELIST.get(i).getIdentify())) {
					device = Globals.DEVICELIST.get(i);
				}
			}
		// The receiver is created and registered only once per activity instance and is
		// unregistered in onDestroy.
		if (receiver == null) {
			receiver = new HostListReceiver();
			UiHelper.RegistBroadCast(this, receiver, "com.torvato.smarthome.listener.onConnectState");
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning from another screen reloads the device list.
		updateData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UiHelper.UnRegistBroadCast(this, receiver);
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		String result = String.valueOf(requestCode);
		// Drops the five-digit action prefix, leaving the row position, e.g. 222224 gives pos 4.
		int pos = Integer.parseInt(result.substring(5));
		Device host = (Device) myList.getItemAtPosition(pos);
		if (result.startsWith("11111")) {
			editor = SP.edit();
			editor.putString(Globals.USERNAME, host.getIdentify());
			// The identify is committed and then read back, so the field always mirrors what is
			// stored.
			editor.commit();
			identify = SP.getString(Globals.USERNAME, "");

			mAdapter.setIdentify(host.getIdentify());
			mAdapter.notifyDataSetChanged();
			new getConnectStateTask(HostListActivity.this, R.string.loading,
					R.string.load_fail, true).execute(host);
			Timer timer = new Timer();
			timer.schedule(new Task(), 10000);// execute 10s timeout
		} else if (result.startsWith("22222")) {
			// The current host cannot be deleted; only other hosts reach the unregister task.
			if (identify.equals(host.getIdentify())) {
				Toast.makeText(HostListActivity.this, "不能删除当前主机",
						Toast.LENGTH_SHORT).show();
			} else {
				// pos - 1 is passed as the index into mAdapter.getList(), one less than the
				// list-view position used to look up host.
				new UnregisterDeviceTask(HostListActivity.this, R.string.loading,
						R.string.load_fail, false).execute(pos - 1);
			}
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {

	}

	@Override
	public void onPositiveButtonClicked(int requestCode, String value) {
	}

	protected class UnregisterDeviceTask extends
			LoadingDialog<Integer, PCM_ErrorCode_e> {

		/**
		 * Saved in doInBackground so doStuffWithResult can remove the same entry.
		 */
		int pos;

		public UnregisterDeviceTask(Activity activity, int loadingMsg,
				int failMsg, boolean Enddismiss) {
			super(activity, loadingMsg, failMsg, Enddismiss);
		}

		@Override
		public PCM_ErrorCode_e doInBackground(Integer... params) {
			PCM_ErrorCode_e res = null;
			pos = params[0];
			try {
				// The index is read from mAdapter.getList(), while doStuffWithResult uses
				// Globals.DEVICELIST, so both lists must hold the devices in the same order.
				res = new WebServiceApiImpl(HostListActivity.this)
						.PCM_UnregisterDevice(mAdapter.getList()
								.get(pos).getNo());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After a JSONException this returns null, which is not PCM_OK, so nothing is removed.
			return res;
		}

		@Override
		public void doStuffWithResult(PCM_ErrorCode_e result) {
			if (result == PCM_ErrorCode_e.PCM_OK) {
				if (Globals.DEVICELIST.get(pos).getHomeController() != null) {
					Globals.DEVICELIST.get(pos).getHomeController().stop();
					Globals.DEVICELIST.get(pos).getHomeController().destroy();
				}
				if (Globals.DEVICELIST.get(pos).getDataChannel() != null) {
					Globals.DEVICELIST.get(pos).getDataChannel().destroy();
					Globals.DEVICELIST.get(pos).getDataChannel()
							.removeListener();
				}
				// The entry is removed locally first, and then a fresh fetch is started to resync
				// the list.
				mAdapter.getList().remove(pos);
				HostListActivity.this.updateData();
				mAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * 耗时操作放在异步中
	 * 
	 */
	protected class getConnectStateTask extends
			LoadingDialog<Device, Integer> {

		public getConnectStateTask(Activity activity, int loadingMsg,
				int failMsg, boolean Enddismiss) {
			super(activity, loadingMsg, failMsg, Enddismiss,false);
		}

		@Override
		public Integer doInBackground(Device... params) {
			// 2 is the success code that doStuffWithResult checks; any exception turns it into -1,
			// which falls to the host_no_connect toast.
			int res = 2;
			try {
				// The chosen device's channel and controller become the global current ones before
				// the state query and the hostchange broadcast, so receivers of that broadcast see
				// the new globals.
				Globals.mCurrentDataChannel = params[0].getDataChannel();
				Globals.mCurrentHomeController = params[0].getHomeController();
				Globals.mCurrentHomeController.getConnectState();

				// 通知主机切换的广播
				Intent intent = new Intent("com.torvato.smarthome.listener.hostchange");
				intent.putExtra("state", params[0].isState());
				sendBroadcast(intent);
			} catch (Exception e) {
				Log.i("Test", e.toString());
				res = -1;
			}
			return res;
		}

		@Override
		public void doStuffWithResult(Integer result) {
			if (2 == result) {
				// Uses the device field, which was set by the last tap or lookup, rather than the
				// task's own parameter.
				if (device != null) {
					updateDeviceState(device.isState());
					Globals.DEFAULT_ZZKZITEM= 0;  
					
				}else {
					updateDeviceState(false);
				}
			}else if (6 == result) {
				updateDeviceState(false);
				Toast.makeText(HostListActivity.this,
						getString(R.string.host_noton), Toast.LENGTH_SHORT)
						.show();
			} else {
				updateDeviceState(false);
				Toast.makeText(HostListActivity.this,
						getString(R.string.host_no_connect), Toast.LENGTH_SHORT)
						.show();
			}
		}

	}

	private class getDeviceInfoTask extends AsyncTask<Void, Void,
			ArrayListResult<Device>> {

		@Override
		protected ArrayListResult<Device> doInBackground(Void... params) {
			// One WebServiceApiImpl is created lazily and reused for every later refresh.
			if (server == null) {
				server = new WebServiceApiImpl(HostListActivity.this);
			}
			try {
				arrayModel = server.PCM_GetDeviceInfo("");
				// "-1": session expired, log in again
				if ("-1".equals(arrayModel.getResultCode())) {
					// After re-login, arrayModel still carries "-1", so onPostExecute shows the
					// retry toast, and the user must pull again to get data.
					server.PCM_UserLogin(Globals.USERNAME, Globals.PASSWORD);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return arrayModel;
		}

		@Override
		protected void onPostExecute(ArrayListResult<Device> result) {
			try {
				// A null result or a non-numeric code throws here; the outer catch logs it, and
				// the refresh indicator still stops below.
				if (Integer.parseInt(result.getResultCode()) >= 0) {
					// The fetched list is only searched for the current identify, which is saved
					// again; the adapter is given Globals.DEVICELIST. An empty list leaves the
					// adapter unchanged.
					if (result.getList() != null && result.getList().size() > 0) {
						for (int i = 0; i < result.getList().size(); i++) {
							if (identify
									.equals(result.getList().get(i).getIdentify())) {
								mAdapter.setIdentify(identify);
								editor = SP.edit();
								editor.putString(Globals.USERNAME, result
										.getList().get(i).getIdentify());
								editor.commit();
							}
						}
						mAdapter.setList(Globals.DEVICELIST);
						mAdapter.notifyDataSetChanged();
					}
				} else if ("-1".equals(result.getResultCode())) {
					Toast.makeText(HostListActivity.this,
							getString(R.string.retry), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(HostListActivity.this,
							getString(R.string.find_exception),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Log.i("Test", e.toString() + "");
			}
			// Runs after the try/catch, so every outcome ends the pull-to-refresh animation.
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
