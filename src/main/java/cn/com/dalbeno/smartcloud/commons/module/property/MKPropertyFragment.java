/*
 * Shows the property-service home screen: a banner carousel, service tiles, a daily sign-in button
 * and the avatar. Network work goes through three mediators built on mUIHandler, and their replies
 * come back into handleMessage keyed by each mediator's message constants. EventBus events for
 * login, logout and house change start further requests. Binding a house posts ChangeHouseEvent,
 * which this fragment also receives, so the banner is fetched again for the new community id.
 * Installing the companion app uses its own Handler: a background download thread reports its
 * result there.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.Banner;
import cn.com.dalbeno.smartcloud.commons.entity.CarnumEvent;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.entity.Integral;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespBanner;
import cn.com.dalbeno.smartcloud.commons.entity.RespBindHouse;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckHouseInspect;
import cn.com.dalbeno.smartcloud.commons.entity.RespSign;
import cn.com.dalbeno.smartcloud.commons.entity.RespSignStatus;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.mediator.AdvertMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.HouseInspectionMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionFeeActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionReportActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionResultActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.InspectionStatementActivity;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewShareActivity;
import cn.com.dalbeno.smartcloud.commons.util.ApkUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.IPermissionCallback;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.PermissionHelper;
import cn.com.dalbeno.smartcloud.commons.widget.AutoTextView;
import cn.com.dalbeno.smartcloud.commons.widget.convenientbanner.CBViewHolderCreator;
import cn.com.dalbeno.smartcloud.commons.widget.convenientbanner.ConvenientBanner;
import cn.com.dalbeno.smartcloud.commons.widget.convenientbanner.OnViewPagerItemClickListener;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 物业服务
 *
 */

