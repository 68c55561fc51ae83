/*
 * Shows the details of one lottery record received as the serializable extra "LotteryRecord", as
 * sent by LotteryRecordActivity: its rule text, draw ID, phone number and creation time, plus its
 * list of receivers when there is one. The back button only finishes the screen.
 */
package cn.com.dalbeno.a.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.LotteryReceiver;
import cn.com.dalbeno.a.bean.LotteryRecord;
import cn.com.dalbeno.a.view.MyListView;
import cn.com.dalbeno.smartcloud.R;

import java.util.List;

public class LotteryRecordDetailActivity extends BaseActivity {
	private TextView tv_lottery_rule;
	private TextView yourcode;
	private TextView your_phonenumber;
	private TextView tv_time_valid;
	private TextView tv_lottery_ishave_result;
	private MyListView lottry_choice_record;
	private MyAdapter adapter;
	LotteryRecord lotteryRecord;
	private LayoutInflater inflater;
	private Button backfront;
	List<LotteryReceiver> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_record_detail);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The record is read before any view is filled, and every text below comes from it.
		lotteryRecord = (LotteryRecord) getIntent().getSerializableExtra("LotteryRecord");
		
		tv_lottery_rule = (TextView) findViewById(R.id.tv_lottery_rule);
		yourcode = (TextView) findViewById(R.id.yourcode);
		your_phonenumber = (TextView) findViewById(R.id.your_phonenumber);
		tv_time_valid = (TextView) findViewById(R.id.tv_time_valid);
		tv_lottery_ishave_result = (TextView) findViewById(R.id.tv_lottery_ishave_result);
		lottry_choice_record = (MyListView) findViewById(R.id.lottry_choice_record);
		
		
		tv_lottery_rule.setText(lotteryRecord.getActivityContent());
		yourcode.setText("您的抽奖ID:"+lotteryRecord.getNorepeat());
		your_phonenumber.setText("手机号："+lotteryRecord.getMtelephone());
		// The validity-time view shows the record's creation time rather than a start and end
		// range.
		tv_time_valid.setText(lotteryRecord.getCreatetime());
		
		list = lotteryRecord.getReceive();
		// A null or empty receiver list means there is no draw result yet, so the list view is
		// hidden and the pending message is shown instead.
		if (list != null && list.size() > 0) {
			adapter =  new MyAdapter(list);
			tv_lottery_ishave_result.setVisibility(View.GONE);
			lottry_choice_record.setVisibility(View.VISIBLE);
			lottry_choice_record.setAdapter(adapter);
			
		} else {
			tv_lottery_ishave_result.setVisibility(View.VISIBLE);
			lottry_choice_record.setVisibility(View.GONE);
			tv_lottery_ishave_result.setText("该活动尚未开奖，请稍候！");
		}
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	/**
	 * Binds each LotteryReceiver to one row showing its ID and phone number, and reuses
	 * convertView when one is given. It reads only the list passed to its constructor.
	 */
	class MyAdapter extends BaseAdapter{
		List<LotteryReceiver> list;
	
		public MyAdapter(List<LotteryReceiver> list){
			this.list = list;
		}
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
				view = inflater.inflate(R.layout.item_lottery_record_detail,parent, false);
			}else{
				view = convertView;
			}
			LotteryReceiver obj = list.get(position);
			
			TextView tv_lottery_code = (TextView) view.findViewById(R.id.tv_lottery_code);
			TextView tv_lottery_phone = (TextView) view.findViewById(R.id.tv_lottery_phone);
			
			tv_lottery_code.setText("ID:"+obj.getNorepeat());
			tv_lottery_phone.setText("手机号："+obj.getMtelephone());
			return view;
		}
		
	}
	
}
