/*
 * Shows community notices page by page in a pull-to-refresh list and opens a tapped notice in a
 * shareable web view. First launch, pull-down refresh and the reload button set page to 1, and
 * pulling up increments it; each then calls getData, which asks PropertyMediator for that page.
 * The result comes back on the UI handler in handleMessage, which replaces the list on page 1 and
 * appends on later pages. loadMoreFailed undoes the page step when a request fails or there is no
 * network. Umeng page statistics start in onResume and end in onPause.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Notice;
import cn.com.dalbeno.smartcloud.commons.entity.RespNoticeList;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewShareActivity;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

/**
 * 社区公告列表
 */
public class NoticeActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener {
	private PropertyMediator propertyMediator;
	/**
	 * Current 1-based page; changed only by onRefresh, onReload, onLoadMore and loadMoreFailed.
	 */
	private int page = 1;
	private String comid;
	/**
	 * Page count taken from arg1 of the last list message.
	 */
	private int total;
	/**
	 * Every notice loaded so far across pages; item clicks index into it.
	 */
	private List<Notice> dataList;
	private NoticeAdapter adapter;
	PullRefreshListView listview;

	RelativeLayout reloadView;
	RelativeLayout nodataView;

	public static Intent newIntent(Activity context) {
		Intent intent = new Intent(context, NoticeActivity.class);
		return intent;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_notice;
	}

	@Override
	public void handleMessage(Message msg) {
		// getData shows the loading view before every request, so every reply hides it, errors
		// included.
		hideLoadingView();
		switch (msg.what) {
		case PropertyMediator.MSG_NOTICE_LIST:
			if (msg.obj instanceof RespNoticeList) {
				// Clearing is harmless on later pages, because dataList still holds the earlier
				// pages and the whole list is given back to the adapter below.
				adapter.clearData();
				total = msg.arg1;
				RespNoticeList response = (RespNoticeList) msg.obj;
				// With total 3, page 3 shows the load-all toast and stops load-more, while page 2
				// keeps it enabled.
				if (page >= total) {
					showToast(R.string.load_all);
					listview.setCanLoadMore(false);
				} else {
					listview.setCanLoadMore(true);
				}
				if (page == 1) {
					if (response != null) {
						if (ListUtil.isEmpty(response.data)) {
							nodataView.setVisibility(View.VISIBLE);
							// The empty list is kept as dataList so a following page can append to
							// it.
							dataList = response.data;
							listview.setAdapter(adapter);
							listview.onRefreshComplete(new Date(DateUtil
									.getSystemTime()));
						} else {
							nodataView.setVisibility(View.GONE);
							dataList = response.data;
							adapter.clearData();
							adapter.addAllData(dataList);
							listview.setAdapter(adapter);
							listview.onRefreshComplete(new Date(DateUtil
									.getSystemTime()));
						}
					} else {
						showToast(msg.obj.toString());
					}
				} else {
					// The new page is appended to the accumulated list, and the adapter receives
					// the full list again.
					dataList.addAll(response.data);
					adapter.addAllDataAndNorify(dataList);
					listview.onLoadMoreComplete();
				}
			} else {
				// A reply of an unexpected type is shown as text and treated like a failure.
				showToast(msg.obj.toString());
				loadMoreFailed();
			}
			break;
		case PropertyMediator.MSG_NOTICE_LIST_E:
			showToast(msg.obj.toString());
			loadMoreFailed();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		adapter = new NoticeAdapter(this);
		propertyMediator = new PropertyMediator(this, mUIHandler);
		comid = manager.getComid();
		initNavigationBack("社区公告");
		listview = (PullRefreshListView) findViewById(R.id.list_notice);
		listview.setOnItemClickListener(this);
		listview.setPullRefreshListener(this);
		listview.setCanLoadMore(true);
		listview.setCanRefresh(true);
		reloadView = (RelativeLayout) findViewById(R.id.view_reload);
		nodataView = (RelativeLayout) findViewById(R.id.view_no_data);
		getData();
	}

	private void getData() {
		// Without a connection no request is sent, and the reload view is shown so onReload can
		// retry from page 1.
		if (NetSetting.isConn(this)) {
			reloadView.setVisibility(View.GONE);
			showLoadingView();
			propertyMediator.getNoticeList(comid, page + "", "");
		} else {
			showToast(R.string.check_net_setting);
			reloadView.setVisibility(View.VISIBLE);
			loadMoreFailed();
		}
	}

	private void loadMoreFailed() {
		// Load-more raises page before requesting, so a failure steps it back; a failed load from
		// page 2 to 3 returns page to 2, and the next pull asks for page 3 again. On page 1 only
		// the refresh header is closed.
		if (page > 1) {
			page--;
			listview.onLoadMoreComplete();
		} else {
			listview.onRefreshComplete(new Date(DateUtil.getSystemTime()));
		}
	}

	/**
	 * 刷新访问
	 * 
	 * @param view
	 */
	public void onReload(View view) {
		page = 1;
		getData();
	}

	@Override
	public void onRefresh() {
		page = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The increment happens before the request; loadMoreFailed reverses it if the request
		// fails.
		page++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Notice notice = dataList.get(position - 1);// position 包含列表头部，需减一
		if (notice != null) {
			// The notice's title, content, picture and url are copied so the web view can both
			// show and share it.
			ShareObj shareObj = new ShareObj();
			shareObj.title = notice.title;
			shareObj.content = notice.content;
			shareObj.imageurl = notice.picture;
			shareObj.url = notice.url;
			startActivity(WebViewShareActivity.newIntent(this, shareObj));
			tongJiClickNumber(this, notice.title, "sevicefreshthing");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("社区公告"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("社区公告"); // 保证 onPageEnd在onPause之前调用
		MobclickAgent.onPause(this);
	}
}
