/*
 * Shows the community service screen: a current-house label, the newest recommended notice, a
 * daily sign-in button, three news items, and two grids of service menus (property services of
 * type "1" and local services of type "2"). Network replies and background database reads all come
 * back as messages to handleMessage on the UI thread. The menus load in a fixed chain: property
 * rows from the database, then local rows, then the server button list. The server list is written
 * to the database and then shown in both grids. Shared flags decide whether a house-list reply
 * only updates the label or opens the house picker.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.dailynews.NewsDetailActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.SJZFreshthingActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.NewThingAdapter;
import cn.com.dalbeno.smartcloud.commons.dailynews.entity.RespDailyNewsList;
import cn.com.dalbeno.smartcloud.commons.dailynews.mediator.NewsMediator;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityServiceMenu;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.entity.Integral;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;
import cn.com.dalbeno.smartcloud.commons.entity.RespBindHouse;
import cn.com.dalbeno.smartcloud.commons.entity.RespFWBtn;
import cn.com.dalbeno.smartcloud.commons.entity.RespNotice;
import cn.com.dalbeno.smartcloud.commons.entity.RespRecommendNoticeList;
import cn.com.dalbeno.smartcloud.commons.entity.RespSign;
import cn.com.dalbeno.smartcloud.commons.entity.RespSignStatus;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewShareActivity;
import cn.com.dalbeno.smartcloud.commons.util.HouseManager;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.FilterWindow;
import cn.com.dalbeno.smartcloud.commons.widget.OnFilterWindowClickListener;
import cn.com.dalbeno.smartcloud.commons.widget.gridview.CusGridView;
import cn.com.dalbeno.smartcloud.commons.widget.listview.CusListView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区服务界面
 */
