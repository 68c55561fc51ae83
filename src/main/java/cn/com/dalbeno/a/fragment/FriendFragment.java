/*
 * Shows a screen with two panels: a paged list of community notices and a list of contacts to chat
 * with. Both radio groups report to onCheckedChanged, which switches panels, loads each panel's
 * data the first time it is shown, and reloads notices from page zero when the category changes.
 * Notice requests go through Volley and post to handler, which builds or refreshes the adapter and
 * the paging state; contact requests post to mHandler, which merges contacts and fills in
 * last-message previews. A broadcast receiver flags contacts who send new messages and re-sorts
 * the list. The isPlogin preference picks which server query each load uses.
 */
package cn.com.dalbeno.a.fragment;

import android.content.BroadcastReceiver;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.a.bean.GongGaoInfo;
import cn.com.dalbeno.a.utils.DialogUtils;
import cn.com.dalbeno.a.utils.NetInfo;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.a.view.XListView;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.NoticeDetail;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.AppConfig;
import cn.com.dalbeno.smartcloud.core.ManagerObj;
import cn.com.dalbeno.smartcloud.core.ScParser;
import cn.com.dalbeno.smartcloud.core.ScProtocol;
import cn.com.dalbeno.smartcloud.core.im.chat.CallAdapter;
import cn.com.dalbeno.smartcloud.core.im.chat.ChatActivity;
import cn.com.dalbeno.smartcloud.core.im.chat.ChatMsgEntity;

import com.alibaba.fastjson.JSON;
import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友的fragment
 */
