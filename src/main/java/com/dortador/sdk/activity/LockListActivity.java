/*
 * Shows the door locks of one community and lets the user call a door unit or request a
 * remote-open password. onCreate reads pathUrl, token, username, neighborId and dealTime from the
 * launching Intent, and saved state overrides them. It finishes when token or username is empty;
 * otherwise it fills lockList from a local cache and asks the server for a fresh list. The lock
 * list, its adapter and the connection values are static, so loadLockList and its callback can
 * update the screen without an instance. The Linphone call-state listener lives only between
 * onResume and onPause, and the isCalling flag set by startDoorCall turns a call Error into a busy
 * toast.
 */
package com.dortador.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dortador.sdk.adapter.CommunityAdapter;
import com.dortador.sdk.adapter.LockAdapter;
import com.dortador.sdk.bean.CommunityBean;
import com.dortador.sdk.bean.LockBean;
import com.dortador.sdk.task.ContactNameLookup;
import com.dortador.sdk.utils.HttpUtils;
import com.dortador.sdk.utils.SharedPreferencesUtil;
import com.dortador.sdk.utils.ToolsUtil;
import com.dortador.sdk.view.OpenLockDialog;

import java.util.ArrayList;
import java.util.List;

import org.linphone.LinphoneManager;
import org.linphone.LinphoneSimpleListener.LinphoneOnCallStateChangedListener;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCall.State;
import org.linphone.mediastream.Log;

/**
 * 功能：门锁列表
 */
