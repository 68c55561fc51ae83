/*
 * Lists lottery activities page by page in an XListView with pull-to-refresh and load-more,
 * opening the chosen one in a detail screen. WQueryAcivityList queries with the index held in
 * start, and the handler merges the reply into list, which the adapter reads directly. onRefresh
 * resets start to 0 and replaces list before querying; onLoadMore increments start only while
 * isHaveMore is true. Each reply carries the index it was asked for, so the handler drops one
 * whose index no longer equals start.
 */
package cn.com.dalbeno.a.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.a.bean.Lottery;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.InterFaceUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.view.XListView;
import cn.com.dalbeno.smartcloud.R;

import com.alibaba.fastjson.JSON;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LotteryListActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener{

	/**
	 * Gate for onLoadMore; cleared when a page returns fewer than per_num rows or a later page
	 * reports no data.
	 */
	private boolean isHaveMore = true;
	/**
	 * Index passed as the start argument of each query; onLoadMore raises it, onRefresh resets it
	 * to 0, and a failed later page rolls it back by one.
	 */
	private int start = 0;
	private XListView xListView;
	private List<Lottery> list; 
	private int per_num = 20;//每次加载最大数
	private int per_size = 0;//当前实际加载数
	private MyAdapter adapter;
	private TextView tv_hint_null;
	private Button backfront;
	private LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_list);

		list = new ArrayList<Lottery>();
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		xListView = (XListView) findViewById(R.id.xListView);
		tv_hint_null = (TextView) findViewById(R.id.tv_hint_null);

		inflater =(LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			
				// The adapter index is one less than the clicked position, so position 1 opens
				// item 0.
				Lottery obj = (Lottery)adapter.getItem(position-1);
				Intent intent = new Intent();
				// The stored isPlogin flag chooses which screen opens; both receive the same
				// Lottery extra.
				if(sp.getBoolean("isPlogin", false)){
					intent.setClass(context,LotteryOpenActivity2.class);
				}else{
					intent.setClass(context,LotteryDetailActivity2.class);
				}
				intent.putExtra("lottery", obj);
				startActivity(intent);
			}
		});


		WQueryAcivityList();	
	}



	/**
	 * Runs the blocking query on a worker thread and reports back through handler. Each page's
	 * rows are appended to list when message 0 is handled.
	 */
	private void WQueryAcivityList() {
		dialog.show();
		// Captured before the thread starts so the reply can be matched against start later, even
		// if a refresh or load-more changes start in the meantime.
		final int reqStart = start;
		new Thread(){
			public void run() {

				try {
					Date date = new Date(System.currentTimeMillis());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String format = sdf.format(date);
					//分页查询抽奖活动
					String json = InterFaceUtils.WQueryAcivityList(LotteryListActivity.this,1+"",sp.getString("comid", ""),
							"","","",reqStart,per_num);
					dialog.dismiss();
					String info = NetInfo.parseInfoWhenFlush(context, json);
					if(!TextUtils.isEmpty(info)){
						// The parser's "0" stands for no rows and posts NO_DATA rather than an
						// empty page.
						if("0".equals(info)){
							handler.sendEmptyMessage(NO_DATA);
						}else{
							List<Lottery> tempList = JSON.parseArray(info, Lottery.class);
							handler.obtainMessage(0, reqStart, 0, tempList).sendToTarget();
						}
					}else{
						// Empty parser output and any exception both post code 1, the failure
						// case.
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

	private void loadMoreWhenNodata() {
		xListView.stopLoadMore();
		xListView.setTextWhenFinished();
		isHaveMore = false;
	}

	protected static final int NO_DATA = 11;
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// For example, a load-more for index 2 still in flight when onRefresh sets start
				// to 0 carries arg1 2 and is discarded.
				if(msg.arg1 != start){
					break;
				}
				List<Lottery> tempList = (List<Lottery>) msg.obj;
				// Read below: a page shorter than per_num marks the end. For
				// example, 13 rows out of 20 turns off further loading.
				per_size = tempList.size();
				list.addAll(tempList);
				// After a refresh list starts empty, so an empty first page leaves it empty and
				// shows the hint.
				if(list.size() == 0){
					Toast.makeText(context, "当前没有记录", Toast.LENGTH_LONG).show();
					tv_hint_null.setVisibility(View.VISIBLE);
					xListView.stopRefresh();
				}else{
					// The adapter is created on the first non-empty page; later pages only notify
					// it.
					if(adapter == null){
						adapter = new MyAdapter();
						xListView.setAdapter(adapter);

					}else{
						adapter.notifyDataSetChanged();
					}
					xListView.stopRefresh();
					xListView.stopLoadMore();
					xListView.setRefreshTime("刚刚");
					if(per_size < per_num){
						xListView.setTextWhenFinished();
						isHaveMore = false;
					}else{
						xListView.setTextWhenStart();
						isHaveMore = true;
					}
				}
				break;
			case NO_DATA:
				xListView.stopRefresh();
				// No data on the first page means an empty list, so the hint is shown; on a later
				// page it means the end, so loading is switched off.
				if(start == 0){
					tv_hint_null.setVisibility(View.VISIBLE);
				}else{
					loadMoreWhenNodata();
				}
				break;
			case 1:
				xListView.stopRefresh();
				xListView.stopLoadMore();
				if(start == 0){
					tv_hint_null.setVisibility(View.VISIBLE);
				}else{
					// Rolling back lets the next load-more ask for the same index again: a failure
					// at 2 returns start to 1, and onLoadMore raises it to 2.
					start--;
				}
				break;
			default:
				break;
			}

		};
	};
	@Override
	public void onRefresh() {
		start = 0;
		isHaveMore = true;
		// A new list is assigned rather than cleared; the adapter reads the field on each call, so
		// it sees the new one after notifyDataSetChanged.
		list = new ArrayList<Lottery>();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		WQueryAcivityList();
	}

	@Override
	public void onLoadMore() {
		if(isHaveMore){
			start++;
			WQueryAcivityList();
		}else{
			xListView.stopLoadMore();
			xListView.setTextWhenFinished();
			isHaveMore = false;
			DialogUtils.showSmile(context, tipsToast, "已显示所有数据");
		}
	}
	/**
	 * Reads the activity's list field on each call, so it holds no list of its own; each row shows
	 * the activity's id and content.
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
			View view;
			if(convertView == null){
				view = inflater.inflate(R.layout.item_lottery, parent,false);
			}else{
				view = convertView;
			}
			Lottery obj = list.get(position);
			TextView tv_lottery_name = (TextView) view.findViewById(R.id.tv_lottery_name);
			TextView tv_lottery_produce = (TextView) view.findViewById(R.id.tv_lottery_produce);
			tv_lottery_name.setText(obj.getAcivitid());
			tv_lottery_produce.setText(obj.getActivityContent());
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