public class FriendFragment extends BaseFragment 
    implements RadioGroup.OnCheckedChangeListener,XListView.IXListViewListener {

	/** 布局view */
	private View view;
	/**
	 * Read from preferences in onCreateView; when it is empty, getManagerList sends no request.
	 */
	String userid;
	private String comid;

	private RadioGroup rg_titlerg;

	private RadioButton rb_notify;
	private RadioButton rb_online;

	private LinearLayout ll_wuguan_online;
	private LinearLayout ll_shequ_notify;

	/**
	 * Set once a panel has been initialised, so later tab switches only toggle visibility instead
	 * of loading again.
	 */
	private boolean hasDisplayNotify;
	private boolean hasDisplayOnline;

	private RadioGroup rg_controlrg;

	private RadioButton rb_xiaoqunotice;
	private RadioButton rb_xiaoquactivity;
	private RadioButton rb_zhuodaconsult;
	private RadioButton rb_all;

	private XListView xListView;
	private TextView tv_hint_null;
	
	/** 数据集合 */
	private List<GongGaoInfo> gonggaoList;
	/** 数据适配器 */
	private MyAdapter adapter;
	/** 公告  0：全部  1：小区公告  2：小区活动 3：业主咨询*/
	int type = 0;
	/** 开始时间 */
	private String sdate;
	/** 截止时间 */
	private String edate;
	/** 是否有更多 */
	private boolean isHaveMore = true;
	/** 起始页 */
	private int start = 0;
	/** 当前页数据个数 */
	private int per_size = 0;
	/** 每页个数 */
	private int per_num = 20;
	/**
	 * Handler code for an empty notice page; kept distinct from OK, which is 0 in BaseFragment.
	 */
	protected static final int NO_DATA = 11;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_friend, null);
		// Kept for MyAdapter.getView, which inflates notice rows with it.
		this.inflater = inflater;
		userid= sp.getString("userid", "");
		comid = sp.getString("comid", "");
		//---------------------------------notify_head-------------------------------------------
		rg_titlerg=(RadioGroup)view.findViewById(R.id.rg_titlerg);
		rg_titlerg.setOnCheckedChangeListener(this);
		rb_notify=(RadioButton)view.findViewById(R.id.rb_notify);
		rb_online=(RadioButton)view.findViewById(R.id.rb_online);
		//--------------------------------notify_content------------------------------------------
		ll_wuguan_online=(LinearLayout)view.findViewById(R.id.ll_wuguan_online);
		ll_shequ_notify=(LinearLayout)view.findViewById(R.id.ll_shequ_notify);
		
		// The same isPlogin flag also chooses between the owner query and the manager query in
		// getManagerList and loadGongGaoInfos.
		if(sp.getBoolean("isPlogin", false)){
			rb_online.setText("业主在线");
		}else{
			rb_online.setText("物管在线");
		}
		
		// Unregisters a receiver left from an earlier view of this fragment before registering a
		// new one, so a rebuilt view does not leave two registered.
		if(smsBroadCastReceiver!=null){
			getActivity().unregisterReceiver(smsBroadCastReceiver);
		}
		smsBroadCastReceiver = new SmsBroadCastReceiver();
	    UiHelper.RegistBroadCast(getActivity(), smsBroadCastReceiver,"cn.com.dalbeno.smartclound.SMS_RECEIVED");
		
		//---------------------------------control_notice-------------------------------------------
		rg_controlrg=(RadioGroup)view.findViewById(R.id.rg_controlrg);
		rg_controlrg.setOnCheckedChangeListener(this);
		rb_xiaoqunotice=(RadioButton)view.findViewById(R.id.rb_xiaoqunotice);
		rb_xiaoquactivity=(RadioButton)view.findViewById(R.id.rb_xiaoquactivity);
		rb_zhuodaconsult=(RadioButton)view.findViewById(R.id.rb_zhuodaconsult);
		rb_all=(RadioButton)view.findViewById(R.id.rb_all);
		// xListView设置
		xListView = (XListView) view.findViewById(R.id.xListView);
		tv_hint_null = (TextView) view.findViewById(R.id.tv_hint_null);
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The click position is reduced by one before indexing the notice list, so list
				// row 1 maps to entry 0.
				GongGaoInfo gongGaoInfo = (GongGaoInfo) adapter.getItem(position - 1);
				Intent intent = new Intent(getActivity(),NoticeDetail.class);
				intent.putExtra("gonggaoinfo", gongGaoInfo);
				startActivity(intent);
			}
		});
		
		//-------------------------------------control_online---------------------------------------
		
				sParser = ScParser.getSparser();
				sParser.setContent(getActivity());
				managerList = new Vector<ManagerObj>();
				mListView_online = (ListView) view.findViewById(R.id.mListView_online);
				callAdapter = new CallAdapter(getActivity(), mInflater, managerList);
				mListView_online.setAdapter(callAdapter);
				mListView_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View itemView,
							int position, long id) {
						// The chosen contact is handed to ChatActivity through the application
						// singleton, not through the intent.
						ManagerObj managerObj = managerList.get(position);// 获取数据
						ApplicationController.getInstance().managerObj=managerObj;
						Intent intent = new Intent(getActivity(),ChatActivity.class);
						getActivity().startActivity(intent);
					}
				});
		
		System.out.println("AppConfig.quanIndex---"+ AppConfig.quanIndex);
		// Restores the tab saved in the static AppConfig.quanIndex. Because the listener was
		// attached above, checking a button runs onCheckedChanged, which lazily initialises that
		// panel. Any other value leaves both tabs unchecked and both panels unloaded.
		if(AppConfig.quanIndex==0){
			rb_notify.setChecked(true);
		}else if(AppConfig.quanIndex==1){
			rb_online.setChecked(true);
		}
		return view;
	}

