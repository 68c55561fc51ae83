/*
 * Lists promotion coupons for the stored company id in a pull-to-refresh XListView, loading them
 * page by page with start as the page index. queryPromotion fetches on a worker thread and posts
 * message 0 with the parsed page, NO_DATA when the server returns "0", 1 when the parsed result is
 * empty and 2 on an exception. The handler appends pages and uses per_size to decide whether more
 * pages exist. onRefresh resets to page 0 with a new list, onLoadMore moves start forward only
 * while isHaveMore holds, and failed loads move start back. Users with isPlogin set also get a
 * scan button that opens the capture screen and closes this page.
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
import android.widget.TextView;

import cn.com.dalbeno.a.bean.PrivilegeObj;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.view.XListView;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalbeno.luoping.activity.CaptureActivity2;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 优惠券页面
 */
public class PrivilegeActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {

	/**
	 * A message code kept apart from 0, 1 and 2 used by the handler.
	 */
	protected static final int NO_DATA = 11;
	private Button backfront;
	private XListView xListView;
	private TextView tv_hint_null;
	private List<PrivilegeObj> list;
	private MyAdapter adapter;
	private LayoutInflater inflater;
	/**
	 * Gates onLoadMore; it turns false after a short page or a later page with no data.
	 */
	private boolean isHaveMore = true;
	/**
	 * Page index sent to the server; 0 is the first page, and onRefresh resets it to 0.
	 */
	private int start = 0;
	private ImageView iv_privilege_scan;

	/**
	 * Size of the latest page, written on the worker thread before the message is posted and read
	 * by the handler.
	 */
	private int per_size = 0;
	/**
	 * A page shorter than this is taken to be the last one.
	 */
	private int per_num = 20;
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				list.addAll((List<PrivilegeObj>) msg.obj);
				// The adapter reads the list field directly, so one adapter also serves the new
				// list that onRefresh creates.
				if (adapter == null) {
					adapter = new MyAdapter();
					xListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				xListView.stopRefresh();
				xListView.stopLoadMore();
				xListView.setRefreshTime("刚刚");
				// For example a page of 20 keeps load-more available, while a page of 7 marks the
				// end.
				if (per_size < per_num) {
					xListView.setTextWhenFinished();
					isHaveMore = false;
				} else {
					xListView.setTextWhenStart();
					isHaveMore = true;
				}
				break;
			case NO_DATA:
				// No data on the first page shows the empty hint; on a later page it only ends
				// loading.
				if (start == 0) {
					tv_hint_null.setVisibility(View.VISIBLE);
					xListView.stopRefresh();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					loadMoreWhenNodata();
				}
				break;
			case 1:
				if (start == 0) {
					tv_hint_null.setVisibility(View.VISIBLE);
				}
				// falls through: the page failed like a failed request
			case 2:
				// The request failed, so the page index goes back to the last page received.
				if (start > 0) {
					start--;
				}
				xListView.stopRefresh();
				xListView.stopLoadMore();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_privilege);

		list = new ArrayList<PrivilegeObj>();

		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xListView);
		tv_hint_null = (TextView) findViewById(R.id.tv_hint_null);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// The first query starts here; its result reaches the handler on the main thread after
		// onCreate returns.
		queryPromotion();
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The list positions are one ahead of the data indexes, so a tap at position 3
				// opens entry 2 of list.
				PrivilegeObj obj = (PrivilegeObj) adapter.getItem(position - 1);
				Intent intent = new Intent(context, PrivilegeDetailActivity.class);
				intent.putExtra("privilegeObj", obj);
				startActivity(intent);
			}
		});

		// The scan button is shown and wired only for this flag, so its click case is reached only
		// then.
		if (sp.getBoolean("isPlogin", false)) {
			iv_privilege_scan = (ImageView) findViewById(R.id.iv_privilege_scan);
			iv_privilege_scan.setVisibility(View.VISIBLE);
			iv_privilege_scan.setOnClickListener(this);
		}

	}

	/**
	 * 加载更多也没有数据
	 */
	private void loadMoreWhenNodata() {
		xListView.stopLoadMore();
		xListView.setTextWhenFinished();
		isHaveMore = false;
	}

	private void queryPromotion() {
		dialog.show();
		tv_hint_null.setVisibility(View.GONE);
		new Thread() {
			public void run() {
				try {
					// Sends the current page index and the company id stored under "comid".
					String json = InterFaceUtils.queryPromotion(PrivilegeActivity.this, start, sp.getString("comid", ""));
					dialog.dismiss();
					String info = NetInfo.parseInfoWhenFlush(context, json);
					if (!TextUtils.isEmpty(info)) {
						if ("0".equals(info)) {
							handler.sendEmptyMessage(NO_DATA);
						} else {
							List<PrivilegeObj> tempList = JSON.parseArray(info, PrivilegeObj.class);
							// Set before posting so the handler compares the size of this same
							// page.
							per_size = tempList.size();
							handler.obtainMessage(0, tempList).sendToTarget();
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					handler.sendEmptyMessage(2);
				}
			};
		}.start();

	}

	@Override
	public void onRefresh() {
		start = 0;
		isHaveMore = true;

		// Uses a new list instead of clearing the old one. The handler appends each page to whatever
		// the field holds when the page arrives.
		list = new ArrayList<PrivilegeObj>();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		queryPromotion();
	}

	@Override
	public void onLoadMore() {
		if (isHaveMore) {
			// A failed page arrives as message 1 or 2, which steps start back so the next load
			// asks for the same page again.
			start++;
			queryPromotion();
		} else {
			// Already at the end: it only stops the loading footer and shows a toast, without a
			// request.
			xListView.stopLoadMore();
			xListView.setTextWhenFinished();
			isHaveMore = false;
			DialogUtils.showSmile(context, tipsToast, "已显示所有数据");
		}
	}

	private class MyAdapter extends BaseAdapter {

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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			if (convertView == null) {
				view = inflater.inflate(R.layout.item_privilege, parent, false);
			} else {
				view = convertView;
			}

			PrivilegeObj obj = list.get(position);

			ImageView iv_item_privilege = (ImageView) view.findViewById(R.id.iv_item_privilege);
			TextView tv_privilege_title = (TextView) view.findViewById(R.id.tv_privilege_title);
			TextView tv_privilege_validtime = (TextView) view.findViewById(R.id.tv_privilege_validtime);
			tv_privilege_title.setText(obj.getPctitle());
			tv_privilege_validtime.setText(obj.getCreatetime());

			ImageLoader.getInstance().displayImage(obj.getPictureurl(), iv_item_privilege, options);
			return view;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;

		case R.id.iv_privilege_scan:
			Intent intent = new Intent(context, CaptureActivity2.class);
			intent.putExtra("fromprivilege", true);
			startActivity(intent);
			// Finishing after the capture screen starts removes this page from the back stack.
			finish();
			break;

		default:
			break;
		}
	}
}
