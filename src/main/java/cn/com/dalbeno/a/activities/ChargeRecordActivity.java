/*
 * Shows the user's payment records as a paged pull-to-refresh list and opens a detail screen for a
 * tapped row. queryPayment picks one of two server queries depending on the saved "isPlogin" flag.
 * It appends each returned page to list and posts a message to the handler. The handler attaches
 * or refreshes the adapter and decides from the page size whether more pages remain. onRefresh and
 * onLoadMore drive paging through the start counter, and the error callbacks step that counter
 * back so a failed page can be requested again.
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
import android.widget.TextView;

import cn.com.dalbeno.a.bean.Bill;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.a.view.XListView;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

public class ChargeRecordActivity extends BaseActivity implements View.OnClickListener,XListView.IXListViewListener {
	private Button backfront;
	private XListView xListView;
	private MyAdapter adapter ;
	private LayoutInflater inflater;
	private List<Bill> list;
	private TextView tv_hint_null;
	/**
	 * Cleared once a page returns fewer rows than per_number; onLoadMore then stops calling the
	 * server.
	 */
	private boolean isHaveMore=true;
	/**
	 * Page counter sent with each query: reset to 0 on refresh, raised by one per load-more,
	 * lowered again after a failed request.
	 */
	private int start=0;
	/**
	 * Row count of the most recent non-empty page, compared with per_number by the handler.
	 */
	private int per_size=0;
	private int per_number=20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chargerecord);
		list=new ArrayList<Bill>();
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xListView);
		
		tv_hint_null = (TextView) findViewById(R.id.tv_hint_null);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row index is offset by one, so position 1 opens the bill at list index 0.
				Bill obj = (Bill) adapter.getItem(position-1);
				Intent intent = new Intent(context, ChargeDetailActivity.class);
				intent.putExtra("bill", obj);
				startActivity(intent);
			}
		});
		
		queryPayment();
		
	}
	
	private void queryPayment() {
		String userid=sp.getString("userid", "");
		String comid=sp.getString("comid", "");
        String houseid=sp.getString("houseid", "");
        dialog.show();
        BaseRequest brequest=null;
        // With "isPlogin" set, the query is by user only, with 1101 and empty filters passed as
        // given; otherwise it is scoped to the saved community and house ids.
        if (sp.getBoolean("isPlogin", false)) {
			brequest=ScProtocol.PQueryPaymentByUser(userid, 1101, "", "", start, per_number, new BaseCallback<String>() {

				@Override
				public void onResponse(Object response) {
					dialog.dismiss();
					try {
						String json = (String) response;
						System.out.println("PQueryPaymentByUser-----------result--->" + json);
						if (!TextUtils.isEmpty(json)) {
							// An empty info string means this page has no rows and posts message 1
							// instead of appending.
							String info=NetInfo.parseInfo(context, json, "");
							if (!TextUtils.isEmpty(info)) {
								List<Bill> tempList=JSON.parseArray(info, Bill.class);
								per_size=tempList.size();
								// Rows are appended, so each load-more extends what is already
								// shown; onRefresh swaps in a new list to start over.
								list.addAll(tempList);
								handler.sendEmptyMessage(0);
							}else {
								handler.sendEmptyMessage(1);
							}
						}else {
							UIUtils.showToast(context, getString(R.string.server_return_error));
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A malformed body is reported as a server error without changing start.
						UIUtils.showToast(context, getString(R.string.server_return_error));
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					dialog.dismiss();
					VolleyErrorUtiles.toastError(context,error);
					xListView.stopRefresh();
					xListView.stopLoadMore();
					// Undoes the increment from onLoadMore, e.g. a failed load with start 2 puts
					// it back to 1 so the next load-more asks for the same page again; at 0
					// nothing is undone.
					if (start > 0) {
						start--;
					}
				}

			});
		}else {
			brequest=ScProtocol.QueryPaymentByUse(userid, comid, "", start, per_number, houseid, new BaseCallback<String>() {

				@Override
				public void onResponse(Object response) {
					dialog.dismiss();
					try {
						String json = (String) response;
						System.out.println("QueryPaymentByUse-----------result--->" + json);
						if (!TextUtils.isEmpty(json)) {
							String info=NetInfo.parseInfo(context, json, "");
							if (!TextUtils.isEmpty(info)) {
								List<Bill> tempList=JSON.parseArray(info, Bill.class);
								per_size=tempList.size();
								list.addAll(tempList);
								handler.sendEmptyMessage(0);
							}else {
								handler.sendEmptyMessage(1);
							}
						}else {
							UIUtils.showToast(context, getString(R.string.server_return_error));
						}
					} catch (Exception e) {
						e.printStackTrace();
						UIUtils.showToast(context, getString(R.string.server_return_error));
					}
				}

				@Override
				public void onErrorResponse(VolleyError error) {
					// This path closes the dialog, shows the error and stops the list indicators.
					dialog.dismiss();
					VolleyErrorUtiles.toastError(context,error);
					xListView.stopRefresh();
					xListView.stopLoadMore();
					if (start > 0) {
						start--;
					}
				}

			});
		}
        ApplicationController.getInstance().addToRequestQueue(brequest);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		}
		
	}
	/**
	 * Reads the activity's list field on every call, so the list replaced in onRefresh is seen
	 * without a new adapter.
	 */
	private class MyAdapter extends BaseAdapter{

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
			Bill entity = list.get(position);
			ViewHolder holder;
			// A row view is inflated only when none is passed in; reused rows get their views back
			// from the ViewHolder tag.
			if (convertView==null) {
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.ms_pay_item, null);
				holder.paytitle = (TextView) convertView.findViewById(R.id.paytitle);
				holder.payamount = (TextView) convertView.findViewById(R.id.payamount);
				holder.payname = (TextView) convertView.findViewById(R.id.payname);
				holder.paytime = (TextView) convertView.findViewById(R.id.paytime);
				holder.paystatus = (Button) convertView.findViewById(R.id.paystatus);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.paytitle.setText(entity.getPaytitle());
			holder.payamount.setText(entity.getAmount());
			holder.payname.setText(entity.getPayname());
			holder.paytime.setText(entity.getPaytime());
			if ("0".equals(entity.getStatus())) {
				holder.paystatus.setText("已缴费");
			}else if ("1".equals(entity.getStatus())) {
				holder.paystatus.setText("未缴费");
			}else if ("2".equals(entity.getStatus())) {
				holder.paystatus.setText("缴费搁置");
			}else {
				// Clears the status so a reused row does not keep the previous bill's label.
				holder.paystatus.setText("");
			}
			return convertView;
		}
		class ViewHolder{
			TextView paytitle; 
			TextView payamount; 
			TextView payname; 
			TextView paytime; 
			Button paystatus;
		}
		
	}
	@Override
	public void onRefresh() {
		start=0;
		isHaveMore=true;
		// A fresh list object drops the old rows; the adapter shows it once the response triggers
		// notifyDataSetChanged.
		list=new ArrayList<Bill>();
		queryPayment();
	}

	@Override
	public void onLoadMore() {
		// When no more pages remain, no request is made and the footer switches to its finished
		// state.
		if (isHaveMore) {
			start++;
			queryPayment();
		}else {
			xListView.stopLoadMore();
			xListView.setTextWhenFinished();
			isHaveMore=false;
			DialogUtils.showSmile(context, tipsToast, "已显示所有数据");
		}
	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// The adapter is created on the first successful page and only notified after
				// that.
				if (adapter==null) {
					adapter=new MyAdapter();
					xListView.setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();
				}
				xListView.stopRefresh();
		        xListView.stopLoadMore();
		        xListView.setRefreshTime("刚刚");
		        // With per_number 20, a page of 13 rows marks the end; a full page of 20 keeps
		        // load-more enabled, even if the next page comes back empty.
		        if (per_size<per_number) {
		        	xListView.setTextWhenFinished();
			        isHaveMore=false;
				}else {
					xListView.setTextWhenStart();
					isHaveMore=true;
				}
				break;
			case 1:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				xListView.stopRefresh();
				xListView.stopLoadMore();
				// The empty-data hint only appears for the first page; an empty later page just
				// stops the indicators.
				if (start == 0) {
					tv_hint_null.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}
	};
}
