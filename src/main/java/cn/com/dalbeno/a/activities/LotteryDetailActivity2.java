/*
 * Shows one lottery activity passed in the intent's "lottery" extra and drives it through network
 * queries whose callbacks post codes to a main-thread Handler that switches the visible panels. On
 * create the estimated draw time is parsed and compared with now: if it has passed, qreceives
 * loads the winner list and its handler cases then call getParticipate; otherwise getParticipate
 * runs at once. getParticipate picks the not-joined or joined panel from the returned norepeat
 * code, and the chou_jiang button submits a phone number through regicterParticipate. While the
 * draw lies ahead, diaplayTime re-posts itself each second as a countdown until onDestroy removes
 * the pending tick.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.a.bean.Lottery;
import cn.com.dalbeno.a.bean.LotteryInfo;
import cn.com.dalbeno.a.bean.WinnerInfo;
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

public class LotteryDetailActivity2 extends BaseActivity implements View.OnClickListener{

	private LinearLayout ll_lottery_need_part,ll_lottery_haved_part;
	private EditText lottry_tel;
	private TextView yourcode;
	private TextView anounce_time;
	/**
	 * Handler message codes; each what value selects one case in handler, so the values 12 to 18
	 * must stay distinct from one another.
	 */
	protected static final int GET_SUCCESS =14;
	protected static final int GET_FAILURE =15;
	private TextView ac_isfinish_and_ispart;
	private ListView lottry_choice_my;
	private LinearLayout ll_lottery_finished;
	private Button backfront;
	private LayoutInflater inflater;
	/**
	 * Set in onCreate when the parsed draw time is earlier than now; the NOT_PART and PARTED cases
	 * read it to show the finished panel instead of the join or joined panel.
	 */
	private boolean isBehindDateline = false;
	/**
	 * Draw time in epoch milliseconds, parsed from the lottery's estimatetime; diaplayTime counts
	 * down to it.
	 */
	private long dateline;
	private Lottery lottery;
	private TextView tv_time_valid;
	private TextView tv_lottery_rule;
	protected static final int FLUSH_TIME = 16;
	protected static final int PARTED = 13;
	protected static final int NOT_PART = 12;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lottery_detail2);
		
		//参与界面display:0;
		ll_lottery_need_part = (LinearLayout) findViewById(R.id.ll_lottery_need_part);
		//确认界面display:1;
		ll_lottery_haved_part = (LinearLayout) findViewById(R.id.ll_lottery_haved_part);
		//摇奖结束
		ll_lottery_finished = (LinearLayout) findViewById(R.id.ll_lottery_finished);
		lottry_tel = (EditText) findViewById(R.id.lottry_tel);
		chou_jiang = (Button) findViewById(R.id.chou_jiang);
		yourcode  = (TextView)findViewById(R.id.yourcode);
		chou_jiang.setOnClickListener(this);
		anounce_time = (TextView) findViewById(R.id.anounce_time);
		ac_isfinish_and_ispart = (TextView) findViewById(R.id.ac_isfinish_and_ispart);
		lottry_choice_my = (ListView) findViewById(R.id.lottry_choice_my);
		backfront = (Button) findViewById(R.id.backfront);
		backfront.setOnClickListener(this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When the extra is absent, nothing below runs and no query is sent.
		lottery = (Lottery) getIntent().getSerializableExtra("lottery");
		tv_time_valid = (TextView) findViewById(R.id.tv_time_valid);
		tv_lottery_rule = (TextView) findViewById(R.id.tv_lottery_rule);
		if(lottery != null){
			tv_time_valid.setText(lottery.getStime()+"-"+lottery.getEtime());
			tv_lottery_rule.setText(lottery.getActivityContent());
			String estimatetime = lottery.getEstimatetime();
			// An empty estimatetime skips both queries, so the panels stay as the layout declares
			// them.
			if(!TextUtils.isEmpty(estimatetime)){
				// The string must match this pattern; otherwise parse throws, the catch only logs
				// it, and no query is made.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				try {
					Date estimateDate = sdf.parse(estimatetime);
					dateline = estimateDate.getTime();
					long curTime = System.currentTimeMillis();
					//判断是否已过开奖时间
					if(dateline < curTime){
						isBehindDateline = true;
						qreceives();
					}else{
						getParticipate();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}

	}
	private void qreceives() { //查询中奖号码// 以及 查询中奖号码列表
		// An empty userid is sent when none is stored.
		String userid = sp.getString("userid", "");
		// Each callback below dismisses the dialog before doing anything else.
		dialog.show();
		BaseRequest brequest = ScProtocol.Qreceives(userid,lottery.getAcivitid(),new BaseCallback<String>() {

			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				try {
					String json = (String) response;
					System.out.println("--------------------------->Qreceives:result:"+json);
					if(!TextUtils.isEmpty(json)){
						// An empty payload means no winners were returned, which the handler shows
						// as a request to wait for the draw.
						String info = NetInfo.parseInfo(context,json,"");
						if(!TextUtils.isEmpty(info)){
							List<WinnerInfo> infos = JSON.parseArray(info, WinnerInfo.class);						
							Message msg = Message.obtain();
							// The list travels in msg.obj and becomes the backing list of
							// MyAdapter.
							msg.obj = infos;
							msg.what = RECEIVE_RESULT;
							handler.sendMessage(msg);	
						}else{
							handler.sendEmptyMessage(RECEIVE_RESULT_FAILRUE);
						}
					}else{
						UIUtils.showToast(context,getString(R.string.server_return_error));
					}
				} catch (Exception e) {
					e.printStackTrace();
					UIUtils.showToast(context,getString(R.string.server_return_error));
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				VolleyErrorUtiles.toastError(context,error);
			}
		});

		ApplicationController.getInstance().addToRequestQueue(brequest);	
	}
	
	private void getParticipate() { //查询是否已参与抽奖
		dialog.show();
		String userid = sp.getString("userid", "");
		BaseRequest brequest = ScProtocol.GetParticipate(userid,lottery.getAcivitid(),new BaseCallback<String>() {

			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				try {
					String json = (String) response;
					System.out.println("--------------------------->getParticipate:result:"+json);
					if(!TextUtils.isEmpty(json)){
						String info = NetInfo.parseInfo(context,json,"");
						if(!TextUtils.isEmpty(info)){
							List<LotteryInfo> infos = JSON.parseArray(info, LotteryInfo.class);
							// Only the first record is used: its norepeat code is the user's entry
							// ID, and an empty code means the user has not joined.
							LotteryInfo result = infos.get(0);
							String norepeat = result.getNorepeat();		
							if(TextUtils.isEmpty(norepeat)){
								handler.sendEmptyMessage(NOT_PART);
							}else{
								Message msg = Message.obtain();
								msg.obj = norepeat;
								msg.what = PARTED;
								handler.sendMessage(msg);
							}
						}
					}else{
						UIUtils.showToast(context,getString(R.string.server_return_error));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				// A network error here only closes the dialog, so no panel is made visible.
				dialog.dismiss();
			}
		});

		ApplicationController.getInstance().addToRequestQueue(brequest);	
	}
	protected static final int RECEIVE_RESULT = 17;
	protected static final int RECEIVE_RESULT_FAILRUE = 18;
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case RECEIVE_RESULT:
				@SuppressWarnings("unchecked")
				List<WinnerInfo> infos = (List<WinnerInfo>) msg.obj;
				MyAdapter adapter = new MyAdapter(infos);
				lottry_choice_my.setVisibility(View.VISIBLE);
				lottry_choice_my.setAdapter(adapter);
				//查询中奖名单后,再查询摇奖结果
				getParticipate();
				break;
			case RECEIVE_RESULT_FAILRUE:
				anounce_time.setVisibility(View.VISIBLE);
				anounce_time.setText("请等待开奖！");
				getParticipate();
				break;
			// Posted after a successful registration: the join panel is hidden and the new entry
			// ID is shown with the countdown.
			case GET_SUCCESS:
				String norepeat = (String) msg.obj;
				ll_lottery_need_part.setVisibility(View.GONE);
				ll_lottery_haved_part.setVisibility(View.VISIBLE);
				yourcode.setText("您的抽奖ID:"+norepeat);
				anounce_time.setVisibility(View.VISIBLE);
				diaplayTime();
				break;
			case NOT_PART:
				// After the draw a user who did not join sees the finished message; before it, the
				// join panel and countdown appear.
				if(isBehindDateline){
					ll_lottery_finished.setVisibility(View.VISIBLE);
					ac_isfinish_and_ispart.setText("该活动已经结束，您没有参加该期活动");
				}else{
					ll_lottery_need_part.setVisibility(View.VISIBLE);
					anounce_time.setVisibility(View.VISIBLE);
					diaplayTime();
				}
				break;
			case PARTED:
				norepeat = (String) msg.obj;
				// A joined user sees the entry ID either in the finished message or, before the
				// draw, in the joined panel with the countdown.
				if(isBehindDateline){
					ll_lottery_finished.setVisibility(View.VISIBLE);
					ac_isfinish_and_ispart.setText("该活动已经结束，您的抽奖ID:"+norepeat);
				}else{
					ll_lottery_haved_part.setVisibility(View.VISIBLE);
					yourcode.setText("您的抽奖ID:"+norepeat);
					anounce_time.setVisibility(View.VISIBLE);
					diaplayTime();
				}
				break;
			case GET_FAILURE:
				
				break;
			// Posted by diaplayTime once per second while the draw time lies ahead.
			case FLUSH_TIME:
				diaplayTime();
				break;
			default:
				break;
			}
		};
	};
	private Button chou_jiang;	
	private void regicterParticipate(){ //参与抽奖
		String userid = sp.getString("userid", "");
		final String phone = lottry_tel.getText().toString().trim();
		if(TextUtils.isEmpty(phone)){
			Toast.makeText(context, "手机号不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// Eleven digits, starting with 1 and then one of 3, 4, 5, 7 or 8; for example 13800000000
		// passes, while 12800000000 fails.
		if(!phone.matches("^1[34578]\\d{9}$")){
			Toast.makeText(context, "手机号格式不正确", Toast.LENGTH_LONG).show();
			return;
		}
		final String houseid = sp.getString("houseid", "");
		dialog.show();
		BaseRequest brequest = ScProtocol.RegicterParticipate(userid,lottery.getAcivitid(),phone,houseid,new BaseCallback<String>() {

			@Override
			public void onResponse(Object response) {
				dialog.dismiss();
				try {
					String json = (String) response;
					System.out.println("--------------------------->regicterParticipate:result:"+json);
					if(!TextUtils.isEmpty(json)){
						String info = NetInfo.parseInfo(context,json,"");
						if(!TextUtils.isEmpty(info)){
							List<LotteryInfo> infos = JSON.parseArray(info, LotteryInfo.class);
							LotteryInfo result = infos.get(0);
							String norepeat = result.getNorepeat();	
							// A non-empty code posts GET_SUCCESS; an empty one posts GET_FAILURE,
							// whose case leaves the screen as it is.
							if(!TextUtils.isEmpty(norepeat)){
								Message msg = Message.obtain();
								msg.obj = norepeat;
								msg.what = GET_SUCCESS;
								handler.sendMessage(msg);	
							}else{
								handler.sendEmptyMessage(GET_FAILURE);
							}
						}
					}else{
						UIUtils.showToast(context,getString(R.string.server_return_error));
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					UIUtils.showToast(context,getString(R.string.server_return_error));
				}

			}

			@Override
			public void onErrorResponse(VolleyError error) {
				dialog.dismiss();
				VolleyErrorUtiles.toastError(context,error);
			}
		});

		ApplicationController.getInstance().addToRequestQueue(brequest);	
		

	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.backfront:
			finish();
			break;
		case R.id.chou_jiang:
			regicterParticipate();	
			break;
		default:
			break;
		}
	}
	/**
	 * Backs the winner ListView with the list from RECEIVE_RESULT, one row per winner showing the
	 * telephone, reusing convertView when the ListView supplies one.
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
				view = inflater.inflate(R.layout.item_lottery_winner, parent,false);
			}else{
				view = convertView;
			}
			WinnerInfo winner = list.get(position);
			TextView tv = (TextView) view.findViewById(R.id.tv_winner);
			tv.setText("手机号："+winner.getMtelephone());
			return view;
		}
		
	}
	
	/**
	 * Milliseconds left decide the text: for example 90000 ms shows the countdown formatted by
	 * NetInfo.computeTime and posts another FLUSH_TIME one second later, while zero or less shows
	 * the imminent text and ends the chain.
	 */
	private void diaplayTime(){
		long current = System.currentTimeMillis();
		long between = dateline - current;
		if(between <= 0){
			anounce_time.setText("马上开奖");
			return;
		}
		//每秒刷新一次倒计时
		anounce_time.setText("距离开奖时间还有:"+NetInfo.computeTime(between));
		handler.sendEmptyMessageDelayed(FLUSH_TIME, 1000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping the pending tick stops the once-per-second chain that would otherwise keep
		// re-posting FLUSH_TIME.
		handler.removeMessages(FLUSH_TIME);
		handler = null;
	}
}