public class MKPropertyFragment extends BaseFragment implements
		View.OnClickListener, OnViewPagerItemClickListener {

	private static final String TAG = "PropertyFragment";

	/**
	 * Together with `strings` and `dialogTipId`, this field is declared but never read or written
	 * in this class.
	 */
	private AutoTextView mTextView;

	private LinearLayout layout1, layout2, layout3;
	/**
	 * Shared by the three tile rows so they all get the same full-width, one-third-width-tall
	 * size; initView must run before init, which applies it.
	 */
	private LinearLayout.LayoutParams paramsLiearlayout;

	private RelativeLayout rvProperty, rvLifePay, rvPhoneCharge, rvKeeper,
			rvConvenience, rvLeaseOfHouse;

	private ImageView imageSign;

	/**
	 * Kept across view re-creation, so onCreateView inflates only once and later calls return the
	 * same view tree.
	 */
	private View contentView;

	// 轮播
	private ConvenientBanner convenientBanner;
	// 广告数据
	private List<Banner> banners;

	private AdvertMediator advertMediator;

	private PropertyMediator propertyMediator;
	/**
	 * 商品中介类
	 */
	private ProductMediator mProductMediator;

	private List<String> strings = new ArrayList<String>();

	SwipeRefreshLayout swipeLayout;

	private RespUserLogin userInfo;

	/**
	 * Filled from the bind-house reply; only index 0 is used, both to set the manager's current
	 * house and in getAddress.
	 */
	private List<HouseManageEntity> houseManagerList = new ArrayList<HouseManageEntity>();

	private int dialogTipId;

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_mk_property;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Mediators and the event-bus registration are redone on every onCreateView. onDestroyView
		// unregisters, which keeps registration paired with each created view.
		if (contentView == null) {
			contentView = super.onCreateView(inflater, container,
					savedInstanceState);
		}
		advertMediator = new AdvertMediator(context, mUIHandler);
		propertyMediator = new PropertyMediator(context, mUIHandler);
		mProductMediator = new ProductMediator(context, mUIHandler);
		userInfo = manager.getUserInfo();

		registEventBus();

		initNavigationAvatar(R.string.property_service);
		initView();
		init(contentView);
		initBannerView(contentView);
		// Passes a null URL when no user is stored; setAvatar hands that to ImageLoader for the
		// logged-out avatar.
		setAvatar(userInfo != null ? userInfo.head : null);
		// Must follow init, because getSignStatus writes to imageSign, which init looks up.
		getSignStatus();
		return contentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		unregistEventBus();
	}

	private void initView() {
		// Example: a window width of 1080 gives rows 1080 wide and 360 tall.
		paramsLiearlayout = new LinearLayout.LayoutParams(
				Constants.WINDOW_WIDHT, Constants.WINDOW_WIDHT / 3);
	}

	private void init(View view) {
		layout1 = (LinearLayout) view.findViewById(R.id.layout1);
		layout1.setLayoutParams(paramsLiearlayout);
		layout2 = (LinearLayout) view.findViewById(R.id.layout2);
		layout2.setLayoutParams(paramsLiearlayout);
		layout3 = (LinearLayout) view.findViewById(R.id.layout3);
		layout3.setLayoutParams(paramsLiearlayout);

		rvProperty = (RelativeLayout) view.findViewById(R.id.rv_property);
		rvProperty.setOnClickListener(this);

		rvLifePay = (RelativeLayout) view.findViewById(R.id.rv_life_pay);
		rvLifePay.setOnClickListener(this);

		rvPhoneCharge = (RelativeLayout) view.findViewById(R.id.rv_phone_charge);
		rvPhoneCharge.setOnClickListener(this);

		rvKeeper = (RelativeLayout) view.findViewById(R.id.rv_keeper);
		rvKeeper.setOnClickListener(this);

		rvConvenience = (RelativeLayout) view.findViewById(R.id.rv_facilitate_people);
		rvConvenience.setOnClickListener(this);
		imageSign = (ImageView) view.findViewById(R.id.image_sign);
		imageSign.setOnClickListener(this);
		rvLeaseOfHouse = (RelativeLayout) view.findViewById(R.id.rv_lease_house);
		rvLeaseOfHouse.setOnClickListener(this);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_property);
		swipeLayout.setColorSchemeResources(
				android.R.color.holo_blue_light, android.R.color.holo_red_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refreshes only the banner and, outside the isHenghui configuration, tells
				// subscribers via CarnumEvent; sign status and houses are not reloaded here.
				initBannerView(contentView);

				// 释放刷新状态
				swipeLayout.setRefreshing(false);

				if (!MainConfig.isHenghui(context)) {
					EventBus.getDefault().post(new CarnumEvent());
				}
			}
		});
	}

	/**
	 * 初始化 轮播条
	 */
	private void initBannerView(View view) {
		// Called again on pull-to-refresh, so the lookup, size and indicator setup are reapplied
		// each time before the new request.
		convenientBanner = (ConvenientBanner) view
				.findViewById(R.id.convenientBanner);
		// Height scales with the window height, e.g. 1280 * 0.1796875 = 230 pixels.
		convenientBanner.setLayoutParams(new LinearLayout.LayoutParams(
				Constants.WINDOW_WIDHT,
				(int) (Constants.WINDOW_HEIGHT * 0.1796875f)));
		convenientBanner
				.setPageIndicator(new int[] { R.drawable.point_nomal,
						R.drawable.point_focured })
				.setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
		// 获取广告
		advertMediator.getBanner(getString(R.string.app_id), manager.getComid());
	}

	@Override
	public void handleMessage(Message msg) {
		// Runs for every message, so any reply, including errors, clears the loading view shown
		// before the request.
		hideActivityLoadingView();
		switch (msg.what) {
			case HouseInspectionMediator.MSG_POWER_OK:
				// 房屋审验检查结果
				if (msg.obj instanceof RespCheckHouseInspect) {
					RespCheckHouseInspect respCheckHouseInspect = (RespCheckHouseInspect) msg.obj;
					// The first-time flag is checked first, so it wins even when an inspectionId
					// already exists. After that, an existing record goes to the result page, and
					// otherwise the fee flag chooses between the fee page and the report page.
					if (manager.isFirstInspectHouse()) {
						// 如果房屋审验为首次，跳转到房屋审验须知
						startActivity(InspectionStatementActivity.newIntent(context, respCheckHouseInspect));
					} else if (!TextUtils.isEmpty(respCheckHouseInspect.inspectionId)) {
						// 已有审验记录,跳转到房屋审验结果页面
						startActivity(HouseInspectionResultActivity.newIntent(
								context, respCheckHouseInspect.inspectionId, "display_type"));
					} else {
						if (respCheckHouseInspect.hasFee()) {
							// 有收费项需要处理
							startActivity(HouseInspectionFeeActivity.newIntent(context, respCheckHouseInspect));
						} else {
							// 无收费项跳转到房屋审验报表
							startActivity(new Intent(context, HouseInspectionReportActivity.class));
						}
					}
				} else {
					// Any non-inspection payload for this code is shown to the user as its string.
					showToast(msg.obj.toString());
				}
				break;

			case HouseInspectionMediator.MSG_POWER_E:
			case PropertyMediator.MSG_USER_SIGN_E:
			case PropertyMediator.MSG_GET_USER_SIGN_STATUS_E:
				showToast(String.valueOf(msg.obj));
				break;

			case ProductMediator.MSG_GET_BIND_HOUSE: // 绑定房屋
				// Cleared before the type check, so a reply of another type leaves the list empty
				// but does not reset the manager's stored house.
				houseManagerList.clear();
				if (msg.obj instanceof RespBindHouse) {
					RespBindHouse result = (RespBindHouse) msg.obj;
					houseManagerList.addAll(result.data);
					// With no bound house, the manager falls back to the default community and
					// blank address fields, and no ChangeHouseEvent is posted.
					if (houseManagerList.size() == 0) {
						manager.setComid(Constants.DEFAULT_COMID);
						manager.setComAddress("");
						manager.setHouseId("");
						manager.setAddress("");
						manager.setComNmae("");
					} else {
						manager.setComid(houseManagerList.get(0).getComid()
								.toString());
						// A status of "3" appends the pending-review suffix to the stored
						// community address.
						if (houseManagerList.get(0).getStatus().equals("3")) {
							manager.setComAddress(houseManagerList.get(0)
									.getComname().toString()
									+ getAddress(0)
									+ "(待审核)");
						} else {
							manager.setComAddress(houseManagerList.get(0)
									.getComname().toString()
									+ getAddress(0));
						}
						manager.setHouseId(houseManagerList.get(0).getHouseId());
						manager.setAddress(houseManagerList.get(0).getHouseaddr()
								.toString());
						manager.setComNmae(houseManagerList.get(0).getComname()
								.toString());
						// This fragment also subscribes to ChangeHouseEvent, so this post leads to
						// a banner reload for the comid set just above.
						EventBus.getDefault().post(new ChangeHouseEvent());
					}
				}
				break;
			// 获取banner响应
			case AdvertMediator.MSG_BANNER:
				if (msg.obj instanceof RespBanner) {
					RespBanner response = (RespBanner) msg.obj;
					// Both an empty list and a reply of another type lead to the same state as
					// MSG_BANNER_E: banners null, the welcome background, and the pager reset.
					if (response != null && !ListUtil.isEmpty(response.data)) {
						banners = response.data;
						// Clears the placeholder background so the loaded images are not drawn
						// over the welcome picture.
						convenientBanner.setBackgroundColor(0);
						setBannerData();
					} else {
						banners = null;
						convenientBanner.setBackgroundResource(R.drawable.home_welcome);
						setBannerData();
					}
				} else {
					banners = null;
					convenientBanner.setBackgroundResource(R.drawable.home_welcome);
					setBannerData();
				}
				break;
			case AdvertMediator.MSG_BANNER_E:
				banners = null;
				convenientBanner.setBackgroundResource(R.drawable.home_welcome);
				setBannerData();
				break;
			case PropertyMediator.MSG_USER_SIGN: // 签到
				if (msg.obj instanceof RespSign) {
					RespSign result = (RespSign) msg.obj;
					// The reply carries the points earned, tomorrow's points and the day count for
					// the dialog. The button switches to the signed image, and an Integral event
					// is posted.
					signDialog(result.signPints, result.tomPoints, result.signday);
					imageSign.setImageResource(R.drawable.qd);
					EventBus.getDefault().post(new Integral());
				}
				break;
			case PropertyMediator.MSG_GET_USER_SIGN_STATUS:
				// 获取签到状态
				if (msg.obj instanceof RespSignStatus) {
					RespSignStatus status = (RespSignStatus) msg.obj;
					// Status "0" shows the same image that a successful sign-in sets; any other
					// value shows the sign button again.
					imageSign.setImageResource(status.status.equals("0")
							? R.drawable.qd : R.drawable.btn_sign);
				}
				break;
			default:
				break;
		}

	}

	/**
	 * 设置banner Data
	 */
	private void setBannerData() {
		// Called on both success and failure, so the pager is rebuilt from the current `banners`,
		// which may be null. Clicks route to onViewPageItemClick.
		convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
			@Override
			public LocalImageHolderView createHolder() {
				return new LocalImageHolderView();
			}
		}, banners).setOnViewPagerItemClickListener(this);
		setBannerModel();
	}

	/**
	 * 设置banner状态，是否轮播，是否显示Indicator
	 */
	private void setBannerModel() {
		// Auto-turning every 5000 ms and swiping are enabled only with two or more banners. With
		// one or none, the indicator is hidden and turning is stopped.
		if (banners != null && banners.size() > 1) {
			convenientBanner.setPointViewVisible(true);
			convenientBanner.setManualPageable(true);
			//开始翻页
			convenientBanner.startTurning(5000);
		} else {
			convenientBanner.setPointViewVisible(false);
			//停止翻页
			convenientBanner.stopTurning();
			convenientBanner.setManualPageable(false);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.rv_property) { // 物业报修
			startActivity(SubPropertyServiceActivity.newIntent(context));
		} else if (id == R.id.rv_life_pay) { // 生活缴费
			// Life payment and phone recharge only show a coming-soon toast.
			showToast(getString(R.string.toast_coming_soon));
		} else if (id == R.id.rv_phone_charge) { // 手机充值
			showToast(getString(R.string.toast_coming_soon));
		} else if (id == R.id.rv_keeper) { // 智能管家
			// The smart-keeper tile needs a login and a network connection before clickZJ checks
			// for the companion app.
			if (!manager.isLogin()) {
				showToast(R.string.no_login_tip);
				startActivity(LoginActivity.newIntent(context));
			} else {
				if (!NetSetting.isConn(context)) {
					showToast(R.string.check_net_setting);
				} else {
					clickZJ();
				}
			}
		} else if (id == R.id.image_sign) { // 签到
			if (!manager.isLogin()) {
				showToast(R.string.no_login_tip);
				startActivity(LoginActivity.newIntent(context));
			} else {
				sign();
			}
		} else if (id == R.id.rv_facilitate_people) { // 一键通
			Intent intent = new Intent(context, ConvenienceHotLineActivity.class);
			startActivity(intent);
		} else if (id == R.id.rv_lease_house) { // 房屋租赁
			Intent intent1 = new Intent(context, LeaseOfHouseActivity.class);
			startActivity(intent1);
		}

	}

	/*
	 * 获取签到状态
	 */
	private void getSignStatus() {
		// Resets to the unsigned image first, so logged-out or offline users see the sign button.
		// A request is made only when logged in and connected.
		imageSign.setImageResource(R.drawable.btn_sign);
		if (manager.isLogin()) {
			if (NetSetting.isConn(context)) {
				showActivityLoadingView();
				propertyMediator.getSignStatus(manager.getUserId());
			} else {
				showToast(R.string.check_net_setting);
			}
		}
	}

	/*
 * 签到
 */
	private void sign() {
		// Callers check login first; this only checks the connection and shows the loading view,
		// which handleMessage hides when the reply arrives.
		if (NetSetting.isConn(context)) {
			showActivityLoadingView();
			propertyMediator.sign(manager.getUserId());
		} else {
			showToast(R.string.check_net_setting);
		}
	}

	/**
	 * 绑定房屋获取物业
	 */
	private void getBindHouse() {
		if (NetSetting.isConn(context)) {
			showActivityLoadingView();
			// Asks for page "1" with size "100" of the user's bound houses; the reply is handled
			// under MSG_GET_BIND_HOUSE.
			mProductMediator.getBindHouse("", manager.getUserId(), "1", "100", getString(R.string.app_code));
		} else {
			showToast(R.string.check_net_setting);
		}
	}

	public String getAddress(int position) {
		// Turns the first two dashes into building and unit words and then adds a room word, e.g.
		// "3-2-501" becomes "3号楼2-501", then "3号楼2单元501", then "3号楼2单元501号房".
		String comAddres = houseManagerList.get(position).getHouseaddr().toString().replaceFirst("-", "号楼");
		String comAddres1 = comAddres.replaceFirst("-", "单元");
		String address = comAddres1 + "号房";
		return address;
	}


	@Override
	public void onViewPageItemClick(int position) {
		// Clickability is turned back on only inside the branch that opens the share page.
		convenientBanner.setClickable(false);
		if (!ListUtil.isEmpty(banners)) {
			if (banners.get(position) != null) {
				Banner banner = banners.get(position);
				// 封装分享数据
				ShareObj shareObj = new ShareObj();
				shareObj.title = banner.title;
				shareObj.content = banner.content;
				shareObj.imageurl = banner.image;
				shareObj.url = banner.url;

				startActivity(WebViewShareActivity.newIntent(context, shareObj));
				convenientBanner.setClickable(true);
			}
		}
	}

	// 智能管家安装包下载
	private File zjApk;
	/**
	 * Used only by the fragment's own `handler`, not by mUIHandler.
	 */
	private final static int ZJ_DOWNLOAD_OK = 4112;
	private final static int ZJ_DOWNLOAD_ERROR = 4113;

	private void clickZJ() {
		// A result of 0 launches the installed app, 1 starts the install flow, and any other value
		// does nothing.
		int statusZj = ApkUtil.checkApkExist(context,
				"cn.com.dalbeno.smarthome.ya.android");

		switch (statusZj) {
			case 0:
				Intent mIntent = new Intent();
				mIntent.setClassName("cn.com.dalbeno.smarthome.ya.android", "cn.com.dalbeno.smarthome.ya.android.activities.MainActivity");
				mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle bundle = new Bundle();
				// The launched app gets the user's phone number as its login name.
				bundle.putString("lifeusername", manager.getUserInfo().mtelephone);
				// The stored password is added only when both packages carry matching signatures
				// according to PackageManager.
				if (context.getPackageManager().checkSignatures(context.getPackageName(),
						"cn.com.dalbeno.smarthome.ya.android") == PackageManager.SIGNATURE_MATCH) {
					bundle.putString("lifepassword", manager.getCurPwd());
				}
				bundle.putBoolean("life", true);
				mIntent.putExtras(bundle);
				getActivity().startActivity(mIntent);
				// Cleared after launching the other app; this sets a static flag in MainActivity.
				MainActivity.NORMAL_BACK = false;
				break;
			case 1:

				installApk();
				break;
			default:
				break;
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment. The download thread uses it to get back to that thread before
	 * installing or showing a toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Hides the loading view shown by downloadZJ whichever way the download ends.
			hideActivityLoadingView();
			switch (msg.what) {
				case ZJ_DOWNLOAD_OK:
					ApkUtil.installApk(context, zjApk);
					break;
				case ZJ_DOWNLOAD_ERROR:
					Toast.makeText(context, "下载异常请，稍后重试", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
			}
		}
	};

	public void installApk() {
		// From KitKat on, the app's own folder, where ApkUtil saves the package, needs no permission.
		boolean hasPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || PermissionHelper.getInstance().hasSelfPermission(
				context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (hasPermission) {
			downloadZJ();
		} else {
			PermissionHelper.getInstance().requestPermissions(context, 1,
					new IPermissionCallback() {
						@Override
						public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
							// A single permission was requested, so only the first result is read.
							boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
							if (granted) {
								downloadZJ();
							} else {
								showToast(R.string.no_camera_permission);
							}
						}
					},
					Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
	}

	private void downloadZJ() {
		// Nothing downloads until the user confirms the dialog. The download itself runs off the
		// UI thread because it is a blocking network call.
		IOSDialogUtils.showIOSDialog(context,
				new IOSDialogUtils.OnClickIOSDialog() {
					@Override
					public void whatTodoWhenClick() {
						showActivityLoadingView(R.string.model_init);
						new Thread(new Runnable() {
							@Override
							public void run() {
								zjApk = ApkUtil
										.downLoadFile(
												"http://203.0.113.10:802/downloadmkgj.aspx",
												context);
								Message msg = new Message();
								// The download counts as successful only if a real file exists; a
								// null result or a missing file reports the error instead.
								if ((zjApk != null) && (zjApk.exists())
										&& (zjApk.isFile())) {
									msg.what = ZJ_DOWNLOAD_OK;
								} else {
									msg.what = ZJ_DOWNLOAD_ERROR;
								}
								handler.sendMessage(msg);
							}
						}).start();
					}
				}, getString(R.string.download_zj));
	}

	/**
	 * 登录成功
	 *
	 * @param event
	 */
	public void onEvent(RespUserLogin event) {
		// Handled when a RespUserLogin is posted on the EventBus: it updates the avatar, then
		// requests the sign status and the bound houses. The bound-house reply may change comid
		// and trigger a banner reload.
		if (event != null) {
			setAvatar(event.head);
			//获取签到状态
			getSignStatus();
			//获取物业 用户绑定的房屋
			getBindHouse();
		}
	}

	/**
	 * 退出登录
	 *
	 * @param event
	 */
	public void onEvent(LogoutEvent event) {
		// Acts only when isLogout is set: it clears the avatar, resets the sign image, and reloads
		// banners for the comid now stored in the manager.
		if (event != null && event.isLogout) {
			setAvatar(null);
			imageSign.setImageResource(R.drawable.btn_sign);
			// 刷新banner广告
			advertMediator.getBanner(getString(R.string.app_id), manager.getComid());
		}
	}

	/**
	 * 切换绑定房屋后，刷新广告
	 *
	 * @param event
	 */
	public void onEvent(ChangeHouseEvent event) {
		// Posted by this fragment's bind-house handling as well as elsewhere; it reloads banners
		// for the new comid.
		if (event != null) {
			advertMediator.getBanner(getString(R.string.app_id), manager.getComid());
		}
	}


	private void setAvatar(String url) {
		// Uses the shared avatar display options, so a null URL shows whatever those options use
		// for an empty image.
		ImageLoader.getInstance().displayImage(url, avatarView,
				ImageLoaderUtil.avatarOptions);
	}

	// 开始记录页面信息
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same TAG, so analytics measure the time the
		// page is visible.
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
