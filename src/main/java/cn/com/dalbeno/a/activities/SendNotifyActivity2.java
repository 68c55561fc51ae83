/*
 * Shows two switchable panels: a paged notice list and a list of chat contacts with their latest
 * message preview. Notice pages come from one of two protocol queries, chosen by the stored
 * "isPlogin" flag, and cover the last three months plus one day. Each network callback posts a
 * Message to the single mHandler built in initData, which merges results into NoticeObjs or list
 * on the UI thread and updates the footer state. A broadcast receiver marks contacts that get new
 * messages, and onResume clears those marks for the contact that was last opened.
 */
package cn.com.dalbeno.a.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.a.utils.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.Friend;
import cn.com.dalbeno.smartcloud.FriendAdapter;
import cn.com.dalbeno.smartcloud.NoticeDetail;
import cn.com.dalbeno.smartcloud.PulltorefreshListView;
import cn.com.dalbeno.smartcloud.core.AppConfig;
import cn.com.dalbeno.smartcloud.core.ManagerObj;
import cn.com.dalbeno.smartcloud.core.NoticeObj;
import cn.com.dalbeno.smartcloud.core.ScParser;
import cn.com.dalbeno.smartcloud.core.ScProtocol;
import cn.com.dalbeno.smartcloud.core.im.chat.CallAdapter;
import cn.com.dalbeno.smartcloud.core.im.chat.ChatActivity;
import cn.com.dalbeno.smartcloud.core.im.chat.ChatMsgEntity;

