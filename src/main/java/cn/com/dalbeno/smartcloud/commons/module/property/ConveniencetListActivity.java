/*
 * Shows a paged list of convenience phone entries for the category whose name and id arrive in the
 * launching intent, loaded through DES-encoded Volley GET requests. data() checks connectivity and
 * calls getListConvenienceRecommend(). On success, that call appends the parsed page to
 * listConvenience and posts message 100, so handleMessage builds a new adapter for page 1 or
 * refreshes the existing one for later pages. onRefresh resets pageNo to "1" and clears the list
 * before fetching; onLoadMore advances pageNo only while it stays within totalPages, and failed
 * later pages roll pageNo back by one. Tapping a row opens the detail screen, and the adapter's
 * call callback dials the entry's phone.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ListConvenienceEntity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.CallUtil;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConveniencetListActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener ,ConvenienceRecommendAdapter.onclickCalConvenience{

	private PullRefreshListView list_Convenience;
	private List<ListConvenienceEntity> listConvenience;
	private RequestQueue queueListConvenience;
	private ConvenienceRecommendAdapter adapter;
	private RelativeLayout reloadView;//重新加载页面
	private TextView txtReload;//重新加载点击事件
	private RelativeLayout nodataView;//没有数据页面
	
	/**
	 * Paging values are kept as strings and parsed with Integer.parseInt whenever arithmetic is
	 * needed; totalPages is replaced by the server's value on every successful response.
	 */
	private String pageNo = "1";
	private String pageSize = "10";
	private String totalPages = "1";
	private String title = "";
	/**
	 * Filled from the intent's "id" extra and sent as a request parameter, so every page is
	 * fetched for the same category.
	 */
	private	String id_2 = "";
	@Override
	protected int getContentViewId() {
		return R.layout.activity_conveniencelist;
	}

	@Override
	public void handleMessage(Message msg) {
		// Message 100 is posted only after a successful response has already appended its rows, so
		// the list passed to the adapter holds every page loaded so far.
		if(msg.what == 100){
			hideLoadingView();
			
			// Page 1 gets a fresh adapter and closes the pull-refresh header with the current
			// time. Later pages reuse the adapter on the same list instance and close the
			// load-more footer.
			if (pageNo.equals("1")) {
				adapter = new ConvenienceRecommendAdapter(ConveniencetListActivity.this,listConvenience,ConveniencetListActivity.this);
				list_Convenience.setAdapter(adapter);
				list_Convenience.onRefreshComplete(new Date(DateUtil.getSystemTime()));
			} else {
				adapter.updateListView(listConvenience);
				list_Convenience.onLoadMoreComplete();
			}
		}
	}

	/**
	 * 初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		Intent intent = getIntent();
		title = intent.getStringExtra("name");
		id_2 = intent.getStringExtra("id");
		initNavigationBack(title);
		list_Convenience = (PullRefreshListView)super.findViewById(R.id.list_convenience);
		nodataView = (RelativeLayout) super.findViewById(R.id.view_no_data);
		reloadView = (RelativeLayout) super.findViewById(R.id.view_reload);
		txtReload = (TextView) super.findViewById(R.id.tv_reload);
		txtReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {  
				data();
			}
		});
		list_Convenience.setPullRefreshListener(this);
		list_Convenience.setCanLoadMore(true);
		list_Convenience.setCanRefresh(true); 
		list_Convenience.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) { 
				Intent intent = new Intent(ConveniencetListActivity.this,ConvenienceDetailActivity.class);
				// The click position is shifted down by one before indexing listConvenience, so
				// list position 1 opens entry 0.
				intent.putExtra("hotlinBusinessid", listConvenience.get(position-1).getHotlinBusinessid());  
				intent.putExtra("name", listConvenience.get(position-1).getName());
				startActivity(intent);
			}
		}); 
		//获取便民电话推荐列表
		if (listConvenience == null) {
				listConvenience = new ArrayList<ListConvenienceEntity>();
		}
		data();
	}
	
	/**
	 * 获取便民电话推荐列表
	 */
	private void getListConvenienceRecommend() {
		showLoadingView(); 
		// The company id, app id, user id, "0", category id, page number and page size are built
		// into JSON by JsonParam, DES-encoded, passed through paraRep and appended to the URL. The
		// page number is read when the request is built.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.CONVENIENCE_List + paraRep(DESUtil.encode("YOUR_DES_KEY",JsonParam.getConvenienceList(manager.getComid(), getString(R.string.app_id),manager.getUserId(),"0",id_2,pageNo,pageSize))), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				String des = DESUtil.decode("YOUR_DES_KEY", response);
				try {
					objectData =  new JSONObject(des);
					code = objectData.get("code").toString();
					msg = objectData.get("msg").toString();
					// "00" is the success code; any other code takes the failure branch.
					if(code.equals("00")){
						totalPages = objectData.get("totalPages").toString();
						reloadView.setVisibility(View.GONE);
						nodataView.setVisibility(View.GONE);
							arrayObjectData = objectData.getJSONArray("data");
							List<ListConvenienceEntity> data = JSON.parseArray(arrayObjectData.toString(),ListConvenienceEntity.class) ;
							listConvenience.addAll(data);
							mUIHandler.sendEmptyMessage(100);
					}else {
						hideLoadingView();
						// A failed later page undoes onLoadMore's increment, e.g. "3" back to "2",
						// so the next pull-up asks for page 3 again while the rows already shown
						// stay.
						if (!pageNo.equals("1")) {
							pageNo = String.valueOf(Integer.parseInt(pageNo) - 1);
							list_Convenience.onLoadMoreComplete();
							showToast(msg);
							return;
						}
						// A failed first page empties the list and shows the no-data view. It
						// creates or updates the adapter so the list view redraws as empty.
						list_Convenience.onRefreshComplete(new Date(DateUtil.getSystemTime()));
						reloadView.setVisibility(View.GONE);
						nodataView.setVisibility(View.VISIBLE);
						listConvenience.clear();
						if (adapter == null) {
							adapter = new ConvenienceRecommendAdapter(ConveniencetListActivity.this, listConvenience,ConveniencetListActivity.this);
							list_Convenience.setAdapter(adapter);
						} else {
							adapter.updateListView(listConvenience);
						}
						
					}
				} catch (JSONException e) {
					// An unparseable response shows the reload view rather than the no-data view.
					e.printStackTrace();
					hideLoadingView();
					nodataView.setVisibility(View.GONE);
					reloadView.setVisibility(View.VISIBLE);
				}			
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				hideLoadingView();
				VolleyErrorUtiles.toastError(ConveniencetListActivity.this, error);
				// A network error on a later page rolls pageNo back exactly as the failure-code
				// branch does.
				if (!pageNo.equals("1")) {
					pageNo = String.valueOf(Integer.parseInt(pageNo) - 1);
					list_Convenience.onLoadMoreComplete();
					return;
				}
				// A first-page network error shows the reload view but leaves the current rows in
				// place.
				list_Convenience.onRefreshComplete(new Date(DateUtil.getSystemTime()));
				reloadView.setVisibility(View.VISIBLE);
				nodataView.setVisibility(View.GONE);
				if (adapter == null) {
					adapter = new ConvenienceRecommendAdapter(ConveniencetListActivity.this, listConvenience,ConveniencetListActivity.this);
					list_Convenience.setAdapter(adapter);
				} 
				adapter.updateListView(listConvenience);
				
			}
		});

		RequestQueueUtil.getRequestQueue(this).add(stringRequest);
	}
	
	/**
	 * 下拉刷新回调方法
	 */
	@Override
	public void onRefresh() {
		// The page is reset and the list cleared before data(), so the response's handleMessage
		// takes the page-1 branch. Load-more is re-enabled because onLoadMore turns it off after
		// the last page.
		pageNo = "1";
		listConvenience.clear();
		data();
		list_Convenience.setCanLoadMore(true);
	}

	/**
	 * 上拉加载回调方法
	 */
	@Override
	public void onLoadMore() {
		// With pageNo "2" and totalPages "2", i is 3, which exceeds 2, so no request is sent,
		// load-more is disabled and the "all loaded" toast is shown.
		int i = Integer.parseInt(pageNo) + 1;
		if (i <= Integer.parseInt(totalPages)) {
			pageNo = String.valueOf(i);
			data();
		} else {
			list_Convenience.onLoadMoreComplete();
			list_Convenience.setCanLoadMore(false);
			showToast("已经加载全部");
		}
	
		
	}
	
	/**
	 * 调用拨号
	 */
	@Override
	public void clickCalConvenience(View v, int position) {
		// The adapter's position indexes listConvenience directly, with no offset. A null or empty
		// phone makes the tap do nothing.
		String phone = listConvenience.get(position).getPhone() == null ? null : listConvenience.get(position).getPhone().toString();
		if (!TextUtils.isEmpty(phone)) {
		 	CallUtil.callWithMsg(ConveniencetListActivity.this,
					getString(R.string.dlg_call_manager_title),
					getString(R.string.dlg_call_conenience_msg),R.string.dlg_btn_call_manager_y,
					phone);
		}
		
	}

	/**
	 * 判断网络状态
	 */
	private void data() {
		//网络连接
		if (NetSetting.isConn(ConveniencetListActivity.this)) {
			// A reload view left from an earlier failure is hidden before the request, and offline
			// attempts show it again so txtReload can retry.
			reloadView.setVisibility(View.GONE);
			getListConvenienceRecommend();
		} else {
			showToast(R.string.check_net_setting);
			reloadView.setVisibility(View.VISIBLE);//重新加载页面可用
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// The category title is the analytics page name, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(title);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(title);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	
}