public class CommunityServiceFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Message codes for this fragment's own background work; they arrive through the same handler
	 * as the mediator replies.
	 */
	private static final int MSG_SERVICE_PROPERTY_DB_GET = 2000, MSG_SERVICE_LOCAL_DB_GET = 2001,
			MSG_SERVER_PROPERTY_SERVICE_SET = 2002, MSG_SERVER_LOCAL_SERVICE_SET = 2003;
	/**
	 * Request codes for the menu-editing screen, one per grid, so onActivityResult knows which
	 * list to replace.
	 */
	private static final int RESULT_SELECT_PROPERTY_SERVICE = 101, RESULT_SELECT_LOCAL_SERVICE = 102;

	private ProductMediator mProductMediator;
	private PropertyMediator mPropertyMediator;
	private HouseManager mHouseManager;
	/**
	 * Handles service database reads and writes and item-click actions; it is given mUIHandler, so
	 * its replies also reach handleMessage.
	 */
	private PropertyFragmentHelper mServiceManager;
	private FilterWindow filterWindow;
	private View mContentView;
	/**
	 * House display strings built by mHouseManager from houseManagerList; these fill the picker
	 * window.
	 */
	private List<String> listHouse = new ArrayList<String>();
	/**
	 * Bound houses from the last house-list reply; picker positions index into this list.
	 */
	private List<HouseManageEntity> houseManagerList = new ArrayList<HouseManageEntity>();
	/**
	 * isSetHouseInfo true means a house-list reply only updates the label; false means it opens
	 * the picker. isLoginSetHouse (used only when isSetHouseInfo is true) picks the first house
	 * after a login instead of showing the stored address.
	 */
	private boolean isSetHouseInfo = false, isLoginSetHouse = false;
	private CusGridView mPropertyServiceGrid, mLoclalServiceGrid;
	private TextView mTitle, mRecommendNotice, mSignTxt;
	private LinearLayout mNewThingsMoreLayout, newNoticeLayout;
	private CommunityServiceAdapter mPropertyServiceAdapter, mLocalServiceAdapter;

	/**
	 * Both menu lists hold the filtered menus plus one trailing empty CommunityServiceMenu; grid
	 * clicks treat that last cell as the "edit menu" entry.
	 */
	private ArrayList<CommunityServiceMenu> mPropertyServiceList = new ArrayList<CommunityServiceMenu>();
	private ArrayList<CommunityServiceMenu> mLocalServiceList = new ArrayList<CommunityServiceMenu>();

	// 最新资讯
	private CusListView mNewThingsList;
	private NewThingAdapter mNewThingsAdapter;
	/**
	 * Kept next to the adapter's own copy so a click position can be mapped back to a news item.
	 */
	private ArrayList<RecommendNewsItem> mNewThingsData = new ArrayList<RecommendNewsItem>();
	private NewsMediator mNewsMediator;
	/**
	 * Page size passed as a string to the daily-news request, which always asks for page 1.
	 */
	private static final String NUM_NEW_THINGS_LOAD = "3";

	private TextView mCurrentHouseTxt;

	private ImageView mMoreNoticeTxt;

	private View relaTop;

	private RespNotice mNewestNotice;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Intent extra on the hosting activity; when it is present, the label shows the community name
	 * instead of loading bound houses.
	 */
	public static final String KEY_OPEN_TYPE = "key_open_type";

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_community;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The inflated view is kept across view recreation, but mediators and init() still run
		// each time, so listeners and requests are set up again.
		if (mContentView == null) {
			mContentView = super.onCreateView(inflater, container,
					savedInstanceState);
		}
		// Each mediator posts its replies to mUIHandler, so the results are handled in
		// handleMessage.
		mProductMediator = new ProductMediator(getActivity(), mUIHandler);
		mPropertyMediator = new PropertyMediator(getActivity(), mUIHandler);
		mNewsMediator = new NewsMediator(getActivity(), mUIHandler);
		init();
		return mContentView;
	}

	/**
	 * Binds views and adapters, then starts the loads that run in parallel: house label,
	 * recommended notice, sign status, news, and the property-menu chain. Event registration here
	 * is paired with unregistration in onDestroyView.
	 */
	private void init() {
		// 初始化
		registEventBus();
		mServiceManager = PropertyFragmentHelper.getInstance(getActivity(), mUIHandler);
		this.mHouseManager = new HouseManager(getActivity());
		this.mTitle = ((TextView) this.mContentView.findViewById(R.id.nav_title));
		this.mTitle.setText(getString(R.string.property_service));
		this.mMoreNoticeTxt = ((ImageView) this.mContentView.findViewById(R.id.img_notice_more));
		this.mMoreNoticeTxt.setOnClickListener(this);
		this.mCurrentHouseTxt = (TextView) this.mContentView.findViewById(R.id.txt_current_house);
		this.mCurrentHouseTxt.setOnClickListener(this);
		this.relaTop = this.mContentView.findViewById(R.id.layout_current_house);

		this.mRecommendNotice = (TextView) this.mContentView.findViewById(R.id.txt_recommend_notice);
		this.mSignTxt = (TextView) this.mContentView.findViewById(R.id.txt_sign);
		this.mSignTxt.setOnClickListener(this);
		this.mNewThingsMoreLayout = (LinearLayout) this.mContentView.findViewById(R.id.layout_new_things);
		this.mNewThingsMoreLayout.setOnClickListener(this);
		this.mPropertyServiceGrid = (CusGridView) this.mContentView.findViewById(R.id.property_service);
		this.mLoclalServiceGrid = (CusGridView) this.mContentView.findViewById(R.id.local_service);
		this.mPropertyServiceAdapter = new CommunityServiceAdapter(getActivity());
		this.mLocalServiceAdapter = new CommunityServiceAdapter(getActivity());
		this.mPropertyServiceGrid.setAdapter(this.mPropertyServiceAdapter);
		this.mLoclalServiceGrid.setAdapter(this.mLocalServiceAdapter);

		this.mNewThingsList = (CusListView) this.mContentView.findViewById(R.id.list_new_thing);
		this.mNewThingsList.setFocusable(false);
		this.mNewThingsAdapter = new NewThingAdapter(getActivity());
		this.mNewThingsList.setAdapter(this.mNewThingsAdapter);
		this.newNoticeLayout = (LinearLayout) this.mContentView.findViewById(R.id.layout_new_notice);
		this.newNoticeLayout.setOnClickListener(this);
		// Each of these loaders may show the loading view; any reply reaching handleMessage hides
		// it again.
		initHouseInfo();
		getRecommendNotice();
		getUserSignStatus();
		getNewThingsData();
		// Starts the menu chain with type "1"; the local menus and server buttons follow from
		// handleMessage.
		getDBData("1");

		this.mPropertyServiceGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// The last cell is the trailing placeholder. For example, with four real
						// menus the list has five entries, and position 4 opens the editor for
						// this grid's full list.
						if (position == mPropertyServiceList.size() - 1) {
							startActivityForResult(CommunityServiceMenuActivity.newIntent(getActivity(), "property", mPropertyServiceList), RESULT_SELECT_PROPERTY_SERVICE);
						} else {
							CommunityServiceMenu menu = mPropertyServiceList.get(position);
							mServiceManager.onPropertyServiceItemClickHandle(menu);
							tongJiClickNumber(
									context,
									mPropertyServiceList.get(position).name,
									"communityservice");
						}
					}
				});

		this.mLoclalServiceGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Same placeholder rule as the property grid, but with the "local" editor
						// and its own request code.
						if (position == mLocalServiceList.size() - 1) {
							startActivityForResult(CommunityServiceMenuActivity.newIntent(getActivity(), "local", mLocalServiceList), RESULT_SELECT_LOCAL_SERVICE);
						} else {
							CommunityServiceMenu menu = mLocalServiceList.get(position);
							mServiceManager.onLocalServiceItemClick(menu);
							tongJiClickNumber(
									context,
									mLocalServiceList.get(position).name,
									"localservice");
						}
					}
				});

		mNewThingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions match mNewThingsData because the adapter is filled from this list in
				// the same order.
				RecommendNewsItem item = mNewThingsData.get(position);
				startActivity(NewsDetailActivity.newIntent(context, item.id,
						"0"));

				tongJiClickNumber(context,
						mNewThingsData.get(position).title,
						"sevicefreshthing");
			}
		});

		refreshWidgetInit();
	}
	/**
	 * Pull-to-refresh reloads the news and restarts the menu chain. It does not reload the notice,
	 * the sign status or the house.
	 */
	private void refreshWidgetInit(){
		swipeLayout = (SwipeRefreshLayout) mContentView.findViewById(R.id.swipe_life);
		swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getNewThingsData();
				getDBData("1");
				// The spinner stops right away; progress from the requests is shown by the
				// activity loading view instead.
				swipeLayout.setRefreshing(false);
			}
		});
	}

	/**
	 * Reads the saved menus for the given type off the UI thread and posts them back. The type
	 * also picks the reply code, so "1" leads to the property handler and any other value to the
	 * local handler.
	 */
	private void getDBData(final String type) {
		this.showActivityLoadingView();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// For example, type "2" fails the "1" check, so the reply uses
				// MSG_SERVICE_LOCAL_DB_GET.
				int what = MSG_SERVICE_PROPERTY_DB_GET;
				if (!"1".equals(type)) {
					what = MSG_SERVICE_LOCAL_DB_GET;
				}

				sendMsg(what, mServiceManager.selectUserData(type));
			}
		}).start();
	}

	/**
	 * Asks for page 1 with three items; with no connection, only a toast is shown.
	 */
	private void getNewThingsData() {
		if (NetSetting.isConn(this.context)) {
			this.showActivityLoadingView();
			this.mNewsMediator.getDailyNews(getString(R.string.app_id),
					getComid(), this.manager.getUserId(), "", String.valueOf(1), NUM_NEW_THINGS_LOAD);
		} else {
			this.showToast(R.string.check_net_setting);
		}
	}

	/**
	 * Picks how the house label is first filled: from the community name when the module was
	 * opened with KEY_OPEN_TYPE or the user is logged out, otherwise from a bound-house request.
	 */
	private void initHouseInfo() {
		Intent intent = getActivity().getIntent();
		//判断打开模块的类型：首页or个人中心(默认首页)
		if (intent != null && intent.hasExtra(KEY_OPEN_TYPE)){
			mCurrentHouseTxt.setText(manager.getComNmae());
		}else if (!this.manager.isLogin()){
			mCurrentHouseTxt.setText(manager.getComNmae());
		} else {
			// A reply to this request only updates the label, and shows the stored address because
			// isLoginSetHouse is false.
			isSetHouseInfo = true;
			isLoginSetHouse = false;
			getBindHouse();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// Each message hides the loading view, even when several requests started in parallel are
		// still pending.
		super.hideActivityLoadingView();
		switch (msg.what) {
			case NewsMediator.MSG_GET_DATA_SUCCESS:
				if (msg.obj instanceof RespDailyNewsList) {
					RespDailyNewsList result = (RespDailyNewsList) msg.obj;
					// 初始化数据
					this.mNewThingsData.clear();
					this.mNewThingsAdapter.clearData();
					// The reply replaces the old items instead of adding to them, so a refresh
					// does not stack duplicates.
					this.mNewThingsData.addAll(result.data);
					this.mNewThingsAdapter.addAllDataAndNorify(this.mNewThingsData);
				}
				break;
			/** 服务按钮 */
			case PropertyMediator.MSG_GET_FWBTNS:
				if (msg.obj instanceof RespFWBtn) {
					// 同步数据
					writeFWBtns((RespFWBtn) msg.obj);
				}
				break;
			// First step of the menu chain. Rows are kept only when their type is "1", then the
			// placeholder is added.
			case MSG_SERVICE_PROPERTY_DB_GET: {
				List<CommunityServiceMenu> result = (List<CommunityServiceMenu>) msg.obj;
				// With an empty database result, the grid keeps what it showed before and gets no
				// placeholder, but the chain still goes on to the local read below.
				if (result.size() > 0) {
					// 初始化数据
					this.mPropertyServiceList.clear();
					this.mPropertyServiceAdapter.clearData();
					for (CommunityServiceMenu menu : result) {
						if ("1".equals(menu.type)){
							mPropertyServiceList.add(menu);
						}
					}
					this.mPropertyServiceList.add(new CommunityServiceMenu());
					this.mPropertyServiceAdapter
							.addAllDataAndNorify(mPropertyServiceList);
				}
				// 服务列表从数据库读取之后继续读本地服务
				getDBData("2");
				break;
			}
			case MSG_SERVICE_LOCAL_DB_GET: {
				List<CommunityServiceMenu> local_result = (List<CommunityServiceMenu>) msg.obj;
				if (local_result.size() > 0) {
					// 初始化数据
					this.mLocalServiceList.clear();
					this.mLocalServiceAdapter.clearData();
					for (CommunityServiceMenu menu : local_result) {
						if ("2".equals(menu.type)) {
							mLocalServiceList.add(menu);
						}
					}
					this.mLocalServiceList.add(new CommunityServiceMenu());
					this.mLocalServiceAdapter.addAllDataAndNorify(mLocalServiceList);
				}
				// Second step is done, so the server button list is requested; its reply comes
				// back as MSG_GET_FWBTNS.
				getServerService();
				break;
			}
			// Last step for the property grid. Server rows already saved to the database replace
			// the list, and the new order is written back.
			case MSG_SERVER_PROPERTY_SERVICE_SET:
				// 管家服务服务器拉取菜单数据
				List<CommunityServiceMenu> result_property = (List<CommunityServiceMenu>) msg.obj;
				Log.i("Community", "property... :" + result_property.size());
				if (result_property.size() > 0) {
					this.mPropertyServiceList.clear();
					this.mPropertyServiceAdapter.clearData();
					// The same full list goes to both server handlers; the type filter here keeps
					// only the property rows.
					addServerListData("1", result_property, mPropertyServiceList);
					this.mPropertyServiceAdapter.addAllDataAndNorify(mPropertyServiceList);
					// Runs after the adapter update and takes its own copy, so later edits to the
					// list do not change the positions being saved.
					updateMenuPos(mPropertyServiceList);
				}
				break;

			case MSG_SERVER_LOCAL_SERVICE_SET:
				// 本地服务服务器拉取菜单数据
				List<CommunityServiceMenu> result_local = (List<CommunityServiceMenu>) msg.obj;
				Log.i("Community", "local... :" + result_local.size());
				if (result_local.size() > 0) {
					this.mLocalServiceList.clear();
					this.mLocalServiceAdapter.clearData();
					addServerListData("2", result_local, mLocalServiceList);
					this.mLocalServiceAdapter.addAllDataAndNorify(mLocalServiceList);
					updateMenuPos(mLocalServiceList);
				}
				break;
			/** 绑定的房子 */
			case ProductMediator.MSG_GET_BIND_HOUSE:
				// What the reply does depends on the flags: update the label only, select the
				// first house after a login, or open the picker when isSetHouseInfo is false.
				if (msg.obj instanceof RespBindHouse) {
					RespBindHouse result = (RespBindHouse) msg.obj;
					this.houseManagerList.clear();
					this.houseManagerList.addAll(result.data);
					this.listHouse.clear();
					this.listHouse.addAll(this.mHouseManager.houseListResult(this.houseManagerList));
					if (this.isSetHouseInfo) {
						// After a login, a user with no bound house sees the community name.
						// Otherwise house 0 is shown and also made the selected house.
						if (this.isLoginSetHouse) {
							if (this.houseManagerList.size() == 0) {
								this.mCurrentHouseTxt.setText(this.manager.getComNmae());
							} else {
								this.mCurrentHouseTxt.setText(String.format(
										getString(R.string.community_house_select),
										this.houseManagerList.get(0).getComname()
												+ this.mHouseManager.getAddress(
														this.houseManagerList, 0)));
								//选择最新房子
								this.mHouseManager.selectHouseHandle(this.houseManagerList, 0);
							}
						} else {
							this.mCurrentHouseTxt.setText(String.format(
									getString(R.string.community_house_select),
									this.manager.getComAddress()));
						}
					} else {
						// Picker mode, set by showHouseList: the window lists listHouse and is
						// anchored under the house bar.
						this.filterWindow = new FilterWindow(this.context, this.listHouse);
						this.filterWindow.show(this.relaTop);
						selectHouseProperty();
					}
				}
				break;
			// Shows the message text; the code is matched as a literal number.
			case 10001:
				showToast(String.valueOf(msg.obj));
				break;
			case PropertyMediator.MSG_RECOMMEND_NOTICE:
				if (msg.obj instanceof RespRecommendNoticeList) {
					RespRecommendNoticeList result = (RespRecommendNoticeList) msg.obj;
					// Only the first notice is kept; it is the one opened when the notice row is
					// clicked.
					if (result.data.size() > 0) {
						this.mNewestNotice = result.data.get(0);
						this.mRecommendNotice.setText(result.data.get(0).title);
					}
				}
				break;
			case PropertyMediator.MSG_USER_SIGN:
				if (msg.obj instanceof RespSign) {
					// 更新积分
					RespSign result = (RespSign) msg.obj;
					signDialog(result.signPints, result.tomPoints, result.signday);
					// 将签到改为已签到
					this.mSignTxt.setText(getString(R.string.status_sign_status_ed));
					EventBus.getDefault().post(new Integral());
				}
				break;
			case PropertyMediator.MSG_RECOMMEND_NOTICE_E:
			case PropertyMediator.MSG_USER_SIGN_E:
			case PropertyMediator.MSG_GET_USER_SIGN_STATUS_E:
				showToast(String.valueOf(msg.obj));
				break;
			case PropertyMediator.MSG_GET_USER_SIGN_STATUS:
				if (msg.obj instanceof RespSignStatus) {
					// 是否签到状态
					RespSignStatus signStatus = (RespSignStatus) msg.obj;
					// A status of "0" means already signed today; any other value shows the
					// sign-in prompt.
					this.mSignTxt
							.setText(signStatus.status.equals("0") ? getString(
									R.string.status_sign_status_ed)
									: getString(R.string.status_sign_status_to));
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Appends to result only the menus whose type equals the given type, then the trailing
	 * placeholder. For example, rows of types 1, 2, 1 with type "1" give two menus plus the
	 * placeholder.
	 */
	private void addServerListData(String type, List<CommunityServiceMenu> data, List<CommunityServiceMenu> result) {
		for (CommunityServiceMenu menu : data) {
			if (type.equals(menu.type)) result.add(menu);
		}
		result.add(new CommunityServiceMenu());
	}

	/**
	 * Saves each menu's index as its position on a background thread, so the saved order matches
	 * the grid.
	 */
	private void updateMenuPos(final List<CommunityServiceMenu> data) {
		final List<CommunityServiceMenu> snapshot = new ArrayList<CommunityServiceMenu>(data);
		new Thread(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < snapshot.size(); i++) {
					CommunityServiceMenu menu = snapshot.get(i);
					// Entries whose name and type are both null or empty are skipped, so they get
					// no saved position.
					if (!TextUtils.isEmpty(menu.name) || !TextUtils.isEmpty(menu.type)) {
						// The index in the copied list becomes the position, so the third entry is
						// saved as "2".
						menu.position = String.valueOf(i);
						mServiceManager.updateMenuPos(menu);
					}
				}
			}
		}).start();
	}

	/**
	 * Does nothing for an empty server list. Otherwise the rows are saved off the UI thread, and
	 * the saved menus are sent to both grids.
	 */
	private void writeFWBtns(final RespFWBtn buttons) {
		if (buttons.data.size() > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 同步数据到数据库成功之后发送消息读取数据库发送选中的menu
					List<CommunityServiceMenu> tempList = mServiceManager.insertOrUpdateData(buttons.data);

					Log.i("Community", "tempList:" + tempList.size() + ",mPropertyServiceList:" + mPropertyServiceList.size() + ",mLocalServiceList:" + mLocalServiceList.size());
					// Both messages carry the same list; each handler filters it by its own type.
					if (!ListUtil.isEmpty(tempList)) {
						sendMsg(MSG_SERVER_PROPERTY_SERVICE_SET, tempList);
						sendMsg(MSG_SERVER_LOCAL_SERVICE_SET, tempList);
					}
				}
			}).start();
		}
	}

	/**
	 * Takes the message from the UI handler so the result is handled on the UI thread by
	 * handleMessage.
	 */
	private void sendMsg(int what, Object data) {
		Message message = mUIHandler.obtainMessage();
		message.what = what;
		message.obj = data;
		mUIHandler.sendMessage(message);
	}

	@Override
	public void onDestroyView() {
		// Paired with the registration in init(), so a destroyed view gets no events.
		unregistEventBus();
		super.onDestroyView();
	}


	/**
	 * Dispatches by view id. Each branch except the house label also records a click count for
	 * statistics.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.txt_current_house) {
			showHouseList();
		} else if (id == R.id.img_notice_more) {
			startActivity(NoticeActivity.newIntent(getActivity()));
			tongJiClickNumber(context, getString(R.string.more_notice_number), "noticemore");
		} else if (id == R.id.txt_sign) {
			signHandle();
			tongJiClickNumber(context, getString(R.string.sign_number), "sign");
		} else if (id == R.id.layout_new_things) {
			// 新鲜事
			startActivity(SJZFreshthingActivity.newIntent(getActivity()));
			tongJiClickNumber(context, getString(R.string.tongji_zhuang_newthings_str), getString(R.string.tongji_zhuang_newthings_title));
		} else if (id == R.id.layout_new_notice) {
			// Nothing happens until a recommended notice has loaded.
			if (mNewestNotice != null) {
				ShareObj shareObj = new ShareObj();
				shareObj.title = mNewestNotice.title;
				shareObj.content = mNewestNotice.content;
				shareObj.imageurl = mNewestNotice.picture;
				shareObj.url = mNewestNotice.url;
				startActivity(WebViewShareActivity.newIntent(getActivity(), shareObj));
				tongJiClickNumber(context, mNewestNotice.title, "notice");
			}
		}
	}

	/**
	 * A logged-out user is sent to login instead of signing in; the login event later refreshes
	 * this screen.
	 */
	protected void signHandle() {
		if (!this.manager.isLogin()) {
			showToast(R.string.no_login_tip);
			startActivity(LoginActivity.newIntent(context));
		} else {
			sign(); // 签到
		}
	}

	// 签到
	private void sign() {
		// With no connection, no request is sent; the reply otherwise arrives as MSG_USER_SIGN.
		if (NetSetting.isConn(this.context)) {
			this.showActivityLoadingView();
			this.mPropertyMediator.sign(this.manager.getUserId());
		} else {
			this.showToast(R.string.check_net_setting);
		}
	}

	// 登录返回 {-eventbus}
	public void onEvent(RespUserLogin event) {
		// Called by EventBus after login. It reloads the sign status, news and menus, and reloads
		// houses with isLoginSetHouse set, so the first bound house gets selected.
		if (event != null) {
			isSetHouseInfo = true;
			isLoginSetHouse = true;
			getBindHouse();
			getUserSignStatus();
			getNewThingsData();
			getDBData("1");
		}
	}


	/**
	 * After a logout, the label goes back to the community name.
	 */
	public void onEvent(LogoutEvent event) {
		if (event != null && event.isLogout) {
			this.mCurrentHouseTxt.setText(this.manager.getComNmae());
		}
	}

	/**
	 * Shows the stored community address after the selected house changes.
	 */
	public void onEvent(ChangeHouseEvent event) {
		if(event != null){
			this.mCurrentHouseTxt.setText(String.format(
					getString(R.string.community_house_select),
					this.manager.getComAddress()));
		}
	}

	/**
	 * 选择房子
	 */
	private void showHouseList() {
		// Logged-in users get their bound houses, with the reply opening the picker. Logged-out
		// users get a one-entry picker at once.
		if (this.manager.isLogin()) {
			this.showActivityLoadingView();
			// Clearing the flag makes the next bound-house reply open the picker instead of just
			// updating the label.
			this.isSetHouseInfo = false;
			getBindHouse();
		} else {
			getHouse();
		}
	}

	/**
	 * 获取绑定房子数据
	 */
	private void getBindHouse() {
		// Requests the user's bound houses; the reply is handled as
		// ProductMediator.MSG_GET_BIND_HOUSE.
		if (NetSetting.isConn(getActivity())) {
			this.showActivityLoadingView();
			// Recreated if missing, since this can also be called from an event handler.
			if (this.mProductMediator == null) {
				this.mProductMediator = new ProductMediator(getActivity(), mUIHandler);
			}
			this.mProductMediator.getBindHouse("",
					this.manager.getUserId(), "1", "-1",getString(R.string.app_code));
		} else {
			this.showToast(getString(R.string.check_net_setting));
		}
	}

	/**
	 * 获取系统房子
	 */
	private void getHouse() {
		// Fills the picker with one entry; selectHouseProperty sends any tap from a logged-out
		// user to city selection.
		listHouse.clear();
		listHouse.add(getString(R.string.community_title_see_new_house));
		this.filterWindow = new FilterWindow(this.context, this.listHouse);
		this.filterWindow.show(this.relaTop);
		selectHouseProperty();
	}

	/**
	 * 选择房子
	 */
	private void selectHouseProperty() {
		// A tap selects a bound house only when the user is logged in, has houses and the position
		// is not equal to the house count. Any other tap opens city selection.
		this.filterWindow
				.setListener(new OnFilterWindowClickListener() {
					@Override
					public void onWindowItemClick(View convertView,
												  int position) {
						filterWindow.dismiss();
						boolean isSelectHouse = false;
						// For example, with two bound houses, positions 0 and 1 select a house and
						// position 2 goes to city selection.
						if (manager.isLogin()
								&& houseManagerList.size() > 0
								&& position != houseManagerList
										.size()) {
							isSelectHouse = true;
							mHouseManager
									.selectHouseHandle(houseManagerList,
											position);
							mCurrentHouseTxt.setText(String.format(
									getString(R.string.community_house_select),
									houseManagerList.get(position)
											.getComname()
											+ mHouseManager.getAddress(
													houseManagerList,
													position)));

							tongJiClickNumber(context,
									houseManagerList.get(position).getComname(),
									"servicecomname");
						}
						// The shared LIULAN value is set before city selection is opened.
						if (!isSelectHouse) {
							Constants.LIULAN = "community";
							Intent intent = new Intent(context,
									SelectCityActivity.class);
							startActivity(intent);
						}
					}
				});
	}

	/**
	 * 获取推荐通知数据
	 */
	private void getRecommendNotice() {
		// Asks for the current community's notices; only the first one is used.
		if (NetSetting.isConn(this.context)) {
			this.showActivityLoadingView();
			this.mPropertyMediator.getRecommendNotice(this.manager.getComid());
		} else {
			this.showToast(R.string.check_net_setting);
		}
	}

	/**
	 * 判断用户今日是否签到
	 */
	private void getUserSignStatus() {
		// The prompt text is set first, so logged-out users and failed requests still show a
		// sign-in label.
		this.mSignTxt.setText(getString(R.string.status_sign_status_to));
		if (this.manager.isLogin()) {
			if (NetSetting.isConn(this.context)) {
				this.showActivityLoadingView();
				this.mPropertyMediator.getSignStatus(this.manager.getUserId());
			} else {
				this.showToast(R.string.check_net_setting);
			}
		}
	}

	/**
	 * Third step of the menu chain; the reply goes to writeFWBtns.
	 */
	private void getServerService() {
		if (NetSetting.isConn(getActivity())) {
			this.showActivityLoadingView();
			this.mPropertyMediator.getFWBtns(getString(R.string.app_id), this.manager.getComid());
		} else {
			this.showToast(R.string.check_net_setting);
		}
	}

	/**
	 * Applies the edited menu list for the matching grid. A missing or empty result leaves the
	 * grid unchanged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == Activity.RESULT_OK){
			// The edited list is returned under this key as a serialized ArrayList.
			ArrayList<CommunityServiceMenu> result = (ArrayList<CommunityServiceMenu>) data.getSerializableExtra("key_list_result");
			if(result == null || result.size() <= 0){
				return;
			}
			switch (requestCode) {
				case RESULT_SELECT_PROPERTY_SERVICE:
					mPropertyServiceList.clear();
					mPropertyServiceList.addAll(result);
					// The placeholder is added again so the last cell keeps opening the editor.
					this.mPropertyServiceList.add(new CommunityServiceMenu());
					this.mPropertyServiceAdapter.clearData();
					this.mPropertyServiceAdapter.addAllDataAndNorify(mPropertyServiceList);
					break;
				case RESULT_SELECT_LOCAL_SERVICE:
					mLocalServiceList.clear();
					mLocalServiceList.addAll(result);
					this.mLocalServiceList.add(new CommunityServiceMenu());
					this.mLocalServiceAdapter.clearData();
					this.mLocalServiceAdapter.addAllDataAndNorify(mLocalServiceList);
					break;
			}
		}
	}

	/**
	 * Returns the first property menu whose menuId is "4", or null. It also sets that menu's
	 * unread count unless -1 is passed, which means look up only.
	 */
	private CommunityServiceMenu getImMenu(int unReadCount) {
		CommunityServiceMenu imMenu = null;
		for (CommunityServiceMenu menu : mPropertyServiceList) {
			if (!TextUtils.isEmpty(menu.menuId) && menu.menuId.equals("4")) {
				imMenu = menu;
				if (unReadCount != -1) {
					menu.unReadMsgCount = unReadCount;
				}
				break;
			}
		}
		return imMenu;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing starts and ends under the same string, so the statistics pair onResume with
		// onPause.
		MobclickAgent.onPageStart(getString(R.string.property_service));
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.property_service));
	}
}