//--------------------------------------------------------------------------------------------------	
	/** 显示物管在线 仅初次加载时初始化 */
	private void initOnline(View view) {
		//显示在线
		displayOnline();
		//初始化数据
		getManagerList();// 获得经理列表
		// Set once the request is queued, not when it returns, so switching tabs again after a
		// failed load only shows the panel and does not retry.
		hasDisplayOnline = true;
	}
	
	
	private void displayOnline() {
		ll_shequ_notify.setVisibility(View.GONE);
		ll_wuguan_online.setVisibility(View.VISIBLE);
	}
	@Override
    public void onDestroy() {
    	super.onDestroy();
    	// Nulled after unregistering so a later call does not unregister the same receiver again.
    	if(smsBroadCastReceiver!=null){
    		getActivity().unregisterReceiver(smsBroadCastReceiver);
    		smsBroadCastReceiver=null;
    	}
    }
	
	private void getManagerList() {
		// With an empty userid, no dialog is shown and no request is sent, so the contact list
		// stays as it was.
		if (!TextUtils.isEmpty(userid)) {
			dialog.show();
			BaseRequest brequest;
			if (sp.getBoolean("isPlogin", false)) {// 业主用户
				brequest = ScProtocol.QueryProprietorUserByUser(userid,new BaseCallback<String>() {

					@Override
					public void onResponse(Object response) {
						String result = (String) response;
						System.out
								.println("QueryProprietorUserByUser------->result:"
										+ result);
						dialog.dismiss();
						// The parsed list goes into the shared field mangerobjs for mHandler to
						// read on the main thread; the message itself carries no data. A null
						// parse and a network error both post -2, which mHandler ignores.
						mangerobjs = sParser.QueryProprietorUserByUser(result);
						if (null != mangerobjs) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							msg.what = -2;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Message msg = new Message();
						Bundle bundle = new Bundle();
						msg.what = -2;
						mHandler.sendMessage(msg);
					}

				});
			} else {
				brequest = ScProtocol.QueryManagerByUser(userid, comid, -1,new BaseCallback<String>() {
					
					@Override
					public void onResponse(Object response) {
						String result = (String) response;
						System.out
								.println("QueryManagerByUser------->result:"
										+ result);
						dialog.dismiss();
						// Same protocol as the owner branch: post 1 to merge the parsed contacts,
						// -2 to do nothing.
						mangerobjs = sParser.QueryManagerByUser(result);
						if (null != mangerobjs) {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							msg.what = 1;
							mHandler.sendMessage(msg);
						} else {
							Message msg = new Message();
							Bundle bundle = new Bundle();
							msg.what = -2;
							mHandler.sendMessage(msg);
						}
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Message msg = new Message();
						Bundle bundle = new Bundle();
						msg.what = -2;
						mHandler.sendMessage(msg);
					}
					
				});
			}
			// Both branches only build the request; it is queued once here, and every callback
			// dismisses the dialog.
			ApplicationController.getInstance().addToRequestQueue(brequest);
		}
	}
	
