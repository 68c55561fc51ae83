/*
 * Shows one visitor pass, with the visitor's details, permissions, validity dates and share data,
 * plus a paged list of that pass's door-open records. Each page is requested through
 * PassCheckMediator with mVisitorId and mPage, and handleMessage handles the reply: it fills the
 * header and share fields, then replaces the list on page 1 or appends on later pages. Pull to
 * refresh resets mPage to 1, and load more raises it before the request. endPendingRequest closes
 * the pending header or footer and rolls the page back when a request cannot be sent or fails. The
 * share button opens ShareKeyWindow, and its WeChat item shares the URL, text and image from the
 * latest reply.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.OpenDoorRecordsItem;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitorRecordsDetail;
import cn.com.dalbeno.smartcloud.commons.mediator.PassCheckMediator;
import cn.com.dalbeno.smartcloud.commons.share.Share;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.OnFilterWindowClickListener;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;
import cn.sharesdk.wechat.friends.Wechat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PassDetailActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener {
	/**
	 * Both extras are written by newIntent and read in onCreate. The visit type must be present,
	 * because init calls equals on it.
	 */
	public static final String KEY_VISITOR_ID = "visitor_id";
	public static final String KEY_VISIT_TYPE = "visit_type";
	private PassDetailAdapter adapter;
	private Activity context = this;
	private PullRefreshListView listView;
	private TextView mPhoneTxt, mCarNumTxt, mNameTxt, mPermissionTxt, mValidDateTxt;
	public String mVisitType;
	private String mVisitorId;
	private List<OpenDoorRecordsItem> dataList = new ArrayList<OpenDoorRecordsItem>();
	/**
	 * mPage is the 1-based page in flight. mTotal is the server's page count, 0 until a reply
	 * carries one.
	 */
	private int mPage = 1, mTotal = 0;
	private String shareContent, shareUrl,shareImgUrl;
	private ShareKeyWindow window;
	private PassCheckMediator passCheckMediator;
	public static Intent newIntent(Activity activity, String visitType, String visitorId) {
		Intent intent = new Intent(activity, PassDetailActivity.class);
		intent.putExtra(KEY_VISIT_TYPE, visitType);
		intent.putExtra(KEY_VISITOR_ID, visitorId);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 顶部导航：标题和右侧分享按钮
		initNavigationBackOption(R.string.pass_detail,R.string.share_key);
		window = new ShareKeyWindow(this);
		passCheckMediator=new PassCheckMediator(this,mUIHandler);
		mVisitType = getIntent().getStringExtra(KEY_VISIT_TYPE);
		mVisitorId = getIntent().getStringExtra(KEY_VISITOR_ID);
		
		window.setListener(new OnFilterWindowClickListener() {
			
			@Override
			public void onWindowItemClick(View view, int position) {
				window.dismiss();
				// The share fields hold whatever the latest record reply supplied, and stay null
				// before any reply arrives.
				Share.showShare(PassDetailActivity.this, shareUrl, getString(R.string.visitor_share_title), shareContent,shareImgUrl,Wechat.NAME);
			}
		});
		optionTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				window.show(findViewById(R.id.lay_pass_detail));

			}
		});
		init();
		getData();
	}

	private void init() {
		mPhoneTxt = (TextView) findViewById(R.id.tv_pd_phone);
		mCarNumTxt = (TextView) findViewById(R.id.tv_pd_car_num);
		mNameTxt = (TextView) findViewById(R.id.tv_pd_name);
		mPermissionTxt = (TextView) findViewById(R.id.tv_pd_power);
		mValidDateTxt = (TextView) findViewById(R.id.tv_pd_effect);

		// A visit type of "0" hides the car-number line. Any other value shows it.
		mCarNumTxt.setVisibility(mVisitType.equals("0") ? View.GONE : View.VISIBLE);

		listView = (PullRefreshListView)findViewById(R.id.list_pass_detail);
		listView.setPullRefreshListener(this);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(true);
		listView.setEnabled(false);
		adapter = new PassDetailAdapter(context);
		listView.setAdapter(adapter);


	}

	private void getData() {
		if (NetSetting.isConn(this)) {
			showLoadingView();
			// The page number is sent as a string.
			passCheckMediator.visitorRecordsDetail(mVisitorId,String.valueOf(mPage));
		} else {
			showToast(R.string.check_net_setting);
			endPendingRequest();
		}
	}

	/**
	 * Example: load more raised mPage from 2 to 3 and the request failed, so mPage drops back to 2
	 * and the next load more asks for page 3 again. On page 1, only the refresh header is closed.
	 */
	private void endPendingRequest() {
		if (mPage > 1) {
			mPage--;
			listView.onLoadMoreComplete();
		} else {
			listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_pass_detail;
	}

	@Override
	public void handleMessage(Message msg) {
		// The loading view is hidden before any case is handled, so the error path and replies of
		// an unexpected type clear it too.
		hideLoadingView();
		switch (msg.what) {
		case PassCheckMediator.MSG_GET_RECORDS_DETAIL_E:
			showToast(String.valueOf(msg.obj));
			endPendingRequest();
			break;
		case PassCheckMediator.MSG_GET_RECORDS_DETAIL:
			if (msg.obj instanceof RespVisitorRecordsDetail) {
				RespVisitorRecordsDetail result = (RespVisitorRecordsDetail) msg.obj;
				// A missing or empty totalPages keeps the previous mTotal. A non-numeric value
				// throws from parseInt.
				if(result.totalPages!=null && !result.totalPages.equals("")){
					mTotal=Integer.parseInt(result.totalPages);
				}
				mPhoneTxt.setText(String.format(getString(R.string.pass_detail_phone), result.visitorMobile));
				mNameTxt.setText(String.format(getString(R.string.pass_detail_name), result.visitorName));
				mCarNumTxt.setText(String.format(getString(R.string.pass_detail_car), result.visitorCarNumber));
				mPhoneTxt.setText(String.format(getString(R.string.pass_detail_phone), result.visitorMobile));
				setPermission(result.permissionType);
				mValidDateTxt.setText(String.format(getString(R.string.pass_detail_validdate), result.visitorBeginDate, result.visitorEndDate));
				// The share button is visible only when the reply's isShare is "0". Otherwise it
				// is hidden but still takes up its space.
				optionTextView.setVisibility("0".equals(result.isShare) ? View.VISIBLE:View.INVISIBLE);
				shareUrl=result.url;
				shareContent=result.content;
				shareImgUrl=result.imageurl;

				// Example: with mTotal at 3, load more stays on at page 2 and turns off at page 3.
				// With no page count, mTotal is 0, so page 1 already turns it off.
				listView.setCanLoadMore(mPage >= mTotal ? false : true);

				// Page 1 replaces both dataList and the adapter contents. Later pages append only
				// the new page's records to the adapter, while dataList keeps the whole history.
				if (mPage == 1) {
					dataList.clear();
					adapter.clearData();
					if (result.openDoorRecordsList != null) {
						dataList.addAll(result.openDoorRecordsList);
						if (!ListUtil.isEmpty(dataList)) {
							adapter.addAllDataAndNorify(dataList);
						}
					}
					// Refresh completion is signalled whenever page 1 returns.
					listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
				} else {
					if (result.openDoorRecordsList != null) {
						dataList.addAll(result.openDoorRecordsList);
						if (!ListUtil.isEmpty(dataList)) {
							adapter.addAllDataAndNorify(result.openDoorRecordsList);
						}
					}
					listView.onLoadMoreComplete();
				}
			} else {
				listView.onLoadMoreComplete();
			}
			break;
		}
	}

	private void setPermission(String permission) {
		// The default permission text is written first and remains when the reply has no
		// permission field.
		mPermissionTxt.setText(String.format(getString(R.string.pass_detail_permission), getString(R.string.pass_detail_permission_default)));
		if (permission != null) {
			// Each comma-separated item is parsed as an index into the pass_vistor_permission
			// labels. Empty items are skipped, indices at or past the array length are dropped,
			// and a non-numeric item throws.
			String[] permission_types = permission.split(",");
			String permissions = "";
			String[] permission_data = getResources().getStringArray(R.array.pass_vistor_permission);
			for (int i = 0; i < permission_types.length; i++) {
				if (!permission_types[i].equals("")) {
					int permission_int = Integer.parseInt(permission_types[i]);
					if (permission_int < permission_data.length) {
						// A separator goes before every label except the first: "0,,2" gives
						// labels 0 and 2 joined by 、.
						if (!permissions.equals("")) {
							permissions += "、";
						}
						permissions += permission_data[permission_int];
					}
				}
			}
			// Example: with five labels, "7" drops its only index and the text is formatted with
			// an empty string.
			mPermissionTxt.setText(String.format(getString(R.string.pass_detail_permission), permissions));
		}
	}

	@Override
	public void onRefresh() {
		// A refresh always restarts from page 1, which makes the reply replace the list.
		mPage = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request, and endPendingRequest lowers it again if
		// the request fails.
		mPage++;
		getData();
	}

}