import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import cn.com.dalbeno.smartcloud.R;
import com.dalbeno.luoping.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNotifyActivity2 extends BaseActivity implements RadioGroup.OnCheckedChangeListener,PulltorefreshListView.IReflashListener{
	 private ListView imlistView;
	int count;
	  private RadioButton noticerb,imrb;
	  private RadioButton wuyeservice,wuyeactivity,rb_all;
	  String comid,userid;
      ScParser sParser;
      LinearLayout imll,noticell;
      private RadioGroup titlerg;
      private RadioGroup group;
      public static Friend instance=null;
      ArrayList<NoticeObj> NoticeObjs=new ArrayList<>();
      FriendAdapter friendAdapter;
      LayoutInflater mInflater;
      LayoutInflater inflater;
      PulltorefreshListView listview;
      private View lvComment_footer;
      private TextView lvComment_foot_more;
  	  private ProgressBar lvComment_foot_progress;
  	  /**
  	   * Running count of notice items received across pages. It sets the next page index as
  	   * lvSumData/20, so it counts items before duplicates are removed.
  	   */
  	  private int lvSumData;
	  /**
	   * Footer state: 1 means more pages may exist, 2 means a page is loading, 3 means all pages
	   * are loaded, and 4 means the list is empty. A scroll to the bottom only starts a load in
	   * state 1.
	   */
	  private int curLvDataState;

	  /**
	   * Created in initData and shared by the notice and contact requests. It tells them apart by
	   * msg.what, and for notice pages by msg.arg1, which holds the action.
	   */
	  private Handler mHandler;
	  
	  private CallAdapter  callAdapter;
	  /**
	   * Contacts shown by callAdapter. Items are only added or re-sorted, and matching is by
	   * username prefix.
	   */
	  Vector<ManagerObj> list;
	  /**
	   * The latest parsed contact result. mHandler reads it on what==1 to merge new entries into
	   * list.
	   */
	  ArrayList<ManagerObj> mangerobjs;
	  SmsBroadCastReceiver smsBroadCastReceiver;
	  /**
	   * Category filter sent with each notice query: 0 for all, 1 for rb_all's service sibling, 2
	   * for the activity button. It is set in onCheckedChanged before the reload.
	   */
	  int uid=0;
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.ac_main_friend);
	        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        
	        // Both ids are read once here. Later queries use these cached values, so a change of
	        // account needs a new activity.
	        userid=sp.getString("userid", "");
	        comid=sp.getString("comid", "");
	        sParser=ScParser.getSparser();
			sParser.setContent(context);
  
	        imll=(LinearLayout)findViewById(cn.com.dalbeno.smartcloud.R.id.imll);
	        noticell=(LinearLayout)findViewById(cn.com.dalbeno.smartcloud.R.id.noticell);
	        titlerg=(RadioGroup)findViewById(cn.com.dalbeno.smartcloud.R.id.titlerg);
	        group = (RadioGroup)findViewById(cn.com.dalbeno.smartcloud.R.id.controlrg);
	        noticerb=(RadioButton)findViewById(cn.com.dalbeno.smartcloud.R.id.noticerb);
	        wuyeservice=(RadioButton)findViewById(cn.com.dalbeno.smartcloud.R.id.wuyeservice);
	        wuyeactivity=(RadioButton)findViewById(cn.com.dalbeno.smartcloud.R.id.wuyeactivity);
	        rb_all=(RadioButton)findViewById(cn.com.dalbeno.smartcloud.R.id.rb_all);
	        imrb=(RadioButton)findViewById(cn.com.dalbeno.smartcloud.R.id.imrb);
	        
	        lvComment_footer=inflater.inflate(cn.com.dalbeno.smartcloud.R.layout.listview_footer, null);
	      	lvComment_foot_more=(TextView)lvComment_footer.findViewById(cn.com.dalbeno.smartcloud.R.id.listview_foot_more);
	      	lvComment_foot_progress=(ProgressBar)lvComment_footer.findViewById(cn.com.dalbeno.smartcloud.R.id.listview_foot_progress);
	      	
	      	// The adapter holds NoticeObjs itself, so handler code changes that list in place and
	      	// then calls notifyDataSetChanged instead of swapping lists.
	      	friendAdapter=new FriendAdapter(context,NoticeObjs);
	        listview=(PulltorefreshListView)findViewById(cn.com.dalbeno.smartcloud.R.id.listview5);
	        
	        // The footer is added before setAdapter. The scroll listener finds it by position to
	        // tell when the user has reached the bottom.
	        listview.addFooterView(lvComment_footer);
			listview.setAdapter(friendAdapter);
			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					listview.onScrollStateChanged(view, scrollState);
					//数据为空--不用继续下面代码了
					if(NoticeObjs.size()==0){
						return ;
					}
					//判断是否滚动到底部
					boolean scrollEnd = false;
					try {
						// getPositionForView can throw if the footer is not attached, so that case
						// counts as not at the bottom.
						if (view.getPositionForView(lvComment_footer) == view.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					
					
					
					int lvDataState=curLvDataState;
					if(scrollEnd && lvDataState==1){
						//设置状态
						lvDataState=2;
						curLvDataState=lvDataState;
						listview.setTag(lvDataState);
						lvComment_foot_more.setText(cn.com.dalbeno.smartcloud.R.string.load_ing);
						lvComment_foot_progress.setVisibility(View.VISIBLE);
						
						// Pages hold 20 items. Example: after a first page of 20, lvSumData is 20,
						// so the next page index is 1. After another full page it is 40, giving
						// index 2.
						int pageIndex=lvSumData/20;
						loadNoticeObjs(pageIndex, mHandler, 3);
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			 });
	        
	        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        	
			      public void onItemClick(AdapterView<?> parent, View view, int position,
			    		  long id) {
			    	  // Position 0 is never a notice, so data index position-1 is used. This
			    	  // assumes exactly one row sits ahead of the notices. Clicks on the footer
			    	  // are ignored.
			    	  if(position!=0&&view!=lvComment_footer){
			    	   // The selected notice goes to the application singleton rather than the
			    	   // Intent, so NoticeDetail must read it from there.
			    	   ApplicationController.getInstance().noticeObj=NoticeObjs.get(position-1);
				      	Intent intent=new Intent();
				      	intent.setClass(context, NoticeDetail.class);
				      	context.startActivity(intent);
				      }
			    } 
			});
	        // Pull-to-refresh calls back into onReflash on this activity.
	        listview.setInterface(this);

	        // Both radio groups share onCheckedChanged. The title group switches panels, and the
	        // control group picks the notice category.
	        titlerg.setOnCheckedChangeListener(this);
	        group.setOnCheckedChangeListener(this);
	        
	        
	        list = new Vector<ManagerObj>();
			imlistView = (ListView) findViewById(cn.com.dalbeno.smartcloud.R.id.mListView);
			
			// Contact rows read from the same Vector that mHandler and the receiver change, so
			// every change must be followed by notifyDataSetChanged.
			callAdapter = new CallAdapter(context,mInflater,list);
			imlistView.setAdapter(callAdapter);
			imlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ManagerObj ManagerObj=list.get(position);
					// The chosen contact is kept on the singleton. onResume later uses it to clear
					// that contact's hasnew flag.
					ApplicationController.getInstance().managerObj=ManagerObj;
					Intent intent=new Intent(context,ChatActivity.class);
					context.startActivity(intent);
				}
			});
	        			listview.setOnScrollListener(new AbsListView.OnScrollListener() {
				
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					listview.onScrollStateChanged(view, scrollState);
					//数据为空--不用继续下面代码了
					if(NoticeObjs.size()==0){
						return ;
					}
					//判断是否滚动到底部
					boolean scrollEnd = false;
					try {
						if (view.getPositionForView(lvComment_footer) == view.getLastVisiblePosition())
							scrollEnd = true;
					} catch (Exception e) {
						scrollEnd = false;
					}
					
					
					
					int lvDataState=curLvDataState;
					if(scrollEnd && lvDataState==1){
						//设置状态
						lvDataState=2;
						curLvDataState=lvDataState;
						listview.setTag(lvDataState);
						lvComment_foot_more.setText(cn.com.dalbeno.smartcloud.R.string.load_ing);
						lvComment_foot_progress.setVisibility(View.VISIBLE);
						
						int pageIndex=lvSumData/20;
						loadNoticeObjs(pageIndex, mHandler, 3);
					}
				}
				
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
						int totalItemCount) {
					listview.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
				}
			 });
			
	        
	        // initData must run before any request. It creates mHandler, which every callback
	        // posts to, and it starts loading the first notice page.
	        initData();
	        smsBroadCastReceiver = new SmsBroadCastReceiver();
	        UiHelper.RegistBroadCast(context,
	                smsBroadCastReceiver, "cn.com.dalbeno.smartclound.SMS_RECEIVED");
	    }
	    @Override
	    public void onResume(){
	    	super.onResume();
	    	
	    	// The label depends on the login type, which also picks which contact query
	    	// getManagerList sends.
	    	if(sp.getBoolean("isPlogin", false)){
	    		imrb.setText("业主在线");
	    	}else{
	    		imrb.setText("物管在线");
	    	}
	    	// AppConfig.quanIndex restores the panel that was chosen last. Checking a different
	    	// button fires onCheckedChanged, which switches the visible panel.
	    	if(AppConfig.quanIndex==0){
	    		((RadioButton)titlerg.findViewById(cn.com.dalbeno.smartcloud.R.id.noticerb)).setChecked(true);
	    	}else{
	    		((RadioButton)titlerg.findViewById(cn.com.dalbeno.smartcloud.R.id.imrb)).setChecked(true);
	    		if(list!=null){
	    			for(int i=0;i<list.size();i++){
						ManagerObj obj=list.get(i);
						// The contact opened in ChatActivity is treated as read. It is matched by
						// prefix, so a stored name that extends the list entry's name also
						// matches.
						if(ApplicationController.getInstance().managerObj!=null&&
								ApplicationController.getInstance().managerObj.username.startsWith(obj.username)){
							obj.hasnew=false;
							callAdapter.notifyDataSetChanged();
						}
					}
				 try {
					 if(list.size()>0&&ApplicationController.getInstance().getTempMsgs().size()>0){
						
						 // A copy of the pending messages is taken so the loops run over a
						 // snapshot. Later messages overwrite earlier ones, so the preview shows
						 // the last match in list order.
						 ArrayList<ChatMsgEntity> tempsArrayList=new ArrayList<>(ApplicationController.getInstance().getTempMsgs());
						
						
						for(int i=0;i<list.size();i++){
							ManagerObj temobj=list.get(i);
						for(int j=0;j<tempsArrayList.size();j++){
							ChatMsgEntity msgEntity=tempsArrayList.get(j);
							if(msgEntity.messageFrom.startsWith(temobj.username)||
									msgEntity.messageTo.startsWith(temobj.username)){
								// Only plain text is shown as-is. Sound and picture messages get
								// fixed labels, and any other type leaves the preview unchanged.
								if(msgEntity.contentType.equals("plain"))
									temobj.msg=msgEntity.message;
								else if(msgEntity.contentType.equals("sound"))
									temobj.msg="语音";
								else if(msgEntity.contentType.equals("picture"))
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
	    
		@Override
		public void onDestroy() {
			super.onDestroy();
			if (smsBroadCastReceiver != null) {
				// This removes the receiver registered at the end of onCreate. Setting the field
				// to null stops a second unregister if onDestroy runs again.
				context.unregisterReceiver(smsBroadCastReceiver);
				smsBroadCastReceiver = null;
			}
		}private void toNoticeView(){
			noticell.setVisibility(View.VISIBLE);
			imll.setVisibility(View.GONE);
		}
			
			private void getManagerList(){
				// Without a user id no contact query is sent, and the progress dialog is never
				// shown.
				if(userid==null)
					return;
				dialog.show();
				BaseRequest brequest=null;
				// The login flag chooses between the owner-side and manager-side contact queries.
				// Both report to mHandler the same way.
				if(sp.getBoolean("isPlogin", false)){
					brequest=ScProtocol.QueryProprietorUserByUser(userid, new BaseCallback<String>() {
	
						@Override
						public void onResponse(Object response) {
							String result=(String) response;
							System.out.println("QueryProprietorUserByUser------->result:"+result);
							dialog.dismiss();
							// A null parse result counts like a network error and sends what -2.
							// The handler does nothing for that code except its empty check and
							// hiding the progress bar.
							mangerobjs=sParser.QueryProprietorUserByUser(result);
							if(mangerobjs!=null){
								Message msg=new Message();
								Bundle tembundle=new Bundle();
								
								msg.what=1;
								mHandler.sendMessage(msg);	
							}else{
								Message msg=new Message();
								Bundle tembundle=new Bundle();
								
								msg.what=-2;
								mHandler.sendMessage(msg);	
							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
							Message msg=new Message();
							Bundle tembundle=new Bundle();
							
							msg.what=-2;
							mHandler.sendMessage(msg);
						}
					});
				}
				else
				{
				 brequest=ScProtocol.QueryManagerByUser(userid, comid, -1, new BaseCallback<String>() {

					@Override
					public void onResponse(Object response) {
						String result=(String) response;
						System.out.println("QueryManagerByUser------->result:"+result);
						dialog.dismiss();
						mangerobjs=sParser.QueryManagerByUser(result);
						if(mangerobjs!=null){
							Message msg=new Message();
							Bundle tembundle=new Bundle();
							
							msg.what=1;
							mHandler.sendMessage(msg);	
						}else{
							Message msg=new Message();
							Bundle tembundle=new Bundle();
							
							msg.what=-2;
							mHandler.sendMessage(msg);	
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						dialog.dismiss();
						Message msg=new Message();
						Bundle tembundle=new Bundle();
						
						msg.what=-2;
						mHandler.sendMessage(msg);
					}
				});
				}
				// The request is queued only after one of the two branches has built it.
				ApplicationController.getInstance().addToRequestQueue(brequest);
			}
			private void toIMView(){
			noticell.setVisibility(View.GONE);
			imll.setVisibility(View.VISIBLE);
			// Each switch to the chat panel fetches contacts again. mHandler adds only those whose
			// username has no prefix match in list, so repeat fetches do not add duplicates.
			getManagerList();
			callAdapter.notifyDataSetChanged();
		}
		private void initData(){
			
			
			mHandler=new Handler(){
				@Override
				public void handleMessage(Message msg) {
					// Codes 0, 1 and 2 are results, -1 is a notice-request error, and -2 is a
					// contact error. objs starts empty, so for what 0 or 1 the switch below has
					// nothing to add.
					if(msg.what>=0){
					ArrayList<NoticeObj> objs= new ArrayList<>();
					if(msg.what==1){
						if(list.size()>0){
							if(mangerobjs!=null){
								ArrayList<ManagerObj> tempobjs=new ArrayList<>();
								for(int i=0;i<mangerobjs.size();i++){
									boolean has=false;

									ManagerObj temobj=mangerobjs.get(i);
									for(int j=0;j<list.size();j++){
										// An entry counts as present when its username starts with
										// a listed username. Only entries with no match are added,
										// all in one call.
										if(temobj.username.startsWith(list.get(j).username))
											has=true;
									}
									if(!has){
										tempobjs.add(temobj);
									}
								}
								if (tempobjs.size()>0){
									list.addAll(tempobjs);
									callAdapter.notifyDataSetChanged();
								}
							}
						}else{
							// On the first fill every parsed contact is added, with no duplicate
							// check.
							if(mangerobjs!=null&&mangerobjs.size()>0)
								list.addAll(mangerobjs);
							callAdapter.notifyDataSetChanged();
						}
						
						// After a merge, previews come from pending messages in the same way as in
						// onResume, so new rows show their latest text.
						if(list.size()>0&&ApplicationController.getInstance().getTempMsgs().size()>0){
							
							ArrayList<ChatMsgEntity> tempsArrayList=new ArrayList<>(ApplicationController.getInstance().getTempMsgs());
							
						 try {
							 for(int i=0;i<list.size();i++){
									ManagerObj temobj=list.get(i);
									for(int j=0;j<tempsArrayList.size();j++){
									ChatMsgEntity msgEntity=tempsArrayList.get(j);
									if(msgEntity.messageFrom.startsWith(temobj.username)||
											msgEntity.messageTo.startsWith(temobj.username)){
										if(msgEntity.contentType.equals("plain"))
											temobj.msg=msgEntity.message;
										else if(msgEntity.contentType.equals("sound"))
											temobj.msg="语音";
										else if(msgEntity.contentType.equals("picture"))
											temobj.msg="图片";
									 }
								 }
								}
						} catch (Exception e) {
							e.printStackTrace();
						}
						}
						
					}else if(msg.what==2){
						try {
							// A failed cast is caught, and a null payload becomes an empty list,
							// so the code below never sees null.
							objs=(ArrayList<NoticeObj>)msg.obj;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (objs==null){objs=new ArrayList<>();}
						
					}

			      // arg1 carries the action from loadNoticeObjs. Actions 1 (first load) and 2
			      // (refresh) replace the list. Action 3 (next page) appends. Contact results
			      // leave arg1 at 0 and fall through.
			      switch (msg.arg1){
			      case 1:
			      case 2:
			          // A replace resets the running count to this page's size, so paging starts
			          // again from index 1 after a full page.
			          lvSumData=objs.size();

			          NoticeObjs.clear();
			          if (objs.size()>0){
			        	  NoticeObjs.addAll(objs);
			          }
			          break;
			      case 3:
			    	  lvSumData+=objs.size();
			  		if (NoticeObjs.size()>0){
							for(NoticeObj i:objs){
								boolean b= false;
								for(NoticeObj j:NoticeObjs){
									// Appended items whose procid already appears in NoticeObjs
									// are dropped, though they still count toward lvSumData.
									if(i.procid==j.procid){
										b=true;
										break;
									}
								}
								if(!b){
									NoticeObjs.add(i);
								}
							}
							
					}else{NoticeObjs.addAll(objs);}
			      }
			      
			      
			      // A page with fewer than 20 items means the end was reached, so state 3 stops
			      // further scroll loads. Example: a page of 7 sets state 3 and the "load full"
			      // text. A page of exactly 20 sets state 1 so the next scroll loads more.
			      if(msg.what!=1&&objs.size()<20){
					//本页不足20条，说明数据全部加载完毕
					curLvDataState=3;
					//表示数据全部加载完毕
					friendAdapter.notifyDataSetChanged();
					lvComment_foot_more.setText(cn.com.dalbeno.smartcloud.R.string.load_full);
					
				}else if(objs.size()==20){
					//本页满20条，后面还有数据
					curLvDataState=1;
					//表示数据未加载完毕 "加载更多"
					friendAdapter.notifyDataSetChanged();
					lvComment_foot_more.setText(cn.com.dalbeno.smartcloud.R.string.load_more);
				}
				
					}else if(msg.what==-1){
		            	  // On a request error the footer returns to state 1, so the next scroll
		            	  // to the bottom tries the same page again.
		            	  curLvDataState=1;
		                  lvComment_foot_more.setText(cn.com.dalbeno.smartcloud.R.string.load_more);
		              }
					
					
					// This runs for every message code, so an empty notice list always ends in
					// state 4 with the empty text, even after a contact result.
					if (NoticeObjs.size()==0){
				          curLvDataState=4;
				          lvComment_foot_more.setText(cn.com.dalbeno.smartcloud.R.string.load_empty);
				      }
			    	  // The footer spinner is hidden after any message. The progress dialog is
			    	  // dismissed in the callbacks.
			    	  lvComment_foot_progress.setVisibility(View.GONE);
				}
			};


			loadNoticeObjs(0, mHandler, 1);
		}
        /**
         * pageindex is zero-based with 20 items per page. The handler gets the action back in arg1
         * to decide between replacing and appending.
         */
        private void loadNoticeObjs(final int pageindex,final Handler handler,final int action){
        	
        	
      		// comid comes from preferences with a default of "", so this check only stops a null
      		// id.
      		if(comid==null){
      			UIUtils.showToast(context,"comid不能为空");
      			return;
      		}
      		dialog.show();
  	    	Date dt=new Date();
  	    	SimpleDateFormat df= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  	    	String edat=df.format(dt);
  	    	Calendar cal=Calendar.getInstance();
  	    	// The range runs from one day and three months before now up to now. Both ends use the
  	    	// same second-precision format.
  	    	cal.add(Calendar.DATE, -1);
  	    	int TotalMonth=-3;
  	    	cal.add(Calendar.MONTH, TotalMonth);
  	    	long date=cal.getTimeInMillis();
  	    	String sdate=df.format(new Date(date));
  	    	BaseRequest brequest=null;
  	    	if(sp.getBoolean("isPlogin", false)){
  	    		brequest=ScProtocol.PQueryProclamationByComm(comid,uid,"",sdate,edat,pageindex,20, new BaseCallback<String>() {

  		    		@Override
  		    		public void onResponse(Object response) {
  		    			String result=(String) response;
  		    			System.out.println("PQueryProclamationByComm------->result:"+result);
  		    			dialog.dismiss();
  		    		ArrayList<NoticeObj> objs=sParser.PQueryProclamationByComm(result);
  		    		// A parsed list is sent as what 2. A null parse sends what 0 with an empty
  		    		// list, which the handler treats as an empty page, so a replace action clears
  		    		// the list.
  		    		if(objs!=null){
  		    			Message msg=new Message();
  		    			
  		    			msg.what=2;
  		    			msg.obj=objs;
  		    			msg.arg1=action;
  		    			handler.sendMessage(msg);	
  		    		}else{
  		    			ArrayList<NoticeObj> NoticeObjs=new ArrayList<>();
  		    			Message msg=new Message();
  		    			
  		    			msg.what=0;
  		    			msg.obj=NoticeObjs;
  		    			msg.arg1=action;
  		    			handler.sendMessage(msg);	
  		    		}
  		    		}
  		    				
  		    		// This branch shows a toast and, like the other endpoint, sends what -1.
  		    		@Override
  		    		public void onErrorResponse(
  		    				VolleyError error) {
  		    			dialog.dismiss();
	  	    			VolleyErrorUtiles.toastError(context, error);
	  	    			Message msg=new Message();
	  	    			msg.what=-1;
	  	    			msg.obj=error;
	  	    			handler.sendMessage(msg);
  		    		}
  		    	});
  	    		
  	    	}else{
  	    	 // This branch takes the same arguments and sends the same message codes as the other
  	    	 // one. Only its error path skips the toast.
  	    	 brequest=ScProtocol.QueryProclamationByComm(comid,uid, "", sdate, edat, pageindex, 20, new BaseCallback<String>() {

  			@Override
  			public void onResponse(Object response) {
  				String result=(String) response;
  				dialog.dismiss();
  				System.out.println("QueryProclamationByComm------->result:"+result);
  				ArrayList<NoticeObj> objs=sParser.QueryProclamationByComm(result);
  				
  				if(objs!=null){
  					Message msg=new Message();
	    			
	    			msg.what=2;
	    			msg.obj=objs;
	    			msg.arg1=action;
	    			handler.sendMessage(msg);
  				}else{
  					ArrayList<NoticeObj> NoticeObjs=new ArrayList<>();
	    			Message msg=new Message();
	    			
	    			msg.what=0;
	    			msg.obj=NoticeObjs;
	    			msg.arg1=action;
	    			handler.sendMessage(msg);	
  				}
  			}
  					
  			@Override
  			public void onErrorResponse(
  					VolleyError error) {
  				dialog.dismiss();
  				Message msg=new Message();
	        	msg.what=-1;
	        	msg.obj=error;
	        	handler.sendMessage(msg);
  			}
  		});
  	    	}
  	        // Requests are queued without cancelling earlier ones. Overlapping loads each post
  	        // their own result to the handler.
  	        ApplicationController.getInstance().addToRequestQueue(brequest);
  		}
		@Override
		public void onReflash() {
			// This Handler is bound to the calling thread's looper. The pull-to-refresh and radio
			// callbacks run on the UI thread, so the reload is posted there.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					// Action 2 replaces the list with page 0. The refresh indicator is cleared at
					// once, before the response arrives, and the dialog shows progress instead.
					loadNoticeObjs(0, mHandler, 2);
					listview.reflashComplete();
				}
			},100);
		}
		@Override
		public void  onCheckedChanged(RadioGroup group,int checkedId){
			// The three filter buttons set uid and reload page 0. The two title buttons record the
			// panel in AppConfig.quanIndex so onResume can restore it.
			if(checkedId==rb_all.getId()){
				uid=0;
				onReflash();
			}else if(checkedId==wuyeservice.getId()){
				uid=1;
				onReflash();
			}else if(checkedId==wuyeactivity.getId()){
				uid=2;
				onReflash();
			}else if(checkedId==(noticerb.getId())){
				AppConfig.quanIndex=0;
				 toNoticeView();
			}else if(checkedId==(imrb.getId())){
				AppConfig.quanIndex=1;
				toIMView();
			}
		}
		 /**
		  * It handles the app's SMS_RECEIVED broadcast. The "msg" extra holds a String array: the
		  * sender name first, then a JSON payload with time, type, duration, and text or url.
		  */
		 public class SmsBroadCastReceiver extends BroadcastReceiver {

				@Override
				public void onReceive(Context context, Intent intent) {
					// A missing extra or an array shorter than two throws here, outside the
					// JSONException catch.
					String[] array = (String[]) intent.getExtras().get("msg");
					final String sendname = array[0];
					String sendtext = array[1];
					try {
						JSONObject jo = new JSONObject(sendtext);
						ChatMsgEntity msgEntity = new ChatMsgEntity();
						msgEntity.messageFrom = sendname;
						// The entity is built in full but is not stored. Only its type and message
						// go into the contact preview.
						msgEntity.messageTo = AppConfig.username;
						msgEntity.date = jo.optString("time");
						msgEntity.isComMeg = false;
						msgEntity.contentType = jo.optString("type");
						msgEntity.duration = jo.optString("duration");
						if (msgEntity.contentType.equals("plain"))
							msgEntity.message = jo.optString("text");
						else
							msgEntity.message = jo.optString("url");
						 // Every contact whose username prefixes the sender is flagged as new. The
						 // list is re-sorted by ManagerObj's natural order only when at least one
						 // matched.
						 if(list!=null){
			    			boolean hasnew=false;
						for(int i=0;i<list.size();i++){
							ManagerObj obj=list.get(i);
							if(sendname.startsWith(obj.username)){
								obj.hasnew=true;
								if(msgEntity.contentType.equals("plain"))
									obj.msg=msgEntity.message;
								else if(msgEntity.contentType.equals("sound"))
									obj.msg="语音";
								else if(msgEntity.contentType.equals("picture"))
									obj.msg="图片";
								hasnew=true;
							}
						}
						if(hasnew){
							Collections.sort(list);
							callAdapter.notifyDataSetChanged();
						}
			    		}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				 
			 }
	}
