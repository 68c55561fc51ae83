/*
 * Drives a lottery draw screen for the Lottery passed in the intent extra "lottery". It parses the
 * estimated draw time into dateline, then either fetches the winner list at once, if that time has
 * passed, or starts a one-second countdown. The countdown, the two network callbacks and the draw
 * button all meet in handler, which switches panels and binds winners to MyAdapter on the main
 * thread. Only a user whose stored "loginname" equals the lottery's operation user id is shown the
 * open-draw panel, and lotteryBegan is sent only once dateline is reached.
 */
package cn.com.dalbeno.a.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.Lottery;
import cn.com.dalbeno.a.bean.WinnerInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ScProtocol;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 开奖界面：开奖倒计时、开奖及中奖名单
 */
public class LotteryOpenActivity2 extends BaseActivity implements View.OnClickListener{
	private ListView lottry_choice2;
	private TextView tv_time_valid;
	private TextView tv_lottery_rule;
	private LinearLayout ll_lottery_need_open;
	private Button began_lottry;
	private LinearLayout ll_lottery_open_finished;
	private TextView ac_finish2;
	private TextView anounce_time2;
	private LayoutInflater inflater;
	private Lottery lottery;
	/**
	 * Draw time in epoch milliseconds, parsed from the estimated time; it stays 0 when there is no
	 * lottery, the time is empty or it fails to parse.
	 */
	private long dateline;
	protected static final int ING = 11;
	protected static final int GAME_OVER = 10;
	protected static final int RECEIVE_RESULT = 13;
	protected static final int RECEIVE_RESULT_FAILRUE = 14;
	protected static final int OPEN_SUCCESS = 15;
	private static final int FLUSH_TIME = 12;
	private Button backfront;
	/**
	 * Runs on the main thread, so the network callbacks post their results here instead of
	 * touching views; for the two result cases msg.obj carries the parsed List<WinnerInfo>.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each FLUSH_TIME redraws the countdown, and diaplayTime posts the next one while time
			// remains, forming a once-per-second loop.
			case FLUSH_TIME:
				diaplayTime();
				break;
			case RECEIVE_RESULT:
				ll_lottery_need_open.setVisibility(View.GONE);
				ll_lottery_open_finished.setVisibility(View.VISIBLE);
				lottry_choice2.setVisibility(View.VISIBLE);
				@SuppressWarnings("unchecked")
				List<WinnerInfo> infos2 = (List<WinnerInfo>) msg.obj;
				MyAdapter adapter = new MyAdapter(infos2);
				lottry_choice2.setAdapter(adapter);
				break;
			// Sent when the winner query returned no info: the draw time has passed but no list
			// exists yet, so the initiator gets the open panel back and everyone sees the prompt
			// to open.
			case RECEIVE_RESULT_FAILRUE:
				if (lottery.getOperationuserid().equals(sp.getString("loginname",""))) {//发起人
					ll_lottery_need_open.setVisibility(View.VISIBLE);
				}
				anounce_time2.setVisibility(View.VISIBLE);
				anounce_time2.setText("已到开奖时间，请尽快开奖");
				break;
				
			// Unlike RECEIVE_RESULT, this also hides the countdown text, because this case follows
			// the draw button while that text may still be showing.
			case OPEN_SUCCESS:
				ll_lottery_need_open.setVisibility(View.GONE);
				ll_lottery_open_finished.setVisibility(View.VISIBLE);
				anounce_time2.setVisibility(View.GONE);
				lottry_choice2.setVisibility(View.VISIBLE);
				@SuppressWarnings("unchecked")
				List<WinnerInfo> infos3= (List<WinnerInfo>) msg.obj;
				MyAdapter adapter3 = new MyAdapter(infos3);
				lottry_choice2.setAdapter(adapter3);
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_open2);
		lottry_choice2 = (ListView) findViewById(R.id.lottry_choice2);
		ll_lottery_need_open = (LinearLayout) findViewById(R.id.ll_lottery_need_open);
		
		
		began_lottry = (Button) findViewById(R.id.began_lottry);
		began_lottry.setOnClickListener(this);
		ll_lottery_open_finished = (LinearLayout) findViewById(R.id.ll_lottery_open_finished);
		ac_finish2 = (TextView) findViewById(R.id.ac_finish2);
		anounce_time2 = (TextView) findViewById(R.id.anounce_time2);
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// When the extra is missing, lottery is null, nothing below runs and dateline stays 0.
		lottery =  (Lottery) getIntent().getSerializableExtra("lottery");
		tv_time_valid = (TextView) findViewById(R.id.tv_time_valid);
		tv_lottery_rule = (TextView) findViewById(R.id.tv_lottery_rule);
		if (lottery != null) {
			tv_time_valid.setText(lottery.getStime()+"-"+lottery.getEtime());
			tv_lottery_rule.setText(lottery.getActivityContent());
			String estimatetime = lottery.getEstimatetime(); 
			if (!TextUtils.isEmpty(estimatetime)) {
				// The estimated time must match this pattern; a ParseException skips both the
				// winner query and the countdown.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date estimateDate = sdf.parse(estimatetime);
					dateline = estimateDate.getTime();
					
					long curTime = System.currentTimeMillis();
					// A draw time already in the past means the draw should have happened, so the
					// winners are fetched instead of counting down.
					if (dateline < curTime) {//已经开奖的中奖名单
						qreceives();
					}else {//需要开奖，需要判断用户角色
						//判断开奖
						if (lottery.getOperationuserid().equals(sp.getString("loginname",""))) {//发起人
							ll_lottery_need_open.setVisibility(View.VISIBLE);
							ll_lottery_open_finished.setVisibility(View.GONE);
						}
						anounce_time2.setVisibility(View.VISIBLE);
						diaplayTime();//倒计时
					}
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * 查询中奖名单
	 */
	private void qreceives() {
		String userid = sp.getString("userid", "");
		dialog.show();
		// The progress dialog is shown before queuing, and both callbacks dismiss it. A non-empty
		// info becomes RECEIVE_RESULT, an empty one RECEIVE_RESULT_FAILRUE, and an empty body or
		// any exception only shows a toast.
		BaseRequest brequest = ScProtocol.Qreceives(userid, lottery.getAcivitid(),new BaseCallback<String>() {
			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				try {
				 String json = (String) response;
				    System.out.println("--------------------------->Qreceives:result:"+json);
					if (!TextUtils.isEmpty(json)) {//返回值判空
						//解析出list数组
						String info = NetInfo.parseInfo(context, json, "");
						if (!TextUtils.isEmpty(info)) {
							List<WinnerInfo> infos = JSON.parseArray(info, WinnerInfo.class);
							Message msg = Message.obtain();
							msg.obj = infos;
							msg.what = RECEIVE_RESULT;
							handler.sendMessage(msg);
							
						}else {
							handler.sendEmptyMessage(RECEIVE_RESULT_FAILRUE);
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
				dialog.dismiss();
				VolleyErrorUtiles.toastError(context, error);
			}
		});
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}
	/**
	 * Asks the server to run the draw for this activity id. A non-empty info is parsed as winners
	 * and posted as OPEN_SUCCESS; an empty info leaves the screen as it was, apart from closing
	 * the dialog.
	 */
	private void lotteryBegan() {
		String userid = sp.getString("userid", "");
		dialog.show();
		BaseRequest brequest = ScProtocol.LotteryBegan(userid, lottery.getAcivitid(),new BaseCallback<String>() {
			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				try {
					String json = (String) response;
				    System.out.println("--------------------------->lotteryBegan:"+json);
					if (!TextUtils.isEmpty(json)) {//返回值判空
						String info = NetInfo.parseInfo(context, json, "");
						if (!TextUtils.isEmpty(info)) {
								List<WinnerInfo> infos = JSON.parseArray(info, WinnerInfo.class);
								Message msg = Message.obtain();
								msg.obj = infos;
								msg.what = OPEN_SUCCESS;
								handler.sendMessage(msg);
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
				dialog.dismiss();
				VolleyErrorUtiles.toastError(context, error);
			}
		});
		ApplicationController.getInstance().addToRequestQueue(brequest);
	}

	/**
	 * Lists winners from the list it was built with, one row per WinnerInfo showing its phone
	 * number, and reuses convertView when one is given.
	 */
	class MyAdapter extends BaseAdapter{
		List<WinnerInfo> list;
	
		public MyAdapter(List<WinnerInfo> list){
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
				view = inflater.inflate(R.layout.item_lottery_winner,parent, false);
			}else{
				view = convertView;
			}
			WinnerInfo winner = list.get(position);
			
			TextView tv = (TextView) view.findViewById(R.id.tv_winner);
			tv.setText("手机号："+winner.getMtelephone());
			
			return view;
		}
	}
	@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.backfront:
				finish();
				break;
			case R.id.began_lottry://开奖
				long current = System.currentTimeMillis();//当前时间
				// Example: with dateline 5,000 ms ahead the difference is positive and only a tip
				// shows; at or past zero the draw request is sent. A dateline of 0 always passes
				// this check.
				if ((dateline - current) <= 0) {
					lotteryBegan();
				}else {
					DialogUtils.showSmile(context, tipsToast, "还没有到开奖时间");
				}
				break;
			default:
				break;
			}
	}
	
	private void diaplayTime(){
		long current = System.currentTimeMillis();//当前时间
		// Example: with 90,000 ms left, the text shows that span formatted by NetInfo.computeTime
		// and another FLUSH_TIME is scheduled in 1000 ms. At zero or below, the text switches to
		// the open prompt and no further message is posted, which ends the loop.
		long between = dateline - current;
		if (between <= 0) {
			anounce_time2.setText("已到开奖时间，请尽快开奖");
		}else {
			anounce_time2.setText("距离开奖时间还有:"+NetInfo.computeTime(between));//倒计时
			handler.sendEmptyMessageDelayed(FLUSH_TIME, 1000);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending countdown ticks are removed so the loop stops firing once the screen is gone.
		handler.removeMessages(FLUSH_TIME);
		handler = null;
	}
	
}
