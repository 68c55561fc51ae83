/*
 * Shows the user's evaluations as a paged pull-to-refresh list. MyEvalueation() requests page
 * pageNo of size pageSize, appends the parsed entities to listEvalueation and posts OK to the UI
 * handler. There, page 1 builds a new adapter, and later pages hand the grown list to the existing
 * one. onRefresh resets to page 1 and clears the list, and onLoadMore advances pageNo only while
 * it stays within totalPages from the last successful reply. Tapping a row opens a product detail
 * screen chosen by product type, and leaving the screen posts a RefreshOrderEvent.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.MyEvalueationEntity;
import cn.com.dalbeno.smartcloud.commons.entity.RefreshOrderEvent;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.AppointmentProductDetailActivity;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.ProductDetailNewActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyEvalueationActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener {

	private MyEvalueationAdapter adapter;
	private PullRefreshListView listMyEvalueation;
	private ArrayList<MyEvalueationEntity> listEvalueation;
	/**
	 * Page values are strings because they go straight into the request JSON. totalPages stays
	 * null until the first successful reply. The callbacks read pageNo when the reply arrives, not
	 * when the request was sent.
	 */
	private String pageNo = "1", pageSize = "20", totalPages;
	private RelativeLayout mNoDataLayout;// 空白界面布局
	private ImageView mNoDataImg;// 空白内容提示图片
	private TextView mNoDataTxt;// 文字提示
	private Button mNoDataBtn;// 空白界面按钮（隐藏）
	@Override
	protected int getContentViewId() {
		return R.layout.activity_myevaluation;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == OK) {
			hideLoadingView();
			// Page 1 wraps listEvalueation itself in a new adapter, so later clear() calls on that
			// list empty the adapter's data directly.
			if (pageNo.equals("1")) {
				adapter = new MyEvalueationAdapter(MyEvalueationActivity.this, listEvalueation);
				listMyEvalueation.setAdapter(adapter);
				listMyEvalueation.onRefreshComplete(new Date(DateUtil.getSystemTime()));
				mNoDataLayout.setVisibility(View.GONE);
				// An empty first page turns off load-more and shows the no-data layout.
				if (ListUtil.isEmpty(listEvalueation))
                {
                    listMyEvalueation.setCanLoadMore(false);
                    noData(getString(R.string.no_data));
                }
			} else {
				// For later pages the list already holds every page loaded since the last refresh,
				// because the response handler appends rather than replaces.
				adapter.updateListView(listEvalueation);
				listMyEvalueation.onLoadMoreComplete();
			}
		}
	}

	private void noDataInit()
	{
		mNoDataLayout = (RelativeLayout)findViewById(R.id.layout_nodata);
		mNoDataImg = (ImageView)findViewById(R.id.image_nodata);
		// The no-data view is set up once with the evaluation image and message, and its button is
		// always hidden here.
		mNoDataImg.setImageResource(R.drawable.ic_no_evalueation);
		mNoDataTxt = (TextView)findViewById(R.id.txt_nodata);
		mNoDataTxt.setText(getString(R.string.nodata_evalueation_msg));
		mNoDataBtn =(Button) findViewById(R.id.btn_nodata);
        mNoDataBtn.setVisibility(View.GONE);
	}
	private void init() {
		initNavigationBack(R.string.my_evaluation);
		noDataInit();
		listMyEvalueation = (PullRefreshListView) super.findViewById(R.id.list_myevaluate);
		listMyEvalueation.setPullRefreshListener(this);
		// Both gestures start enabled, and the first page is requested right away from init.
		listMyEvalueation.setCanRefresh(true);
		listMyEvalueation.setCanLoadMore(true);
		MyEvalueation();
		listMyEvalueation.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 列表带有下拉刷新头部，位置需减一
				MyEvalueationEntity mEE = listEvalueation.get(position - 1);
				Intent intent;
                String prodouctType;
                // A null product type is treated as "0".
                if (mEE.getProducttype()==null){
                    prodouctType = "0";
                }else {
                    prodouctType = mEE.getProducttype();
                }
				// "1" opens the appointment detail. "2" opens product detail with type 2. "0" and
				// any other value open product detail with type 0, but only "0" also passes the
				// specification id as "psid".
				switch (prodouctType) {
				case "1":
                    intent = AppointmentProductDetailActivity.newIntent(MyEvalueationActivity.this, mEE.getProductid());
					break;
				case "2":
					intent = ProductDetailNewActivity.newIntent(MyEvalueationActivity.this, mEE.getProductid(), 2, null);
					break;
				case "0":
                    intent = ProductDetailNewActivity.newIntent(MyEvalueationActivity.this, mEE.getProductid(), 0, null);
                    intent.putExtra("psid",mEE.getSpecificationid());
					break;
				default:
                    intent = ProductDetailNewActivity.newIntent(MyEvalueationActivity.this, mEE.getProductid(), 0, null);
					break;

				}
				startActivity(intent);
			}
		});

	}

	private void MyEvalueation() {
		showLoadingView();
		// JsonParam.collectList builds the parameters from the user id, company id, pageNo and
		// pageSize, and the JSON is DES-encoded before being added to the URL.
		StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.MY_EVALUEATION + paraRep(DESUtil.encode("DES_KEY_PLACEHOLDER", JsonParam.collectList(manager.getUserId(), manager.getComid(), pageNo, pageSize))),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						response = DESUtil.decode("DES_KEY_PLACEHOLDER", response);
						try {
							objectData = new JSONObject(response);
							code = objectData.get("code").toString();
							msg = objectData.get("msg").toString();
							if (code.equals("00")) {
								// The list is created lazily on the first success and then only
								// appended to, so onRefresh and noData are what reset it.
								if (listEvalueation == null) {
									listEvalueation = new ArrayList<MyEvalueationEntity>();
								}
								arrayObjectData = objectData.getJSONArray("data");
								List<MyEvalueationEntity> data = JSON.parseArray(arrayObjectData.toString(),
										MyEvalueationEntity.class);
								listEvalueation.addAll(data);
								mUIHandler.sendEmptyMessage(OK);
								totalPages = objectData.getString("totalPages");
							} else {
								hideLoadingView();
								showToast(msg);
								listMyEvalueation.onLoadMoreComplete();
                                listMyEvalueation.setCanLoadMore(false);
								noData(msg);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							hideLoadingView();
							if (pageNo.equals("1")) {
								listMyEvalueation.onRefreshComplete(new Date(DateUtil.getSystemTime()));
							}
							listMyEvalueation.onLoadMoreComplete();
							showToast(R.string.load_fail);
						}

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network failure also disables load-more until the next pull-to-refresh
						// re-enables it.
						hideLoadingView();
						VolleyErrorUtiles.toastError(MyEvalueationActivity.this, error);
						if (pageNo.equals("1")) {
							listMyEvalueation.onRefreshComplete(new Date(DateUtil.getSystemTime()));
						}
						listMyEvalueation.onLoadMoreComplete();
                        listMyEvalueation.setCanLoadMore(false);
					}
				});
		RequestQueueUtil.getRequestQueue(this).add(stringRequest);
	}

	private void noData(String result)
	{
		//没有评价
		if ((result.equals(getString(R.string.no_data)) || result.equals(getString(R.string.collect_no_data))) && pageNo.equals("1"))
		{
			listMyEvalueation.onRefreshComplete(new Date(DateUtil.getSystemTime()));
			if (listEvalueation != null) {
				listEvalueation.clear();
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			mNoDataLayout.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public void onRefresh() {
		// The page is reset and the list cleared before the request, so the reply's page 1
		// replaces everything instead of adding to it.
		pageNo = "1";
		if (listEvalueation != null) {
			listEvalueation.clear();
		}
		MyEvalueation();
		// Load-more is re-enabled once the request is queued. A failed reply can switch it off
		// again.
		listMyEvalueation.setCanLoadMore(true);
	}

	@Override
	public void onLoadMore() {
		// Example: with pageNo "2" and totalPages "3", page 3 is loaded. The next call computes 4
		// > 3, so it stops load-more and shows the "all loaded" toast.
		int curPage = Integer.parseInt(pageNo);
		curPage++;
		if (curPage <= Integer.parseInt(totalPages)) {
			pageNo = String.valueOf(curPage);
			MyEvalueation();
		} else {
			listMyEvalueation.onLoadMoreComplete();
            listMyEvalueation.setCanLoadMore(false);
			showToast("已经加载全部");
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking uses the screen's title string, matching onPageEnd in onPause.
		MobclickAgent.onPageStart(getString(R.string.my_evaluation));
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.my_evaluation));
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// 发送一个刷新订单事件
		EventBus.getDefault().post(new RefreshOrderEvent(true));
		super.onDestroy();
	}
}