//--------------------------------------------------------------------------------------------------	
	/** 显示社区公告 仅初次加载时初始化 */
	private void initNotify(View view) {
		//显示notify
		displayNotify();
		//初始化数据
		gonggaoList = new ArrayList<GongGaoInfo>();
		// initTime must run before the first load so that sdate and edate are set when the request
		// is built.
		initTime();
		loadGongGaoInfos();
		hasDisplayNotify = true;
	}
	
	private void displayNotify() {
		ll_shequ_notify.setVisibility(View.VISIBLE);
		ll_wuguan_online.setVisibility(View.GONE);
	}
   private void loadGongGaoInfos() {
		// Only a null comid is rejected; an empty string from preferences is still sent to the
		// server.
		if (comid == null) {
			UIUtils.showToast(getActivity(), "comid不能为空");
		} else {
			dialog.show();
			BaseRequest brequest;
			if (sp.getBoolean("isPlogin", false)) {// 业主用户
				// The query carries the category type, the three-year date window, the page index
				// start and the page size per_num, which is 20.
				brequest = ScProtocol.PQueryProclamationByComm(comid,type, "", sdate, edate, start, per_num,new BaseCallback<String>() {
					
					@Override
					public void onResponse(Object response) {
						 initData(response);
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						// Undoes the page increment made by onLoadMore so the next pull retries
						// the same page: start goes from 2 to 3 on load more, and a failure brings
						// it back to 2. Page 0 is never decremented.
						if (start > 0) start--;
						xListView.stopRefresh();
						xListView.stopLoadMore();
	       				VolleyErrorUtiles.toastError(getActivity(), error);
					}
				});
			} else {
				brequest = ScProtocol.QueryProclamationByComm(comid,type, "", sdate, edate, start, per_num, new BaseCallback<String>() {
					
					@Override
					public void onResponse(Object response) {
						initData(response);
					}
					
					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						if (start > 0) start--;
						xListView.stopRefresh();
						xListView.stopLoadMore();
	       				VolleyErrorUtiles.toastError(getActivity(), error);
					}
				});
			}
			ApplicationController.getInstance().addToRequestQueue(brequest);
		}
	}
   
   /**
    * Shared by both notice queries. An info of "0" means no rows. An empty info sends no message,
    * so the list is not updated, and stops the loading indicators as parse errors do.
    */
   private void  initData(Object response) {
	   String json=(String) response;
		dialog.dismiss();
		System.out.println("QueryProclamationByComm------->result:" + json);
		// 解析
		try {
			// 判断是否有更多数据
			String info = NetInfo.parseInfoWhenFlush(getActivity(), json);
			if (!TextUtils.isEmpty(info)) {
				if ("0".equals(info)) {
					handler.sendEmptyMessage(NO_DATA);
				} else {
					// Rows are appended to the list, and per_size records this page's row count
					// for isLoadAll.
					List<GongGaoInfo> tempList = JSON.parseArray(info,GongGaoInfo.class);
					per_size = tempList.size();
					gonggaoList.addAll(tempList);
					handler.sendEmptyMessage(OK);
				}
			} else {
				xListView.stopRefresh();
				xListView.stopLoadMore();
			}
		} catch (Exception e) {
			e.printStackTrace();
			xListView.stopRefresh();
			xListView.stopLoadMore();
		}
	}

	//初始化时间
	private void initTime() {
		Date dt = new Date();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// 截止日期为现在时间
		edate = df.format(dt);
		// 开始日期为三年前
		Calendar cal = Calendar.getInstance();
		// The window ends now and starts three years earlier, both formatted as yyyy-MM-dd
		// HH:mm:ss; onRefresh recomputes it so newly published notices fall inside.
		cal.add(Calendar.YEAR, -3); // 根据年份
		long date = cal.getTimeInMillis();
		sdate = df.format(new Date(date));
	}

	/** 显示无公告提示 */
	private void showNullHiny() {
		tv_hint_null.setVisibility(View.VISIBLE);
		xListView.setVisibility(View.GONE);
	}
	
	/** 显示公告数据 */
	private void showList() {
		// Only the first page swaps the empty hint for the list; on later pages the list is
		// already visible.
		if (start == 0) {
			tv_hint_null.setVisibility(View.GONE);
			xListView.setVisibility(View.VISIBLE);
		}
	}
	
	/** 是否有加载了所有公告 */
	private void isLoadAll() {
		// A short page marks the end: with per_num 20, a page of 13 rows sets isHaveMore false,
		// while exactly 20 rows keeps it true, so a total that is a multiple of 20 costs one more
		// request that returns "0".
		if (per_size < per_num) {
			xListView.setTextWhenFinished();
			isHaveMore = false;
		} else {
			xListView.setTextWhenStart();
			isHaveMore = true;
		}
	}
	
	/** 没数据时重置xListview */
	private void loadMoreWhenNodata() {
		xListView.stopLoadMore();
		xListView.setTextWhenFinished();
		isHaveMore = false;
	}
	/** xListView支持 */
	@Override
	public void onRefresh() {
		// 初始化数据
		gonggaoList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		start = 0;
		initTime();
		isHaveMore = true;
		loadGongGaoInfos();
	}
	
	/** xListView支持 */
	@Override
	public void onLoadMore() {
		if (isHaveMore) {
			// start advances by one page per load; the server is asked for page start with per_num
			// rows.
			start++;
			loadGongGaoInfos();
		} else {
			xListView.stopLoadMore();
			xListView.setTextWhenFinished();
			isHaveMore = false;
			DialogUtils.showSmile(getActivity(), tipsToast, "已显示所有数据");
		}
	}
	/** 获取数据方式 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// One listener serves both radio groups. Ids from the category group set type and reload
		// from page zero; ids from the title group switch panels.
		if (checkedId == rb_all.getId()) {
			type = 0;
			onRefresh();
		} else if (checkedId == rb_xiaoqunotice.getId()) {
			type = 1;
			onRefresh();
		} else if (checkedId == rb_xiaoquactivity.getId()) {
			type = 2;
			onRefresh();
		} else if (checkedId == rb_zhuodaconsult.getId()) {
			type = 3;
			onRefresh();
		} else if (checkedId == rb_notify.getId()) {
			// Saving the tab in the static AppConfig.quanIndex lets onCreateView restore it when
			// the view is rebuilt.
			AppConfig.quanIndex=0;
			System.out.println("AppConfig.quanIndex---"+AppConfig.quanIndex);
			if (hasDisplayNotify) {
				displayNotify();// 显示
			} else {
				initNotify(view);// 初始化
			}
		} else if (checkedId == rb_online.getId()) {
			AppConfig.quanIndex=1;
			System.out.println("AppConfig.quanIndex---"+AppConfig.quanIndex);
			if (hasDisplayOnline) {
				displayOnline();// 显示
			} else {
				initOnline(view);// 初始化
			}
			
		}
	}
	
	//---------------------------------------adapter---------------------------------------------------
	
	private class MyAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return gonggaoList.size();
		}

		@Override
		public Object getItem(int position) {
			return gonggaoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the item click handler works from the position instead.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through ViewHolder tags, so each bind must reset the image, title
			// and date.
			GongGaoInfo entity = gonggaoList.get(position);
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.ms_friend_item, parent,
						false);
				holder.title = (TextView) convertView.findViewById(R.id.noticetitle);
				holder.tv_time=(TextView) convertView.findViewById(R.id.tv_time);
				holder.picture=(ImageView) convertView.findViewById(R.id.addimage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Uses the disk-only cache options built in BaseFragment.
			ImageLoader.getInstance().displayImage(entity.getPicture(), holder.picture,options);
			holder.title.setText(entity.getTitle());
			holder.tv_time.setText(entity.getPublishdate()+"");
			return convertView;
		}

		class ViewHolder {
			TextView title;
			TextView tv_time;
			ImageView picture;
		}

	}

	
	/**
	 * Created without a Looper argument, so messages run on the thread that constructs the
	 * fragment, where the views can be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case OK:
				showList();
				// The first page installs a new adapter; later pages only notify, since their rows
				// were appended to gonggaoList.
				if (start == 0) {
					adapter = new MyAdapter();
					xListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				isLoadAll();
				xListView.stopRefresh();
				xListView.setRefreshTime("刚刚");
				xListView.stopLoadMore();
				break;
			case NO_DATA:
				// An empty first page shows the no-notice hint; an empty later page only ends
				// paging.
				if (start == 0) {// 无数据
					showNullHiny();
				} else {
					loadMoreWhenNodata();
				}
				break;
			}
		};
	};
	
	
//-------------物管上线-------------------------------------------------------------------------------
	
	
	private ListView mListView_online;
	LayoutInflater mInflater,inflater;
	/**
	 * Backing list shared with callAdapter; mHandler and the receiver change it and then notify
	 * the adapter.
	 */
	Vector<ManagerObj>	managerList;
	ScParser sParser;
	SmsBroadCastReceiver smsBroadCastReceiver;
	
	/** The name is the partner's, bare or as its SIP account (name plus the server suffix). */
	private static boolean isPartner(String name, String username) {
		return name != null && (name.equals(username) || name.startsWith(username + Globals.NAMESUFFIX()));
	}

	private CallAdapter callAdapter;
	/**
	 * Latest parsed contact list, written by the request callbacks and read by mHandler.
	 */
	ArrayList<ManagerObj> mangerobjs;
	Handler mHandler =new Handler(){
		 @Override  
		  public void handleMessage(android.os.Message msg) {  
		   // Only what 1 is acted on; the -2 posted for failed or unparsable queries falls
		   // through.
		   if(msg.what>=0){
		    if(msg.what==1){
		     // When contacts are already listed, a fetched contact is added only if its username
		     // does not start with an existing username: with "abc" listed, both "abc" and "abc2"
		     // are skipped.
		     if(managerList.size()>0){
		    	 if(mangerobjs!=null){
			    	 ArrayList<ManagerObj> tempobjs= new ArrayList<ManagerObj>();
			    	 for (int i = 0; i < mangerobjs.size(); i++) {
			    		 boolean has =false;
			    		 ManagerObj temobj = mangerobjs.get(i);
			    		 for (int j = 0; j < managerList.size(); j++) {
			    			 if(temobj.username.startsWith(managerList.get(j).username)){
			    				 has=true;
			    			 }
			    		 }
			    		 if(!has){
			    			 tempobjs.add(temobj);
			    		 }
			    	 }
			    	 if(tempobjs.size()>0){
			    		 managerList.addAll(tempobjs);
			    		 callAdapter.notifyDataSetChanged();
			    	 }
		    	 }
		     }else{
		      
		    	 if(mangerobjs!=null){
		    		 if(mangerobjs.size()>0){
		    			 managerList.addAll(mangerobjs);
		    		 }
		    	 }
		      // The adapter is notified even when nothing was added.
		      callAdapter.notifyDataSetChanged();
		     }
		     //根据未读消息，设置最新消息内容
		     if(managerList.size()>0&&ApplicationController.getInstance().getTempMsgs().size()>0){
		    	 // Previews are taken from a copy of the application's pending messages, so
		    	 // changes to that collection during the loop do not affect this pass.
		    	 ArrayList<ChatMsgEntity> tempsArrayList = new ArrayList<ChatMsgEntity>(ApplicationController.getInstance().getTempMsgs());
		    	 try {
		    		 for (int i = 0; i < managerList.size(); i++) {
		    			 ManagerObj temobj=managerList.get(i);
		    			 for (int j = 0; j < tempsArrayList.size(); j++) {
		    				 ChatMsgEntity msgEntity=tempsArrayList.get(j);
		    				 // Messages match the partner's name in either direction. A later
		    				 // matching message overwrites an earlier one, so the last one in the
		    				 // list wins.
		    				 if(isPartner(msgEntity.messageFrom, temobj.username)||isPartner(msgEntity.messageTo, temobj.username)){
		    					 // Content types other than plain, sound and picture leave the
		    					 // previous preview unchanged.
		    					 if(msgEntity.contentType.equals("plain")){
		    						 temobj.msg=msgEntity.message;
		    					 }else if(msgEntity.contentType.equals("sound")){
		    						 temobj.msg="语音";
		    					 }else if(msgEntity.contentType.equals("picture")){
		    						 temobj.msg="图片";
		    					 }
		    				 }
		    			 }
		    		 }
		    	 } catch (Exception e) {
		    		 e.printStackTrace();
		    	 }
		    	 
		     }
		     
		    }
		   }
		  }
	};
	
	public class SmsBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast carries a String[] extra "msg": the sender name at index 0 and a JSON
			// body at index 1 with time, type, duration and either text or url.
			String[] array = (String[]) intent.getExtras().get("msg");
			String sendname = array[0];
			String sendtext = array[1];
			try {
				JSONObject jo = new JSONObject(sendtext);
				ChatMsgEntity msgEntity = new ChatMsgEntity();
				msgEntity.messageFrom = sendname;
				msgEntity.messageTo = AppConfig.username;
				msgEntity.date = jo.optString("time");
				msgEntity.isComMeg = false;
				msgEntity.contentType = jo.optString("type");
				msgEntity.duration = jo.optString("duration");
				if (msgEntity.contentType.equals("plain")) {
					msgEntity.message = jo.optString("text");
				} else {
					// For non-plain messages the url is stored as the message text.
					msgEntity.message = jo.optString("url");
				}
				// 此处判断sendname,如果在好友列表中则刷新列表
				if (managerList != null) {
					boolean hasnew = false;
					for (int i = 0; i < managerList.size(); i++) {
						ManagerObj obj = managerList.get(i);
						// Only the entry whose account sent the message is flagged.
						if (isPartner(sendname, obj.username)) {
							obj.hasnew = true;
							if (msgEntity.contentType.equals("plain")) {
								obj.msg = msgEntity.message;
							} else if (msgEntity.contentType.equals("sound")) {
								obj.msg = "语音";
							} else if (msgEntity.contentType.equals("picture")) {
								obj.msg = "图片";
							}
							hasnew = true;
						}
					}
					if (hasnew) {
						// Re-sorting uses the natural ordering of ManagerObj, so flagged contacts
						// may change position; the list is only sorted and the adapter only
						// notified when some entry matched.
						Collections.sort(managerList);
						callAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}
}
