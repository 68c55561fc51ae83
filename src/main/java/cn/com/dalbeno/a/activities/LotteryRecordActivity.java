/*
 * Lists the current user's lottery records in an XListView with pull-to-refresh and load-more
 * paging. Each fetch runs queryAcivitysbyUser on a background thread with the page counter start
 * and the page size per_num, then posts a message to handler. On the main thread, handler appends
 * rows, shows the empty hint or undoes a failed page step. isHaveMore, set from the size of the
 * last batch, decides whether onLoadMore fetches again, and tapping a row opens
 * LotteryRecordDetailActivity with that record.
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
import android.widget.Toast;

import cn.com.dalbeno.a.bean.LotteryRecord;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.view.XListView;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class LotteryRecordActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{
	private XListView xListView;
	private LayoutInflater inflater;
	private MyAdapter adapter;
	protected static final int NO_DATA = 11;
	private boolean isHaveMore = true;
	/**
	 * Page counter sent with each query: it is set to 0 on refresh and raised by one per
	 * load-more.
	 */
	private int start = 0;
	/**
	 * Size of the last fetched batch. It is written on the worker thread before the message is
	 * posted, so case 0 reads this batch's count.
	 */
	private int per_size = 0;
	private int per_num = 20;
	private List<LotteryRecord> list;
	private TextView tv_hint_null;
	private Button backfront;
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NO_DATA:
				// An empty first page shows the hint; an empty later page only marks the list
				// finished.
				if (start == 0) {
					xListView.stopRefresh();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					tv_hint_null.setVisibility(View.VISIBLE);
				}else {
					loadMoreWhenNodata();
				}
				break;
			case 0:
				// Appends to the shared list that MyAdapter reads. Example with per_num 20: a
				// batch of 20 keeps isHaveMore true, while a batch of 13 shows the finished text
				// and stops further loads.
				list.addAll((List<LotteryRecord>) msg.obj);
				if (list.size() == 0) {
					Toast.makeText(context, "当前没有记录", Toast.LENGTH_LONG).show();
					tv_hint_null.setVisibility(View.VISIBLE);
					xListView.stopRefresh();
					xListView.stopLoadMore();
				}else {
					tv_hint_null.setVisibility(View.GONE);
					if (adapter == null) {
						adapter = new MyAdapter();
						xListView.setAdapter(adapter);
					}else {
						adapter.notifyDataSetChanged();
					}
					xListView.stopRefresh();
					xListView.stopLoadMore();

					xListView.setRefreshTime("刚刚");
					if (per_size < per_num) {
						xListView.setTextWhenFinished();
						isHaveMore = false;
					}else {
						xListView.setTextWhenStart();
						isHaveMore = true;
					}
				}
				
				break;
			case 1:
				xListView.stopRefresh();
				xListView.stopLoadMore();
				if (start == 0) {
					tv_hint_null.setVisibility(View.VISIBLE);
				}else {
					// A failed load-more undoes its start++, so the next load-more asks for the
					// same page again.
					start--;
				}
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_record);
		list = new ArrayList<LotteryRecord>();
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		xListView = (XListView)findViewById(R.id.xListView);
		tv_hint_null = (TextView) findViewById(R.id.tv_hint_null);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				 // The clicked position is reduced by one before indexing, so row position 1 maps
				 // to the first record.
				 LotteryRecord obj = (LotteryRecord) adapter.getItem(position-1);
				 Intent intent = new Intent(context, LotteryRecordDetailActivity.class);
				 intent.putExtra("LotteryRecord", obj);
				 startActivity(intent);
			}
		});
		queryAcivitysbyUser();
		
	}
	private void queryAcivitysbyUser() {
		dialog.show();
		new Thread(){
			public void run() {
				try {
					String json = InterFaceUtils.queryAcivitysbyUser(LotteryRecordActivity.this,sp.getString("userid", ""), start, per_num);
					dialog.dismiss();
					String info = NetInfo.parseInfoWhenFlush(context, json);
					if (!TextUtils.isEmpty(info)) {
						// The string "0" from parseInfoWhenFlush means an empty list. An empty
						// result or any exception is reported as a failure with message 1.
						if ("0".equals(info)) {//列表为空
							handler.sendEmptyMessage(NO_DATA);
						}else {
							List<LotteryRecord> tempList = JSON.parseArray(info, LotteryRecord.class);
							per_size = tempList.size();
							handler.obtainMessage(0, tempList).sendToTarget();
						}
					}else {//刷新失败
						handler.sendEmptyMessage(1);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog.dismiss();
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
		
	}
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
			View view;
			if(convertView == null){
				view = inflater.inflate(R.layout.item_lottery,parent, false);
			}else{
				view = convertView;
			}
			LotteryRecord obj = list.get(position);
			TextView tv_lottery_name = (TextView) view.findViewById(R.id.tv_lottery_name);
			TextView tv_lottery_produce = (TextView) view.findViewById(R.id.tv_lottery_produce);
			
			tv_lottery_name.setText(obj.getAcivitid());
			tv_lottery_produce.setText(obj.getActivityContent());
			return view;
		}
		
	}
	private void loadMoreWhenNodata() {
		xListView.stopLoadMore();
		xListView.setTextWhenFinished();
		isHaveMore  =false;
	}
	@Override
	public void onRefresh() {// 刷新，进来需要置为0,
		start = 0;
		isHaveMore = true;
		// A new list is assigned rather than cleared. Because MyAdapter reads the field,
		// notifyDataSetChanged shows an empty list until the reload arrives.
		list = new ArrayList<LotteryRecord>();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		queryAcivitysbyUser();
	}
	@Override
	public void onLoadMore() {//加载
		// When the last batch was short, no request is sent; the footer is set to finished and a
		// tip is shown.
		if (isHaveMore) {
			start++;
			queryAcivitysbyUser();
		}else {
			//将底部的显示值置为提示值
			xListView.stopLoadMore();
			xListView.setTextWhenFinished();
			isHaveMore = false;
			DialogUtils.showSmile(context, tipsToast, "已显示所有数据");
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
