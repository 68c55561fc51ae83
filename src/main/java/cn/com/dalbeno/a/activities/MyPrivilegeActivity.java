/*
 * Shows the signed-in user's coupons in a list with two tabs, all coupons or only unused ones, and
 * opens a coupon's detail page when a row is tapped. Each onResume clears both lists and calls
 * queryMyCoupon, which fetches on a worker thread and posts the parsed coupons to the handler. The
 * handler rebuilds notUseList from the status-1 entries of list and binds the tab that isAll
 * selects. onCheckedChanged swaps the adapter between the two lists without fetching again, and a
 * row click reads from the current adapter, so the tapped position indexes the list on screen.
 */
package cn.com.dalbeno.a.activities;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.MyPrivilegeInfo;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 我的优惠券页面
 */
public class MyPrivilegeActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	/**
	 * Read from shared preferences under "userid", empty when absent, and sent with each coupon
	 * query.
	 */
	String userid;
	private Button backfront;
	private ListView lv_privilege_my;
	private TextView tv_hint_null_my;
	private List<MyPrivilegeInfo> list;
	private MyAdapter adapter;
	private LayoutInflater inflater;
	private RadioGroup rg_my_privilege;
	/**
	 * Starts false, so the first response is bound to the unused tab; only onCheckedChanged
	 * changes it.
	 */
	private boolean isAll = false; // 是否在显示全部，false显示未使用

	/**
	 * Holds the status-1 subset of list; it is rebuilt by the handler after each response and
	 * cleared in onResume before each fetch.
	 */
	private List<MyPrivilegeInfo> notUseList;

	private Handler handler = new Handler() {

		// Message 0 carries the coupons from the server, so fill list, rebuild notUseList and bind the
		// selected tab. Message 1 means the server gave no coupon info, so show the empty hint.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Appends, so the list holds only this response only because onResume cleared it
				// before the request.
				list.addAll((List<MyPrivilegeInfo>) msg.obj);
				// Copies every entry with status 1; for example statuses 1, 2, 1, 3 leave two
				// entries in notUseList.
				for (MyPrivilegeInfo privilege : list) {
					if (1 == privilege.getStatus()) {
						notUseList.add(privilege);
					}
				}

				if (isAll) {
					// On the all tab an empty response shows the hint; otherwise the hint is
					// hidden and a new adapter over list is bound.
					if (list.size() == 0) {
						tv_hint_null_my.setVisibility(View.VISIBLE);
					} else {
						tv_hint_null_my.setVisibility(View.GONE);
						adapter = new MyAdapter(list);
					}
					lv_privilege_my.setAdapter(adapter);
				} else {
					adapter = new MyAdapter(notUseList);
					lv_privilege_my.setAdapter(adapter);

					// The hint is only turned on here; queryMyCoupon already hid it before the
					// request started.
					if (notUseList.size() == 0) {
						tv_hint_null_my.setVisibility(View.VISIBLE);
					}
				}
				break;
			case 1:
				// The lists stay empty from onResume, so only the hint needs changing.
				tv_hint_null_my.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myprivilege);

		userid = sp.getString("userid", "");
		list = new ArrayList<MyPrivilegeInfo>();
		notUseList = new ArrayList<MyPrivilegeInfo>();
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		tv_hint_null_my = (TextView) findViewById(R.id.tv_hint_null_my);
		// Used by MyAdapter.getView to inflate row views.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		lv_privilege_my = (ListView) findViewById(R.id.lv_privilege_my);
		rg_my_privilege = (RadioGroup) findViewById(R.id.rg_my_privilege);
		rg_my_privilege.setOnCheckedChangeListener(this);

		lv_privilege_my.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyPrivilegeInfo info = (MyPrivilegeInfo) adapter
						.getItem(position);
				Intent intent = new Intent(context,
						MyPrivilegeDetailActivity.class);
				// The key "myPrivilegeInfo" must match the one the detail page reads with
				// getSerializableExtra.
				intent.putExtra("myPrivilegeInfo", info);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clearing before the fetch makes a return from the detail page reload the coupons instead
		// of appending duplicates; the notify empties the shown rows until the response arrives.
		if (list != null) {
			list.clear();
		}
		if (notUseList != null) {
			notUseList.clear();
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		queryMyCoupon();
	}

	/**
	 * 查询我的优惠券方法
	 */
	private void queryMyCoupon() {

		dialog.show();
		tv_hint_null_my.setVisibility(View.GONE);
		// The request runs off the UI thread. The parsed coupons are passed to the handler, which
		// fills list on the UI thread.
		new Thread() {
			public void run() {
				try {
					String json = InterFaceUtils.queryMyCoupon(
							MyPrivilegeActivity.this, 0, 0, 100, userid);
					dialog.dismiss();
					if (!TextUtils.isEmpty(json)) {
						// An empty parsed result is treated as having no coupons and sends message
						// 1.
						String info = NetInfo.parseInfo(context, json, "");
						if (!TextUtils.isEmpty(info)) {
							List<MyPrivilegeInfo> templist = JSON.parseArray(
									info, MyPrivilegeInfo.class);
							handler.obtainMessage(0, templist).sendToTarget();
						} else {
							handler.sendEmptyMessage(1);
						}
					} else {
						// An empty response only shows a toast and posts no message, so the empty
						// hint stays hidden.
						UIUtils.showToast(context,
								getString(R.string.server_return_error));
					}

				} catch (Exception e) {
					// Any failure, including a JSON parse error, dismisses the dialog and shows
					// the empty hint through message 1.
					e.printStackTrace();
					dialog.dismiss();
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;

		default:
			break;
		}
	}

	private class MyAdapter extends BaseAdapter {

		/**
		 * The adapter reads only the list it was built with, so switching tabs needs a new adapter
		 * instead of a notify.
		 */
		List<MyPrivilegeInfo> list;

		public MyAdapter(List<MyPrivilegeInfo> list) {
			this.list = list;
		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; clicks are resolved by position.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Recycled rows are reused; every field is set again below, so no data from an earlier
			// row remains.
			if (convertView == null) {
				view = inflater
						.inflate(R.layout.item_privilege_my, parent, false);
			} else {
				view = convertView;
			}

			MyPrivilegeInfo obj = list.get(position);
			// ( 1未使用，2已使用，3已过期)

			ImageView iv_myprivilege_status = (ImageView) view
					.findViewById(R.id.iv_myprivilege_status);
			// Any status other than 1 or 2 gets the invalid icon.
			if (1 == obj.getStatus()) {
				iv_myprivilege_status
						.setBackgroundResource(R.drawable.yh_not_use);
			} else if (2 == obj.getStatus()) {
				iv_myprivilege_status
						.setBackgroundResource(R.drawable.yh_used_small);
			} else {
				iv_myprivilege_status
						.setBackgroundResource(R.drawable.yh_invaild_small);
			}

			ImageView iv_item_privilege = (ImageView) view
					.findViewById(R.id.iv_item_privilege);
			TextView tv_privilege_title = (TextView) view
					.findViewById(R.id.tv_privilege_title);
			TextView tv_privilege_validtime = (TextView) view
					.findViewById(R.id.tv_privilege_validtime);
			tv_privilege_title.setText(obj.getPctitle());
			// Rows show the creation time, while the detail page shows the expiry time.
			tv_privilege_validtime.setText(obj.getCreatetime());

			ImageLoader.getInstance().displayImage(obj.getPictureurl(),
					iv_item_privilege, options);
			return view;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_all:
			isAll = true;

			if (list.size() == 0) {
				tv_hint_null_my.setVisibility(View.VISIBLE);
			} else {
				tv_hint_null_my.setVisibility(View.GONE);
				adapter = new MyAdapter(list);
			}
			lv_privilege_my.setAdapter(adapter);
			break;
		case R.id.rb_not_use:
			isAll = false;
			// A new adapter is bound even when notUseList is empty, so no rows of the all tab stay
			// on screen.
			adapter = new MyAdapter(notUseList);
			lv_privilege_my.setAdapter(adapter);

			if (notUseList.size() == 0) {
				tv_hint_null_my.setVisibility(View.VISIBLE);
			} else {
				tv_hint_null_my.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}

	}

}
