/*
 * Lists the chat contacts of the signed-in user, which are property managers or, when isPlogin is
 * set, proprietors, and opens ChatActivity for the tapped one. getManagerList fetches and parses
 * the contacts, then posts code 1 to mHandler. mHandler merges them into the shared list and fills
 * each entry's preview from the application's cached temporary messages. SmsBroadCastReceiver is
 * registered in onCreate and removed in onDestroy; it updates the preview and new-message flag of
 * the sender's entry and re-sorts the list. CallAdapter is given the same Vector, so changes to it
 * show after notifyDataSetChanged.
 */
package cn.com.dalbeno.a.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.AppConfig;
import cn.com.dalbeno.smartcloud.core.ManagerObj;
import cn.com.dalbeno.smartcloud.core.ScParser;
import cn.com.dalbeno.smartcloud.core.ScProtocol;
import cn.com.dalbeno.smartcloud.core.im.chat.CallAdapter;
import cn.com.dalbeno.smartcloud.core.im.chat.ChatActivity;
import cn.com.dalbeno.smartcloud.core.im.chat.ChatMsgEntity;

import com.android.volley.BaseCallback;
import com.android.volley.BaseRequest;
import com.android.volley.VolleyError;
import com.dalbeno.luoping.Globals;
import com.dalbeno.luoping.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class WuguanOnlineActivity extends BaseActivity {

	private Button backfront;
	private TextView tv_title_online;
	private ListView mListView_online;
	private CallAdapter callAdapter;
	LayoutInflater mInflater;
	String userid, comid;
	/**
	 * Contacts shown by CallAdapter; filled by mHandler and updated in place by the receiver.
	 */
	Vector<ManagerObj> list;
	ScParser sParser;
	/**
	 * Latest parsed server reply, kept in a field so mHandler can read it when code 1 arrives.
	 */
	ArrayList<ManagerObj> mangerobjs;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only code 1 is acted on; the failure code -2 posted by getManagerList passes through
			// with no effect.
			if (msg.what >= 0) {
				ArrayList<ChatMsgEntity> chatlist = new ArrayList<ChatMsgEntity>();
				if (msg.what == 1) {
					// When entries already exist, a fetched contact is added only if its username
					// starts with none of the existing usernames; e.g. an existing alice blocks
					// alice plus any suffix, while bob is added.
					if (list.size() > 0) {
						if (mangerobjs != null) {
							ArrayList<ManagerObj> tempobjs = new ArrayList<ManagerObj>();
							for (int i = 0; i < mangerobjs.size(); i++) {
								boolean has = false;
								ManagerObj temobj = mangerobjs.get(i);
								
								for (int j = 0; j < list.size(); j++) {
									if (temobj.username.startsWith(list
											.get(j).username)) {
										has = true;

									}
								}
								
								if (!has) {
									tempobjs.add(temobj);
								}
							}
							if(tempobjs.size()>0){
								list.addAll(tempobjs);
								callAdapter.notifyDataSetChanged();
							}
						}
					} else {
						// With an empty list, every fetched contact is taken as is.
						if (mangerobjs != null && mangerobjs.size() > 0) {
							list.addAll(mangerobjs);
						}
						callAdapter.notifyDataSetChanged();
					}
					// Each entry's preview becomes the last matching cached message, sent either
					// by or to that contact, because later matches overwrite earlier ones.
					if (list.size() > 0
							&& ApplicationController.getInstance()
									.getTempMsgs().size() > 0) {
						// The cached messages are copied first, so the loops walk a snapshot
						// rather than the application's own collection.
						ArrayList<ChatMsgEntity> tempsArrayList = new ArrayList<ChatMsgEntity>(
								ApplicationController.getInstance()
										.getTempMsgs());
						try {
							for (int i = 0; i < list.size(); i++) {
							ManagerObj temobj = list
										.get(i);
								for (int j = 0; j < tempsArrayList.size(); j++) {
									ChatMsgEntity msgEntity = tempsArrayList
											.get(j);
									if (isPartner(msgEntity.messageFrom, temobj.username)
											|| isPartner(msgEntity.messageTo, temobj.username)) {
										// Text is shown as is, voice and picture messages as fixed
										// labels; any other type leaves the previous preview.
										if (msgEntity.contentType
												.equals("plain")) {
											temobj.msg = msgEntity.message;
										} else if(msgEntity.contentType
												.equals("sound")){
											temobj.msg = "语音";
										}else if(msgEntity.contentType
												.equals("picture")){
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
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_wuguanonline);
		mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		userid = sp.getString("userid", "");
		comid = sp.getString("comid", "");
		sParser = ScParser.getSparser();
		sParser.setContent(context);

		tv_title_online = (TextView) this.findViewById(R.id.tv_title_online);
		backfront = (Button) this.findViewById(R.id.backfront);
		backfront.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		list = new Vector<ManagerObj>();
		mListView_online = (ListView) this
				.findViewById(R.id.mListView_online);
		callAdapter = new CallAdapter(context, mInflater, list);
		mListView_online.setAdapter(callAdapter);
		mListView_online.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ManagerObj manager = list.get(position);
				// The chosen contact is handed over through the application-wide managerObj field,
				// not through the Intent.
				ApplicationController.getInstance().managerObj = manager;
				Intent intent = new Intent(context, ChatActivity.class);
				context.startActivity(intent);
			}
		});
		// The title follows the same isPlogin flag that picks which query getManagerList sends.
		if (sp.getBoolean("isPlogin", false)) {
			tv_title_online.setText("业主在线");
		} else {
			tv_title_online.setText("物管在线");
		}
		// Registered for the app's SMS_RECEIVED action; onDestroy unregisters it and clears the
		// field so it is removed only once.
		smsBroadCastReceiver = new SmsBroadCastReceiver();
		UiHelper.RegistBroadCast(context, smsBroadCastReceiver,
				"cn.com.dalbeno.smartclound.SMS_RECEIVED");
		getManagerList();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (smsBroadCastReceiver != null) {
			context.unregisterReceiver(smsBroadCastReceiver);
			smsBroadCastReceiver = null;
		}
	}

	private void getManagerList() {
		// Without a stored userid, no request is sent and the progress dialog is never shown.
		if(TextUtils.isEmpty(userid)){
			return;
		}else{
			dialog.show();
						
			BaseRequest brequest;
			// isPlogin picks the proprietor query, keyed by user alone; otherwise managers are
			// queried by user and community.
			if (sp.getBoolean("isPlogin", false)) {
				brequest = ScProtocol
						.QueryProprietorUserByUser(
								userid,
								new BaseCallback<String>() {
									@Override
									public void onResponse(Object response) {
										String result = (String) response;
										System.out
												.println("QueryProprietorUserByUser------->result:"
														+ result);
										dialog.dismiss();
										// A null parse result is reported as code -2; a non-null
										// list, even an empty one, goes on to the merge in
										// mHandler.
										mangerobjs = sParser.QueryProprietorUserByUser(result);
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
			} else {
				brequest = ScProtocol
						.QueryManagerByUser(
								userid,
								comid,
								-1,
								new BaseCallback<String>() {
									@Override
									public void onResponse(Object response) {
										String result = (String) response;
										System.out
												.println("QueryManagerByUser------->result:"
														+ result);
										dialog.dismiss();
										mangerobjs = sParser.QueryManagerByUser(result);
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
			ApplicationController.getInstance().addToRequestQueue(brequest);
		}
	}

	SmsBroadCastReceiver smsBroadCastReceiver;

	/** The name is the partner's, bare or as its SIP account (name plus the server suffix). */
	private static boolean isPartner(String name, String username) {
		// A null name never matches; the suffix test checks only a prefix, so text after the
		// suffix still matches.
		return name != null && (name.equals(username) || name.startsWith(username + Globals.NAMESUFFIX()));
	}

	public class SmsBroadCastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The extra is a string array: sender name at 0 and, at 1, a JSON body with time,
			// type, duration and either text or url.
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
				msgEntity.duration=jo.optString("duration");
				// Plain messages carry their text; every other type carries a url instead.
				if (msgEntity.contentType.equals("plain")) {
					msgEntity.message = jo.optString("text");
				} else {
					msgEntity.message = jo.optString("url");
				}
				if (list != null) {
					boolean hasnew = false;
					// Every entry that matches the sender is flagged and given a preview, not just
					// the first one.
					for (int i = 0; i < list.size(); i++) {
						ManagerObj obj = list.get(i);
						if (isPartner(sendname, obj.username)) {
							obj.hasnew = true;
							if (msgEntity.contentType.equals("plain")) {
								obj.msg = msgEntity.message;
							} else if(msgEntity.contentType
									.equals("sound")){
								obj.msg = "语音";
							}else if(msgEntity.contentType
									.equals("picture")){
								obj.msg = "图片";
							}
							hasnew = true;
						}
					}
					// The list is re-sorted and redrawn only when some entry changed; the sort
					// order comes from ManagerObj's own comparison.
					if (hasnew) {
						Collections.sort(list);
						callAdapter.notifyDataSetChanged();
					}
				}
			} catch (JSONException e2) {
				// A body that is not valid JSON is logged, and the broadcast is dropped without
				// touching the list.
				e2.printStackTrace();
			}
		}
	}
}
