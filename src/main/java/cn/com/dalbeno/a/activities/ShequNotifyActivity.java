/*
 * Shows a paged list of community announcements for the stored comid, filtered by the category
 * picked in the radio group, and opens NoticeDetail for a tapped row. loadGongGaoInfos sends the
 * query for page start, sized per_num, over the time window set by initTime. initData parses the
 * reply and posts to handler, which builds or refreshes MyAdapter and uses isLoadAll to decide
 * whether more pages exist. onRefresh resets paging and the window before reloading, while
 * onLoadMore advances start only while isHaveMore holds. MyAdapter reads the list field on every
 * call, so the fresh list assigned in onRefresh is what it shows next.
 */
package cn.com.dalbeno.a.activities;

import android.content.Context;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.GongGaoInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.a.view.XListView;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.NoticeDetail;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShequNotifyActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
		XListView.IXListViewListener, View.OnClickListener {
	/**
	 * Message code posted when the server reports no records; code 0 is the one posted for a page
	 * that has data.
	 */
	protected static final int NO_DATA = 11;
	private RadioGroup rg_controlrg;
	private RadioButton rb_xiaoqunotice, rb_xiaoquactivity, rb_zhuodaconsult, rb_all;
	private XListView xListView;
	private TextView tv_hint_null;
	private List<GongGaoInfo> list;
	private MyAdapter adapter;
	private Button backfront;
	LayoutInflater inflater;
	/**
	 * Announcement category sent with each query: 0 for all, 1 to 3 for the other three radio
	 * buttons, set in onCheckedChanged.
	 */
	int type = 0;
	private String comid;
	/**
	 * Cleared once a page comes back short or empty; onLoadMore requests no further page while it
	 * is false.
	 */
	private boolean isHaveMore = true;

	/**
	 * Bounds of the query window as yyyy-MM-dd HH:mm:ss strings, recomputed on every refresh.
	 */
	private String sdate;
	private String edate;
	/**
	 * Page index, not a row offset: 0 is the first page and onLoadMore adds one per page.
	 */
	private int start = 0;
	/**
	 * Row count of the last parsed page alone, compared with per_num to detect the final page.
	 */
	private int per_size = 0;
	private int per_num = 20;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// An empty first page hides the list and shows the empty hint; an empty later page
			// only ends paging and keeps the rows already loaded.
			case NO_DATA:
				if (start == 0) {
					showNullHiny();
				} else {
					loadMoreWhenNodata();
				}
				break;
			case 0:
				showList();
				// The adapter is created on the first page only; later pages were appended to the
				// same list, so notifying the existing adapter is enough.
				if (start == 0) {
					adapter = new MyAdapter();
					xListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// 判断是否全部加载
				isLoadAll();

				// Both the pull-to-refresh and the load-more indicators are closed, since either
				// gesture may have started this load.
				xListView.stopRefresh();
				xListView.setRefreshTime("刚刚");
				xListView.stopLoadMore();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_notify);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Defaults to an empty string when nothing is stored; loadGongGaoInfos rejects only a null
		// comid, so an empty one is still sent.
		comid = sp.getString("comid", "");

		// 获取RaioButton控件
		rg_controlrg = (RadioGroup) this.findViewById(R.id.rg_controlrg);
		rg_controlrg.setOnCheckedChangeListener(this);
		rb_xiaoqunotice = (RadioButton) this.findViewById(R.id.rb_xiaoqunotice);
		rb_xiaoquactivity = (RadioButton) this.findViewById(R.id.rb_xiaoquactivity);
		rb_zhuodaconsult = (RadioButton) this.findViewById(R.id.rb_zhuodaconsult);
		rb_all = (RadioButton) this.findViewById(R.id.rb_all);

		// 列表
		xListView = (XListView) this.findViewById(R.id.xListView);
		tv_hint_null = (TextView) this.findViewById(R.id.tv_hint_null);

		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);

		// 开启上拉加载并设置监听
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);

		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row positions are shifted down by one before indexing the adapter, so tapped row
				// 1 maps to item 0.
				GongGaoInfo gongGaoInfo = (GongGaoInfo) adapter.getItem(position - 1);
				Intent intent = new Intent(context, NoticeDetail.class);
				intent.putExtra("gonggaoinfo", gongGaoInfo);
				startActivity(intent);
			}
		});

		list = new ArrayList<GongGaoInfo>();

		// The window must be set before the first query, because that query sends sdate and edate.
		initTime();

		loadGongGaoInfos();
	}

	/**
	 * 获取公告信息
	 */
	private void loadGongGaoInfos() {
		if (comid == null) {
			UIUtils.showToast(context, "comid不能为空");
		} else {
			dialog.show();
			BaseRequest brequest;
			// Both branches send the same arguments; the stored isPlogin flag only picks which
			// protocol call builds the request.
			if (sp.getBoolean("isPlogin", false)) {
				brequest = ScProtocol.PQueryProclamationByComm(comid, type, "", sdate, edate, start, per_num,
						new BaseCallback<String>() {
							@Override
							public void onResponse(Object response) {
								initData(response);
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.dismiss();
								// Undoes the page advance made by onLoadMore, so the next attempt
								// asks for the same page; e.g. start 2 fails, drops to 1, and the
								// next load-more requests page 2 again.
								if (start > 0) {
									start--;
								}
								stopLoading();
								VolleyErrorUtiles.toastError(context, error);
							}
						});
			} else {
				brequest = ScProtocol.QueryProclamationByComm(comid, type, "", sdate, edate, start, per_num,
						new BaseCallback<String>() {
							@Override
							public void onResponse(Object response) {
								initData(response);
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.dismiss();
								// Same rollback of the page index as in the other branch.
								if (start > 0) {
									start--;
								}
								stopLoading();
								VolleyErrorUtiles.toastError(context, error);
							}
						});
			}
			ApplicationController.getInstance().addToRequestQueue(brequest);
		}
	}

	private void initTime() {
		Date dt = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		edate = df.format(dt);
		Calendar cal = Calendar.getInstance();
		// The start bound is the same moment three calendar years back, so the query covers the
		// last three years up to now.
		cal.add(Calendar.YEAR, -3);
		long date = cal.getTimeInMillis();
		sdate = df.format(new Date(date));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == rb_all.getId()) {
			type = 0;
			onRefresh();
		} else if (checkedId == rb_xiaoqunotice.getId()) {
			type = 1;
			onRefresh();
		} else if (checkedId == rb_xiaoquactivity.getId()) {
			type = 2;
			onRefresh();
		} else if (checkedId == rb_zhuodaconsult.getId()) {
			type = 3;
			onRefresh();
		}
	}

	/**
	 * 获取数据并相关处理
	 */

	private void initData(Object response) {
		String json = (String) response;
		dialog.dismiss();
		System.out.println("QueryProclamationByComm------->result:" + json);

		try {
			// The parsed payload has three cases: empty means nothing usable, the string 0 means
			// no records, and anything else is read as a JSON array of announcements.
			String info = NetInfo.parseInfoWhenFlush(context, json);

			if (!TextUtils.isEmpty(info)) {
				if ("0".equals(info)) {
					handler.sendEmptyMessage(NO_DATA);
				} else {
					List<GongGaoInfo> tempList = JSON.parseArray(info, GongGaoInfo.class);
					// Recorded before appending, so isLoadAll compares only this page with per_num
					// and not the running total.
					per_size = tempList.size();
					list.addAll(tempList);

					handler.sendEmptyMessage(0);
				}
			} else {
				// Nothing usable came back, so only the loading indicators are closed and the list
				// is left as it was.
				stopLoading();
			}
		} catch (Exception e) {
			// A parse failure keeps the rows already shown, closes the indicators and tells the
			// user with a toast.
			e.printStackTrace();
			stopLoading();
			UIUtils.showToast(context, "数据解析失败");
		}
	}

	// 点击事件，回到前页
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

	private void stopLoading() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
	}

	private void loadMoreWhenNodata() {
		xListView.stopLoadMore();
		xListView.setTextWhenFinished();
		isHaveMore = false;
	}

	@Override
	public void onRefresh() {
		// The old list is emptied and then replaced; because the adapter reads the field each
		// time, notifying it shows an empty list until the first page arrives.
		list.clear();
		start = 0;
		initTime();
		isHaveMore = true;
		list = new ArrayList<GongGaoInfo>();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		loadGongGaoInfos();
	}

	@Override
	public void onLoadMore() {
		// Once paging has ended, no request is sent; the footer shows its finished text and a tip
		// says all data is displayed.
		if (isHaveMore) {
			start++;
			loadGongGaoInfos();
		} else {
			xListView.stopLoadMore();
			xListView.setTextWhenFinished();
			isHaveMore = false;
			DialogUtils.showSmile(context, tipsToast, "已显示所有数据");

		}
	}

	// 显示数据为空
	private void showNullHiny() {
		tv_hint_null.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);
	}

	// 显示数据列表
	private void showList() {
		if (start == 0) {
			tv_hint_null.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);
		}

	}

	// 判断是否全部加载
	private void isLoadAll() {
		// A page shorter than per_num is the last; e.g. 7 rows of 20 ends paging, while exactly 20
		// keeps it open and the next request may come back as no data.
		if (per_size < per_num) {
			xListView.setTextWhenFinished();
			isHaveMore = false;
		} else {
			xListView.setTextWhenStart();
			isHaveMore = true;
		}
	}

	// 适配器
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
			// Every item reports id 0; clicks are resolved by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GongGaoInfo entity = list.get(position);
			ViewHolder holder;
			// A new row view gets a ViewHolder stored as its tag and recycled views reuse it, so
			// findViewById runs once per row view.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ms_friend_item, parent, false);
				holder.title = (TextView) convertView.findViewById(R.id.noticetitle);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.picture = (ImageView) convertView.findViewById(R.id.addimage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(entity.getPicture(), holder.picture, options);
			holder.title.setText(entity.getTitle());
			// Appending an empty string turns the publish date into text for setText.
			holder.tv_time.setText(entity.getPublishdate() + "");
			return convertView;

		}

		class ViewHolder {
			ImageView picture;
			TextView title;
			TextView tv_time;
		}
	}
}
