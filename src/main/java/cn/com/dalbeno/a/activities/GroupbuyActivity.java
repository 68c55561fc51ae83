/*
 * Shows the current community's campaigns in a paged pull-to-refresh list and opens a detail
 * screen when a row is tapped. getCampaignListByComid runs on a worker thread. It takes the
 * community id from the property or the owner login record, requests page `start` of `per_num`
 * rows, and posts the outcome to the handler. The handler runs on the main thread, appends rows to
 * the shared `list` and updates the adapter, the list footer and the paging flags. onRefresh
 * restarts from page 1 with a new list, and onLoadMore only advances `start` while `isHaveMore` is
 * true.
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
import android.widget.TextView;

import cn.com.dalbeno.a.bean.Campaign;
import cn.com.dalbeno.a.bean.LoginInfo;
import cn.com.dalbeno.a.bean.PLoginInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.view.XListView;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupbuyActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private Button backfront;
	/**
	 * Message codes for the handler: 0 carries a page of campaigns, 1 means the request or parse
	 * failed, and NO_DATA means the server answered "0".
	 */
	protected static final int NO_DATA = 11;
	private XListView xListView; 
	private MyAdapter adapter; 
	private LayoutInflater inflater;
	private List<Campaign> list;
	private TextView tv_hint_null;//提示
	
	// 分页相关的参数
	private boolean isHaveMore  = true;
	/**
	 * One-based page number sent with each request; onLoadMore raises it and a failed load lowers
	 * it again.
	 */
	private int start = 1;
	/**
	 * Row count of the most recent page, compared with per_num to decide whether another page may
	 * exist.
	 */
	private int per_size = 0; //当前页的条数
	private int per_num = 20; //每页条数
	
	/**
	 * Created on the main thread, so handleMessage runs there; the worker thread hands all list
	 * and view updates to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				List<Campaign> tempList = (List<Campaign>) msg.obj;
				// 分页
				per_size = tempList.size();
				list.addAll(tempList);
				// The empty hint appears only when the accumulated list is still empty, which
				// means the first page brought no rows.
				if (list.size() == 0) {
					tv_hint_null.setVisibility(View.VISIBLE);
					xListView.stopRefresh();
				} else {
					// The adapter is created on the first non-empty page; later pages only notify
					// it, because it reads the same list field.
					if (adapter == null) {
						adapter = new MyAdapter();
						xListView.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					
					
					xListView.stopRefresh(); 
					xListView.stopLoadMore();
					xListView.setRefreshTime("刚刚");
					// 分页相关的设置
					if (per_size < per_num ) {//最后一页 
						xListView.setTextWhenFinished();
						isHaveMore = false;
					}else{
						xListView.setTextWhenStart();
						isHaveMore = true;
					}
				}
				
				
				break;
			case 1:
				// On the first page a failure leaves nothing to show, so the empty hint is
				// displayed.
				if (start ==1) {
					tv_hint_null.setVisibility(View.VISIBLE);
				}
				xListView.stopRefresh();
				xListView.stopLoadMore();
				// Undoes the increment from onLoadMore, so the next load-more asks for the same
				// page again.
				if (start > 1) {
					start--;
				}
				break;
			case NO_DATA:
				xListView.stopRefresh();
				loadMoreWhenNodata();
				break;
			}
		}

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groupbuy);
		
		list = new ArrayList<Campaign>();
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xListView);
		tv_hint_null = (TextView) findViewById(R.id.tv_hint_null);
		
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		
		
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter index is one less than the row position, so the row at position 1
				// opens list item 0.
				Campaign obj = (Campaign) adapter.getItem(position-1);
				
				Intent intent = new Intent(context,GroupbuyDetailActivity.class);
				intent.putExtra("compaign", obj);
				startActivity(intent);
			}
		});
		
		getCampaignListByComid();
	}
	
	
	/**
	 * 查询当前小区的营销活动列表,初始化和刷新查的都是这个
	 */
	private void getCampaignListByComid() {
		// The dialog is dismissed on every path of the worker, including the exception handler.
		dialog.show();
		tv_hint_null.setVisibility(View.GONE);
		
		new Thread(){
			public void run() {
				try {
					String communityId;

					// Property logins look up their record by stored userid, and owner logins look
					// up theirs by stored comid; both supply the community id.
					if (sp.getBoolean("isPlogin", false)) {//是物业登录
						PLoginInfo pLoginInfo = dao.findPLoginInfoByUserid(sp.getString("userid", ""));
						communityId = pLoginInfo.getCommunityId();
					}else{//是业主
						LoginInfo loginInfo = dao.findLoginInfoByComid(sp.getString("comid", ""));
						communityId = loginInfo.getCommunityId();
					}
				
					if (TextUtils.isEmpty(communityId)) {
						UIUtils.showCustomToast(context, tipsToast,"communityId不能为空");
						dialog.dismiss();
					} else {
						String json = InterFaceUtils.getCampaignListByComid(GroupbuyActivity.this, communityId,
								2, start, per_num,1);
						dialog.dismiss();
						
						// An empty result means failure, "0" means no rows, and anything else is
						// parsed as a JSON array of Campaign.
						String parseInfo = NetInfo.parseInfoWhenFlush(context, json);
						if(!TextUtils.isEmpty(parseInfo)) {//成功
							if("0".equals(parseInfo)) {
								handler.sendEmptyMessage(NO_DATA);
							} else {
								// Parsing happens off the main thread, and the finished list
								// travels to the handler as msg.obj.
								List<Campaign> tempList = JSON.parseArray(parseInfo, Campaign.class);
								handler.obtainMessage(0, tempList).sendToTarget();
							}
						} else { // 失败，网络或者接口问题解析失败的情况
							handler.sendEmptyMessage(1);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	
	
	/**
	 * 没有数据时加载更多的操作
	 */
	private void loadMoreWhenNodata() {
		xListView.stopLoadMore();
		xListView.setTextWhenFinished();
		isHaveMore = false;
	}

	@Override
	public void onRefresh() {
		start = 1;
		isHaveMore = true;
		// A fresh list replaces the old one; the adapter reads the field on each call, so the
		// notify below clears the rows before the new fetch.
		list = new ArrayList<Campaign>();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getCampaignListByComid();
	}

	@Override
	public void onLoadMore() {
		if(isHaveMore) {
			// The page number is advanced before the request, so the worker fetches the next page.
			start++;
			getCampaignListByComid();
		} else {
			// No request is made here; the footer is set to finished and the user is told that
			// everything is already shown.
			xListView.stopLoadMore(); // 没数据的时候
			xListView.setTextWhenFinished();
			isHaveMore = false;
			DialogUtils.showSmile(context, tipsToast, "已显示所有数据");
		}
		
	}
	
	
	/**
	 * 数据的适配器
	 */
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
			// Row ids are not used, so every row reports 0.
			return 0;
		}
		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			View view;
			// Reuses a recycled row when the list supplies one, and inflates a new row otherwise.
			if (convertView==null) {
				view = inflater.inflate(R.layout.item_groupbuy, parent, false);
			} else {
				view = convertView;
			}
			final Campaign obj = list.get(position);
			
			ImageView iv_item_groupbuy = (ImageView) view.findViewById(R.id.iv_item_groupbuy);
			TextView tv_groupbuy_name = (TextView) view.findViewById(R.id.tv_groupbuy_name);
			TextView tv_groupbuy_produce = (TextView) view.findViewById(R.id.tv_groupbuy_produce);
			TextView tv_groupbuy_time = (TextView) view.findViewById(R.id.tv_groupbuy_time);
			
			ImageLoader.getInstance().displayImage(obj.getPictureurl(), iv_item_groupbuy, options);
			tv_groupbuy_name.setText(obj.getTitle());
			tv_groupbuy_produce.setText(obj.getContent());
			// Start and end times are epoch milliseconds held as strings; a non-numeric value
			// throws NumberFormatException inside getView.
			long longStime = Long.parseLong(obj.getStime());
			long longEtime = Long.parseLong(obj.getEtime());
			Date sdate = new Date(longStime);
			Date edate = new Date(longEtime);
			// Only month and day are shown, so a row displays its range as start and end joined by
			// a hyphen in the MM月dd日 pattern.
			SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日");
		    String stime = formatter.format(sdate);
		    String etime = formatter.format(edate);
			tv_groupbuy_time.setText(stime+"-"+etime);
			
			return view; 
		}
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
	
}
