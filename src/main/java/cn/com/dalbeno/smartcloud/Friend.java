/*
 * Shows two tabbed panels: a paged list of community notices, and a chat contact list of managers
 * or owners with the latest message preview for each. Network callbacks never touch the lists
 * directly. They post Messages to mHandler, built in initData, which merges the data into
 * NoticeObjs or list and drives the footer state held in curLvDataState and lvSumData. The
 * isPlogin preference picks which query is used for both notices and contacts. A broadcast
 * receiver registered in onCreateView updates contact previews as chat messages arrive and is
 * unregistered in onDestroy.
 */
package cn.com.dalbeno.smartcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.a.fragment.BaseFragment;
import cn.com.dalbeno.a.utils.UIUtils;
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
import com.dalbeno.luoping.util.UiHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class Friend extends BaseFragment implements RadioGroup.OnCheckedChangeListener,
		PulltorefreshListView.IReflashListener {

	/**
	 * Pull-to-refresh list of notices; the fragment implements its IReflashListener so a pull
	 * reaches onReflash.
	 */
	PulltorefreshListView listview;

	public static Friend instance;

	private View view;

	FriendAdapter friendAdapter;

	/**
	 * Notices backing friendAdapter; it is cleared and refilled on page 0 loads and extended on
	 * later pages.
	 */
	ArrayList<NoticeObj> NoticeObjs = new ArrayList<NoticeObj>();

	String userid;

	String comid;

	private Handler mHandler;

	private View lvComment_footer;

	private TextView lvComment_foot_more;

	private ProgressBar lvComment_foot_progress;

	/**
	 * Running count of notices received since the last page-0 load; dividing by the page size of
	 * 20 gives the next page index.
	 */
	private int lvSumData;

	/**
	 * Footer state read by the scroll listener and the handler: 1 means more can load, 2 loading,
	 * 3 all loaded, 4 empty; only state 1 lets a scroll start a new page load.
	 */
	private int curLvDataState;

	int count;

	SmsBroadCastReceiver smsBroadCastReceiver;

	private ListView imlistView;
	
	/**
	 * Contacts parsed from the most recent manager or owner query, read by mHandler when it
	 * receives what 1.
	 */
	ArrayList<ManagerObj> mangerobjs;

	private RadioGroup titlerg;

	private RadioGroup group;

	private RadioButton noticerb;

	private RadioButton imrb;

	LayoutInflater inflater;

	/**
	 * Contacts shown by callAdapter; entries are only ever appended or re-sorted, so chat previews
	 * and the new-message flags survive later queries.
	 */
	Vector<ManagerObj> list;

	private RadioButton wuyeservice;

	private RadioButton wuyeactivity;

	ScParser sParser;

	LinearLayout imll;

	LinearLayout noticell;

	int uid = 0;// =0:全部（默认） =1:物业服务 =2:物业活动

	private RadioButton rb_all;

	private CallAdapter callAdapter;

	LayoutInflater mInflater;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reads the user and community ids saved at login; both are sent with every query.
		view = inflater.inflate(R.layout.ac_main_friend, null);
		userid = sp.getString("userid", "");
		comid = sp.getString("comid", "");
		this.inflater = inflater;
		sParser = ScParser.getSparser();
		sParser.setContent(getActivity());
		imll = (LinearLayout) view.findViewById(R.id.imll);
		noticell = (LinearLayout) view.findViewById(R.id.noticell);
		titlerg = (RadioGroup) view.findViewById(R.id.titlerg);
		group = (RadioGroup) view.findViewById(R.id.controlrg);
		noticerb = (RadioButton) view.findViewById(R.id.noticerb);
		wuyeservice = (RadioButton) view.findViewById(R.id.wuyeservice);
		wuyeactivity = (RadioButton) view.findViewById(R.id.wuyeactivity);
		rb_all = (RadioButton) view.findViewById(R.id.rb_all);

		imrb = (RadioButton) view.findViewById(R.id.imrb);
		// 创建底部View，作用：加载更多时在底部显示
		lvComment_footer = inflater.inflate(R.layout.listview_footer, null);
		// 查找控件
		lvComment_foot_more = (TextView) lvComment_footer
				.findViewById(R.id.listview_foot_more);
		lvComment_foot_progress = (ProgressBar) lvComment_footer
				.findViewById(R.id.listview_foot_progress);

		// The footer is added before setAdapter so it appears below the notices and can be found
		// by getPositionForView.
		friendAdapter = new FriendAdapter(getActivity(), NoticeObjs);
		listview = (PulltorefreshListView) view.findViewById(R.id.listview5);
		// 添加底部View
		listview.addFooterView(lvComment_footer);
		listview.setAdapter(friendAdapter);

		// 设置监听器
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listview.onScrollStateChanged(view, scrollState);
				// With no notices there is nothing to page, so paging is skipped.
				if (NoticeObjs.size() == 0) {
					return;
				}
				// 是否滚动到底部
				boolean loadedAll = false;
				try {
					// The footer being the last visible position means the user has scrolled to
					// the end; getPositionForView can throw when the footer is not attached, which
					// leaves loadedAll false.
					if (view.getPositionForView(lvComment_footer) == view
							.getLastVisiblePosition()) {
						loadedAll = true;
					}
				} catch (Exception e) {
				}
				// 开始加载数据
				if (loadedAll && curLvDataState == 1) {
					curLvDataState = 2;
					listview.setTag(2);
					lvComment_foot_more.setText(R.string.load_ing);
					lvComment_foot_progress.setVisibility(View.VISIBLE);
					// Pages are counted from 0, so after two full pages lvSumData is 40 and page 2
					// is requested; action 3 tells the handler to append rather than replace.
					int pageIndex = lvSumData / 20;
					loadNoticeObjs(pageIndex, mHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Notices are offset by one in this list: position 0 is not a notice, so clicked
				// position n maps to NoticeObjs index n-1.
				if (position == 0 || view == lvComment_footer)
					return;
				// The chosen notice is handed over through the application singleton rather than
				// the Intent, and NoticeDetail picks it up there.
				ApplicationController.getInstance().noticeObj = NoticeObjs
						.get(position - 1);

				Intent intent = new Intent();
				intent.setClass(getActivity(), NoticeDetail.class);
				getActivity().startActivity(intent);
			}
		});
		listview.setInterface(this);

		titlerg.setOnCheckedChangeListener(this);

		group.setOnCheckedChangeListener(this);

		// ------im聊天记录显示---------//
		list = new Vector<ManagerObj>();

		// The chat list shares the list Vector with callAdapter, so changing list and calling
		// notifyDataSetChanged is enough to redraw it.
		imlistView = (ListView) view.findViewById(R.id.mListView);
		callAdapter = new CallAdapter(getActivity(), mInflater,
				list);
		imlistView.setAdapter(callAdapter);
		imlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				// The contact is handed to ChatActivity through the application singleton;
				// onResume later matches against it to clear its new-message flag.
				ManagerObj manager = list.get(position);
				ApplicationController.getInstance().managerObj = manager;

				Intent intent = new Intent(getActivity(), ChatActivity.class);
				getActivity().startActivity(intent);
			}
		});

		// setOnScrollListener keeps a single listener, so this one, installed after the click
		// listeners, is the one the list uses.
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listview.onScrollStateChanged(view, scrollState);
				if (NoticeObjs.size() == 0) {
					return;
				}
				// 是否滚动到底部
				boolean loadedAll = false;
				try {
					if (view.getPositionForView(lvComment_footer) == view
							.getLastVisiblePosition()) {
						loadedAll = true;
					}
				} catch (Exception e) {
				}
				// 开始加载数据
				if (loadedAll && curLvDataState == 1) {
					curLvDataState = 2;
					listview.setTag(2);
					lvComment_foot_more.setText(R.string.load_ing);
					lvComment_foot_progress.setVisibility(View.VISIBLE);
					int pageIndex = lvSumData / 20;
					loadNoticeObjs(pageIndex, mHandler, 3);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				listview.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});

		// initData must run before any load, because every load posts its result to mHandler,
		// which it creates.
		initData();
		

		// Registering only while the field is null keeps a single receiver per fragment instance
		// until onDestroy clears it.
		if (smsBroadCastReceiver == null) {
			smsBroadCastReceiver = new SmsBroadCastReceiver();
			UiHelper.RegistBroadCast(getActivity(), smsBroadCastReceiver,
					"cn.com.dalbeno.smartclound.SMS_RECEIVED");
		}
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		System.out.println("---------------------------smart onResume---------------");
		// The chat tab label depends on whether the session is an owner login.
		if (sp.getBoolean("isPlogin", false)) {
			imrb.setText("业主在线");
		} else {
			imrb.setText("物管在线");
		}
		// AppConfig.quanIndex remembers the last tab chosen; checking a button in titlerg goes
		// through onCheckedChanged whenever it changes the selection, which switches panels.
		if (AppConfig.quanIndex == 0) {
			RadioButton rButton = (RadioButton) titlerg
					.findViewById(R.id.noticerb);
			rButton.setChecked(true);
		} else {
			RadioButton rButton = (RadioButton) titlerg
					.findViewById(R.id.imrb);
			rButton.setChecked(true);
			if(list!=null){
				
				
				// Clears the new-message flag on any contact whose username is a prefix of the
				// contact last opened in chat, because that conversation has now been seen.
				for(int i=0;i<list.size();i++){
					ManagerObj obj = list.get(i);
					if(ApplicationController.getInstance().managerObj!=null&&ApplicationController.getInstance().managerObj.username.startsWith(obj.username)){
						obj.hasnew = false;
						callAdapter.notifyDataSetChanged();
					}
				}
				try {
					if(list.size()>0){
					   if(ApplicationController.getInstance().getTempMsgs().size()>0){
						   // Copies the cached messages so the scan works on a snapshot; for each
						   // contact, each matching message overwrites the preview, so the last
						   // match in the cache wins.
						   ArrayList<ChatMsgEntity> tempsArrayList = new ArrayList<ChatMsgEntity>(ApplicationController.getInstance().getTempMsgs());
						   for(int i=0;i<list.size();i++){
								ManagerObj temobj = list.get(i);
								for(int j=0;j<tempsArrayList.size();j++){
									ChatMsgEntity msgEntity = tempsArrayList.get(j);
									if(temobj.username!=null&&(msgEntity.messageFrom.startsWith(temobj.username)||msgEntity.messageTo.startsWith(temobj.username))){
										// Plain messages show their text, while sound and picture
										// messages show a fixed label.
										if(msgEntity.contentType.equals("plain")){
											temobj.msg = msgEntity.message;
										}else if(msgEntity.contentType.equals("sound")){
											temobj.msg = "语音";
										}else if(msgEntity.contentType.equals("picture")){
											temobj.msg = "图片";
										}
									} 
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
		// Unregistering and nulling the field pairs with the null check in onCreateView.
		if (smsBroadCastReceiver != null) {
			getActivity().unregisterReceiver(smsBroadCastReceiver);
			smsBroadCastReceiver = null;
		}
	}

	private void toNoticeView() {

		noticell.setVisibility(View.VISIBLE);
		imll.setVisibility(View.GONE);
	}

	/**
	 * Loads the chat contacts: owner logins query by user only, other logins also pass comid and
	 * -1. Both paths parse into mangerobjs and post what 1 on success or what -2 when parsing
	 * yields null or the request fails.
	 */
	private void getManagerList() {
		if (userid != null) {
			dialog.show();
			BaseRequest brequest;
			if (sp.getBoolean("isPlogin", false)) {
				brequest = ScProtocol.QueryProprietorUserByUser(userid,
						new BaseCallback<String>() {

							@Override
							public void onResponse(Object result) {
								String res = (String) result;
								System.out
										.println("QueryProprietorUserByUser------->result:"
												+ res);
								dialog.dismiss();
								mangerobjs = sParser
										.QueryProprietorUserByUser(res);
								if (mangerobjs != null) {
									Message msg = new Message();

									Bundle data = new Bundle();

									// Only what is used by the handler for this result; the
									// contacts travel in mangerobjs, not in msg.obj.
									msg.what = 1;

									mHandler.sendMessage(msg);
								} else {
									Message msg = new Message();

									Bundle data = new Bundle();

									msg.what = -2;

									mHandler.sendMessage(msg);
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.dismiss();
								Message msg = new Message();

								Bundle data = new Bundle();

								msg.what = -2;

								mHandler.sendMessage(msg);

							}

						});
			} else {
				brequest = ScProtocol.QueryManagerByUser(userid, comid, -1,
						new BaseCallback<String>() {

							@Override
							public void onResponse(Object result) {
								String res = (String) result;
								System.out
										.println("QueryManagerByUser------->result:"
												+ res);
								dialog.dismiss();
								mangerobjs = sParser
										.QueryManagerByUser(res);
								if (mangerobjs != null) {
									Message msg = new Message();

									Bundle data = new Bundle();

									msg.what = 1;

									mHandler.sendMessage(msg);
								} else {
									Message msg = new Message();

									Bundle data = new Bundle();

									msg.what = -2;

									mHandler.sendMessage(msg);
								}
							}

							@Override
							public void onErrorResponse(VolleyError error) {
								dialog.dismiss();
								Message msg = new Message();

								Bundle data = new Bundle();

								msg.what = -2;

								mHandler.sendMessage(msg);

							}

						});
			}
			// Nothing is sent until the request joins the shared queue; the callbacks then arrive
			// later, after this method has returned.
			ApplicationController.getInstance().addToRequestQueue(brequest);
		}

	}

	/**
	 * Switches to the chat panel and queries contacts again each time; the adapter is redrawn at
	 * once with what list already holds.
	 */
	private void toIMView() {

		noticell.setVisibility(View.GONE);
		imll.setVisibility(View.VISIBLE);
		getManagerList();
		callAdapter.notifyDataSetChanged();// 刷新用户消息模块
	}

	private void initData() {
		// Message codes: what 1 means contacts are ready, 2 means a notice page is in msg.obj, 0
		// means the notice reply could not be parsed, -1 a notice request failed, -2 a contact
		// request failed. arg1 carries the load action: 1 first load, 2 refresh, 3 next page.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// 1：物管/业主列表；2：公告数据
				if (msg.what >= 0) {
					// Defaults to an empty page, so what 0 clears the notices on a first load or
					// refresh and marks the list as fully loaded.
					ArrayList<NoticeObj> objs = new ArrayList<NoticeObj>();

					if (msg.what == 1) {

						// A fetched contact counts as already shown when its username starts with
						// any shown username; only unmatched contacts are appended, which keeps
						// flags and previews on existing entries.
						if (list.size() > 0) {
							if(mangerobjs!=null){
								ArrayList<ManagerObj> tempobjs = new ArrayList<ManagerObj>();
								for(int i=0;i<mangerobjs.size();i++){
									boolean has = false;
									ManagerObj temobj = mangerobjs.get(i);
									for(int j =0;j<list.size();j++){
										if(temobj.username.startsWith(list.get(j).username)){
											has =true;
										}
									}
									if(!has){
										tempobjs.add(temobj);
									}
								}
								if(tempobjs.size()>0){
									list.addAll(tempobjs);
									callAdapter.notifyDataSetChanged();
								}
							
							}
						} else {
							// On the first fill all parsed contacts are added as they come.
							if (mangerobjs != null&&mangerobjs.size()>0) {
								list.addAll(mangerobjs);
								
							}
							callAdapter.notifyDataSetChanged();
						}
						
						// Fills previews for the contacts from the cached chat messages, as
						// onResume also does.
						if (list.size() > 0) {
						   if(ApplicationController.getInstance().getTempMsgs().size()>0){
							   ArrayList<ChatMsgEntity> tempsArrayList = new ArrayList<ChatMsgEntity>(ApplicationController.getInstance().getTempMsgs());
							   try {
								   for(int i=0;i<list.size();i++){
										ManagerObj temobj = list.get(i);
										for(int j=0;j<tempsArrayList.size();j++){
											ChatMsgEntity msgEntity = tempsArrayList.get(j);
											if(msgEntity.messageFrom.startsWith(temobj.username)||msgEntity.messageTo.startsWith(temobj.username)){
												if(msgEntity.contentType.equals("plain")){
													temobj.msg = msgEntity.message;
												}else if(msgEntity.contentType.equals("sound")){
													temobj.msg = "语音";
												}else if(msgEntity.contentType.equals("picture")){
													temobj.msg = "图片";
												}
											}
										}
									}
							} catch (Exception e) {
								e.printStackTrace();
							}
							}
						}
					} else if (msg.what == 2) {

						try {
							// The notice list arrives in msg.obj, attached by the load callbacks.
							objs = (ArrayList<NoticeObj>) msg.obj;
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (objs == null) {
							objs = new ArrayList<NoticeObj>();
						}
					}

					// Contact messages leave arg1 at 0, so they match no case and never touch the
					// notices.
					switch (msg.arg1) {
					case 1:
					case 2:
						// A first load or refresh replaces the list, so the running count restarts
						// at this page's size.
						lvSumData = objs.size();
						NoticeObjs.clear();
						if (objs.size() > 0) {
							NoticeObjs.addAll(objs);
						}
						break;
					case 3:
						// Appended pages skip any notice whose procid is already shown. lvSumData
						// still counts every received row, so the next page index follows the
						// server's paging and not the number of rows shown.
						lvSumData += objs.size();
						if (NoticeObjs.size() > 0) {
							for (NoticeObj noticeObj1 : objs) {
								boolean b = false;
								for (NoticeObj noticeObj : NoticeObjs) {
									if (noticeObj1.procid == noticeObj.procid) {
										b = true;
										break;
									}
								}
								if (!b) {
									NoticeObjs.add(noticeObj1);
								}
							}
						} else {
							NoticeObjs.addAll(objs);
						}
						break;

					}
					// A short page means the server has no more rows: with 20 rows paging stays
					// open (state 1), and with 13 rows the footer shows fully loaded (state 3).
					if (msg.what != 1 && objs.size() < 20) {
						curLvDataState = 3;
						friendAdapter.notifyDataSetChanged();
						lvComment_foot_more.setText(R.string.load_full);
					} else if (msg.what != 1 && objs.size() == 20) {
						curLvDataState = 1;
						friendAdapter.notifyDataSetChanged();
						lvComment_foot_more.setText(R.string.load_more);
					}
				} else if (msg.what == -1) {
					// 加载出错，恢复为可加载更多
					curLvDataState = 1;
					lvComment_foot_more.setText(R.string.load_more);
				}
				// Applied after every message, including contact results and errors, so an empty
				// notice list always ends in state 4.
				if (NoticeObjs.size() == 0) {
					curLvDataState = 4;
					lvComment_foot_more.setText(R.string.load_empty);
				}
				// Any load that ends in a message to this handler hides the footer spinner.
				lvComment_foot_progress.setVisibility(View.GONE);
			}
		};
		loadNoticeObjs(0, mHandler, 1);

	}

	/**
	 * Queries one page of 20 notices for the current category uid and posts the result to the
	 * given handler with action as arg1. The query window runs from three months and one day
	 * before now up to now.
	 */
	private void loadNoticeObjs(int pageindex, Handler handler, int action) {
		if (comid == null) {
			UIUtils.showToast(getActivity(), "comid不能为空");
			return;
		}
		// The progress dialog is dismissed in each callback, whether it succeeds or fails.
		dialog.show();
		Date dt = new Date();// 取到当前时间和日期
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String edat = df.format(dt);// 将Date类转换成String

		String sdate = null;

		Calendar cal = Calendar.getInstance();

		// Subtracting a day and then three months from the current time gives the start of the
		// query window.
		cal.add(Calendar.DATE, -1);
		cal.add(Calendar.MONTH, -3);
		long date = cal.getTimeInMillis();
		sdate = df.format(new Date(date));

		BaseRequest brequest;
		if (sp.getBoolean("isPlogin", false)) {
			brequest = ScProtocol.PQueryProclamationByComm(comid, uid, "",
					sdate, edat, pageindex, 20, new BaseCallback<String>() {

						@Override
						public void onResponse(Object result) {
							String res = (String) result;
							System.out
									.println("PQueryProclamationByComm------->result:"
											+ res);
							dialog.dismiss();
							ArrayList<NoticeObj> objs = sParser
									.PQueryProclamationByComm(res);
							if (objs != null) {
								Message msg = new Message();

								msg.what = 2;
								msg.obj = objs;
								msg.arg1 = action;

								handler.sendMessage(msg);
							} else {
								// This local list shadows the field, so what 0 carries a new empty
								// list and leaves the shown notices untouched until the handler
								// acts.
								ArrayList<NoticeObj> NoticeObjs = new ArrayList<NoticeObj>();
								Message msg = new Message();

								msg.what = 0;
								msg.obj = NoticeObjs;
								msg.arg1 = action;

								handler.sendMessage(msg);

							}
						}

						// In this branch an error dismisses the dialog and reports what -1 to
						// the handler.
						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
							Message msg = new Message();

							msg.what = -1;
							msg.obj = error;

							handler.sendMessage(msg);
						}

					});
		} else {
			brequest = ScProtocol.QueryProclamationByComm(comid, uid, "", sdate,
					edat, pageindex, 20, new BaseCallback<String>() {

						@Override
						public void onResponse(Object result) {
							String res = (String) result;
							dialog.dismiss();
							System.out
									.println("QueryProclamationByComm------->result:"
											+ res);
							ArrayList<NoticeObj> objs = sParser
									.QueryProclamationByComm(res);
							if (objs != null) {
								Message msg = new Message();

								msg.what = 2;
								msg.obj = objs;
								msg.arg1 = action;

								handler.sendMessage(msg);
							} else {
								ArrayList<NoticeObj> NoticeObjs = new ArrayList<NoticeObj>();
								Message msg = new Message();

								msg.what = 0;
								msg.obj = NoticeObjs;
								msg.arg1 = action;

								handler.sendMessage(msg);

							}
						}

						@Override
						public void onErrorResponse(VolleyError error) {
							dialog.dismiss();
							Message msg = new Message();

							msg.what = -1;
							msg.obj = error;

							handler.sendMessage(msg);

						}

					});
		}

		// The request only starts once it joins the shared queue; until a callback fires,
		// curLvDataState stays at whatever the caller set.
		ApplicationController.getInstance().addToRequestQueue(brequest);

	}

	@Override
	public void onReflash() {
		// The load is posted 100 ms later on the main thread. The pull header is closed as soon as
		// the request has been queued, without waiting for the response.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// Refresh always reloads page 0 with action 2, so the handler replaces the notices
				// and resets lvSumData.
				loadNoticeObjs(0, mHandler, 2);
				listview.reflashComplete();
			}

		}, 100);
	}

	/**
	 * Both radio groups share this listener: the three category buttons set uid and reload
	 * notices, and the two tab buttons record the tab in AppConfig.quanIndex and switch panels.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		if (checkedId == rb_all.getId()) {
			uid = 0;
			onReflash();
		} else if (checkedId == wuyeservice.getId()) {
			uid = 1;
			onReflash();
		} else if (checkedId == wuyeactivity.getId()) {
			uid = 2;
			onReflash();
		} else if (checkedId == noticerb.getId()) {
			AppConfig.quanIndex = 0;
			toNoticeView();
		} else if (checkedId == imrb.getId()) {
			AppConfig.quanIndex = 1;
			toIMView();
		}
	}

	/**
	 * Handles chat messages sent through the app broadcast: extra "msg" is a String array holding
	 * the sender name and then a JSON payload with time, type, duration and either text or url.
	 */
	public class SmsBroadCastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// This assumes the broadcast carries the msg extra with two elements; only a
			// JSONException from parsing the payload is caught here.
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
				// Plain messages keep their text; other types keep the url of their media.
				if (msgEntity.contentType.equals("plain")) {
					msgEntity.message = jo.optString("text");
				} else {
					msgEntity.message = jo.optString("url");
				}
				if (list != null) {
					boolean hasnew = false;
					for (int i = 0; i < list.size(); i++) {
						ManagerObj obj = list.get(i);
						// Every contact whose username prefixes the sender is flagged as new and
						// gets the preview; onResume clears the flag after that chat is opened.
						if (sendname.startsWith(obj.username)) {
							obj.hasnew = true;
							if (msgEntity.contentType
									.equals("plain")) {
								obj.msg = msgEntity.message;
							} else if (msgEntity.contentType
									.equals("sound")) {
								obj.msg = "语音";
							} else if (msgEntity.contentType
									.equals("picture")) {
								obj.msg = "图片";
							}
							hasnew = true;
						}
					}
					if (hasnew) {
						// Resorting uses ManagerObj's natural ordering and runs only when some
						// contact changed, so the redraw happens once per broadcast.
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