public class LockListActivity extends BaseActivity implements
		LinphoneOnCallStateChangedListener {

	private ListView lockListView;
	/**
	 * Static so that static loadLockList can refill it; a new empty list replaces it on each
	 * onCreate.
	 */
	static List<LockBean> lockList;
	static LockAdapter lockAdapter;
	private TextView topRightText;
	private LinearLayout topLeftLayout;
	/** 房产 */
	private LinearLayout topRightLayout;
	/** 显示小区的layout */
	private LinearLayout topCenterLayout;
	/** 楼盘展示，以下拉列表展示，有只有一个值 */
	private TextView communityNameView;
	ImageView arrowView;
	/** 以下拉列表展示 */
	private List<CommunityBean> communities;
	private CommunityAdapter communityAdapter;
	private LinearLayout contentLayout;
	private ListView communityListView;
	/**
	 * Tracks whether the community drop-down is open; toggleCommunityList flips it and picks the
	 * arrow animation from its new value.
	 */
	boolean communityListVisible = false;
	/**
	 * Set on the first call Error and never cleared in this class, so the busy toast shows at most
	 * once per activity instance.
	 */
	private boolean isError = false;
	/** 是否已发起门口机呼叫 */
	private boolean isCalling = false;
	/**
	 * Shared by all instances and by static loadLockList; also written to and read back from saved
	 * instance state.
	 */
	static String pathUrl, neighborId;
	private String neighborName;
	/**
	 * Created lazily by getLockDao from the first Context passed, then reused.
	 */
	private static ContactNameLookup lockDao = null;
	/**
	 * These keys name both the Intent extras read in onCreate and the entries of the saved-state
	 * Bundle.
	 */
	private static String PATH_URL_KEY = "path_url", TOKEN_KEY = "token";
	private static String USERNAME_KEY = "username",
			NEIGHBOR_ID_KEY = "neigbor_id";
	private static String NEIGHBOR_NAME_KEY = "neigbiorName",
			NEIGHBOR_NAME_VALUE_KEY = "neigbor_name";
	private static String DEAL_TIME_KEY = "deal_time", USER_ID_KEY = "user_id";

	/**
	 * Plays "rotate" when opening the list and "rotate_return" when closing; the resources are
	 * looked up by name at runtime, and nothing runs if the view or the animation is null.
	 */
	void rotateArrow(ImageView iv, boolean isRotate) {
		Animation anim;
		if (isRotate) {
			anim = AnimationUtils.loadAnimation(this, ToolsUtil.getIdByName(
					getApplication(), "anim", "rotate"));
		} else {
			anim = AnimationUtils.loadAnimation(this, ToolsUtil.getIdByName(
					getApplication(), "anim", "rotate_return"));
		}
		if (iv != null) {
			if (anim != null) {
				iv.startAnimation(anim);
			}
		}
	}

	/**
	 * 远程开锁密码
	 */
	void requestOpenLockPassword(final OpenLockDialog openLockDialog,
			String sipNumber) {
		// The value is stored under TO_SIP_NUMBER_KEY before the password request starts.
		SharedPreferencesUtil.saveData(this, SharedPreferencesUtil.TO_SIP_NUMBER_KEY, sipNumber);
		HttpUtils.getOpenLockPassword(pathUrl, token, username, sipNumber,
				new OpenLockPasswordCallback(this, openLockDialog));
	}

	/**
	 * 加载门锁列表
	 */
	static void loadLockList(Context context) {
		// Returns without loading unless token and neighborId are set and at least one of pathUrl
		// and username is set.
		if ((TextUtils.isEmpty(pathUrl) && TextUtils.isEmpty(username))
				|| TextUtils.isEmpty(token) || TextUtils.isEmpty(neighborId)) {
			return;
		}
		// Cache key, e.g. pathUrl "p/", username "u1", neighborId "7" gives "p/u17";
		// LockListLoadCallback gets the same key.
		final String formatKey = pathUrl + username + neighborId;// 规则：pathUrl+username+neighborId
		if (!TextUtils.isEmpty(formatKey)) {
			List<LockBean> lockBeans = getLockDao(context).queryLockList(formatKey);
			// Cached locks are shown at once only when the cache is non-empty and lockList exists;
			// the server request below runs either way.
			if (lockBeans != null && lockBeans.size() > 0) {
				if (lockList != null) {
					lockList.clear();
					lockList.addAll(lockBeans);
					if (lockAdapter != null) {
						lockAdapter.notifyDataSetChanged();
					}
				}
			}
		}
		HttpUtils.getLockList(pathUrl, token, username, neighborId,
				new LockListLoadCallback(formatKey, context));
	}

	static ContactNameLookup getLockDao(Context context) {
		if (lockDao == null) {
			lockDao = new ContactNameLookup(context);
		}
		return lockDao;
	}

	/**
	 * Shows the community list when it is closed and hides it when it is open, then flips
	 * communityListVisible and rotates the arrow to match.
	 */
	void toggleCommunityList() {
		if (communityListView != null && !communityListVisible) {
			if (communityListView.getVisibility() == View.GONE)
				communityListView.setVisibility(View.VISIBLE);
		} else {
			if (communityListView.getVisibility() == View.VISIBLE)
				communityListView.setVisibility(View.GONE);
		}
		communityListVisible = !communityListVisible;
		rotateArrow(arrowView, communityListVisible);
	}

	/**
	 * 呼叫门口机
	 * 
	 * @param lock
	 * @param openLockDialog
	 */
	public final void startDoorCall(LockBean lock,
			final OpenLockDialog openLockDialog, String sipDomainSn,String sipNum) {
		// The Intent carries login data and the door's SIP details for VideoCallActivity2 and goes
		// to ToolsUtil.outgoingCall instead of being started directly here.
		Intent intent = new Intent(this, VideoCallActivity2.class);
		intent.putExtra("dortador_is_call_key", true);
		intent.putExtra("dortador_path_url", pathUrl);
		intent.putExtra("dortador_token", token);
		intent.putExtra("dortador_deal_time", dealTime);
		intent.putExtra("dortador_username", username);
		intent.putExtra("dortador_from_sip_number", sipNum);
		intent.putExtra("dortador_domain_sn", sipDomainSn);
		intent.putExtra("dortador_door_name", lock.getLock_parent_name());
		//为了获取视频清晰度
		int flag = ToolsUtil.getVideoDefinition(this);
		// A getVideoDefinition result of 1 selects "qcif"; any other value keeps "cif".
		String definitionFlag = "cif";
		if (flag == 1) {
			definitionFlag = "qcif";
		}
		if (openLockDialog != null) {
			openLockDialog.dismiss();
		}
		Log.i("------要获取的清晰度------" + definitionFlag);
		ToolsUtil.outgoingCall(this, sipNum, intent, definitionFlag);
		// Set after the call is placed; onCallStateChanged uses it to decide whether an Error
		// means the door unit is busy.
		isCalling = true;
	}

	@Override
	public void onCallStateChanged(LinphoneCall call, State state, String message) {
		// Only Error is handled. The toast needs SIP registration, a call started from this screen
		// and no earlier error, and the call flag is cleared afterwards.
		if (state == State.Error) {// 呼叫出错
			if(ToolsUtil.isRegistration() && isCalling && !isError){
				ToolsUtil.toast(this, "门口机正在通话中，请稍后再试！");
			}
			isError = true;
			isCalling = false;
		}
		
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		// Layout and view ids are resolved by name; if any lookup throws, the rest of onCreate is
		// skipped.
		try {
			setContentView(ToolsUtil.getIdByName(getApplication(), "layout", "dortador_activity_lock_list"));
			contentLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ll_content"));
			topLeftLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "ll_top_left"));
			topRightLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id","ll_top_right"));
			topCenterLayout = (LinearLayout) findViewById(ToolsUtil.getIdByName(getApplication(), "id","ll_top_center"));
			communityNameView = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id","tv_community"));
			topRightText = (TextView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "tv_top_right"));
			lockListView = (ListView) findViewById(ToolsUtil.getIdByName(getApplication(), "id",
					"ls_lock_list"));
			communityListView = (ListView) findViewById(ToolsUtil.getIdByName(getApplication(), "id",
					"ls_community_list"));
			arrowView = (ImageView) findViewById(ToolsUtil.getIdByName(getApplication(), "id", "iv_arrow"));
			topRightLayout.setVisibility(View.VISIBLE);
			topRightText.setText("房产管理");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// Intent extras are read first; after recreation, the saved state read below overrides
		// them, except neighborName, which is not saved.
		if (getIntent() != null) {
			Intent intent = getIntent();
			pathUrl = intent.getStringExtra(PATH_URL_KEY);
			token = intent.getStringExtra(TOKEN_KEY);
			neighborId = intent.getStringExtra(NEIGHBOR_ID_KEY);
			neighborName = intent.getStringExtra(NEIGHBOR_NAME_VALUE_KEY);
			token = intent.getStringExtra(TOKEN_KEY);
			username = intent.getStringExtra(USERNAME_KEY);
			dealTime = intent.getLongExtra(DEAL_TIME_KEY, 0);
		}
		communityNameView.setText(neighborName);
		// The community drop-down holds a single entry built from neighborName.
		communities = new ArrayList<CommunityBean>();
		CommunityBean cb = new CommunityBean();
		cb.setFneib_name(neighborName);
		communities.add(cb);
		communityAdapter = new CommunityAdapter(this, communities);
		communityListView.setAdapter(communityAdapter);

		if (savedInstanceState != null) {
			// Restore activity
			pathUrl = savedInstanceState.getString(PATH_URL_KEY);
			token = savedInstanceState.getString(TOKEN_KEY);
			username = savedInstanceState.getString(USERNAME_KEY);
			neighborId = savedInstanceState.getString(NEIGHBOR_ID_KEY);
			dealTime = savedInstanceState.getLong(DEAL_TIME_KEY);
		}
		// Without token or username nothing can be loaded, so the screen closes.
		if (TextUtils.isEmpty(token) || TextUtils.isEmpty(username)) {
			finish();
			return;
		}
		isActive = true;
		initData();

		// The list and adapter are created before loadLockList so that cached locks land in this
		// screen's adapter.
		lockList = new ArrayList<LockBean>();
		lockAdapter = new LockAdapter(this, lockList);
		lockListView.setAdapter(lockAdapter);
		loadLockList(this);

		lockListView.setOnItemClickListener(new LockItemClickListener(this));
		communityListView.setOnItemClickListener(new CommunityItemClickListener(this));
		topLeftLayout.setOnClickListener(new TopLeftClickListener(this));
		topRightLayout.setOnClickListener(new TopRightClickListener(this));
		topCenterLayout.setOnClickListener(new TopCenterClickListener(this));
		contentLayout.setOnTouchListener(new ContentTouchListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregisters the call-state listener added in onResume.
		LinphoneManager.removeListener(this);
		isActive = false;
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pathUrl = savedInstanceState.getString(PATH_URL_KEY);
		token = savedInstanceState.getString(TOKEN_KEY);
		username = savedInstanceState.getString(USERNAME_KEY);
		neighborId = savedInstanceState.getString(NEIGHBOR_ID_KEY);
		dealTime = savedInstanceState.getLong(DEAL_TIME_KEY);
	}

	@Override
	protected void onResume() {
		super.onResume();
		LinphoneManager.addListener(this);
		if (communityNameView != null) {
			if (!TextUtils.isEmpty(neighborName)) {
				communityNameView.setText(neighborName);
			}
		}
		// Rebuilds the one-entry community list if it is missing or empty, then reattaches the
		// adapter.
		if(communities == null){
			communities = new ArrayList<CommunityBean>();
		}
		if(communities.size() <= 0){
			CommunityBean cb = new CommunityBean();
			cb.setFneib_name(neighborName);
			communities.add(cb);
		}
		if(communityAdapter == null){
			communityAdapter = new CommunityAdapter(this, communities);
		}
		if(communityListView != null){
			communityListView.setAdapter(communityAdapter);
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// These are the same five values that onCreate and onRestoreInstanceState read back;
		// neighborName is not kept.
		outState.putString(PATH_URL_KEY, pathUrl);
		outState.putString(TOKEN_KEY, token);
		outState.putString(USERNAME_KEY, username);
		outState.putString(NEIGHBOR_ID_KEY, neighborId);
		outState.putLong(DEAL_TIME_KEY, dealTime);
	}
	
}
