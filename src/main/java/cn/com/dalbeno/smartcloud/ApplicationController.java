package cn.com.dalbeno.smartcloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.multidex.MultiDexApplication;

import cn.com.dalbeno.smartcloud.core.ManagerObj;
import cn.com.dalbeno.smartcloud.core.NoticeObj;
import cn.com.dalbeno.smartcloud.core.im.chat.ChatMsgEntity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

/**
 * The Application as the older generation of screens knows it: the shared Volley queue of its
 * JSON-RPC requests, the objects one screen hands to the next (bitmap, managerObj, noticeObj),
 * the chat messages received before their chat is opened, and whether the network is up.
 * The app's declared Application (commons.MainApplication) extends it, so there is one
 * Application and {@link #getInstance()} is it.
 */
public class ApplicationController extends MultiDexApplication {

	private static ApplicationController sInstance;

	private RequestQueue mRequestQueue;

	private final List<ChatMsgEntity> tempMsgs = new ArrayList<ChatMsgEntity>();

	/** The picture ImageShow shows. */
	public Bitmap bitmap;
	/** The chat partner ChatActivity opens. */
	public ManagerObj managerObj;
	/** The notice NoticeDetail shows. */
	public NoticeObj noticeObj;
	/** Whether a network connection is up (kept by a connectivity receiver). */
	public boolean networkState;

	public static synchronized ApplicationController getInstance() {
		return sInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sInstance = this;
		networkState = isConnected();
		registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				networkState = isConnected();
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private boolean isConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public RequestQueue getRequestQueue() {
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mRequestQueue;
	}

	public <T> void addToRequestQueue(Request<T> req) {
		getRequestQueue().add(req);
	}

	/** Keeps a chat message that arrived while its chat was not open. */
	public synchronized void addTempMsg(ChatMsgEntity msg) {
		tempMsgs.add(msg);
	}

	/** The chat messages kept so far (never null); the caller may remove the ones it shows. */
	public synchronized List<ChatMsgEntity> getTempMsgs() {
		return tempMsgs;
	}
}
