/*
 * Runs the property-service home screen: a banner carousel, a recommended notice, a daily sign-in
 * button and a grid of service tiles whose clicks route the user to login, house binding or the
 * chosen feature. Network requests go through three mediators built with mUIHandler, and their
 * replies come back as messages that handleMessage dispatches by what code, updating views and the
 * shared house and community settings held by manager. Login, logout and house-change events
 * posted on the event bus re-run the matching requests while the fragment is registered. One tile
 * either launches an installed companion app or downloads and installs its package on a background
 * thread whose result returns through a separate local Handler.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.Manifest;
import android.content.Context;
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import cn.com.dalbeno.smartcloud.commons.entity.RespNotice;
import cn.com.dalbeno.smartcloud.commons.entity.RespRecommendNoticeList;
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
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.ApkUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StartActivityUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.IPermissionCallback;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.PermissionHelper;
import cn.com.dalbeno.smartcloud.commons.widget.AutoTextView;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;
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
 */
public class PropertyFragment extends BaseFragment implements View.OnClickListener, OnViewPagerItemClickListener {


    private static final String TAG = "PropertyFragment";
    private List<String> strings = new ArrayList<String>();
    /**
     * Filled only from the bound-house reply; the first entry becomes the current house and
     * getAddress reads from it by index.
     */
    private List<HouseManageEntity> houseManagerList = new ArrayList<HouseManageEntity>();

    private RelativeLayout rvNotice, rvPay, rvPrepair, rvHouseManager, rvBindHouse, rvOnline, rvKeeper, rvComplaint, rvLeaseOfHouse, rvConvenience, rvHouseInspection;
    private ImageView mBackImg;
    private TextView mUnReadMsgCount, mTitleTxt, mNoticeMoreTxt, mSignTxt;
    private AutoTextView mTextView;
    private CircleImageView circleImageView;
    private AdvertMediator advertMediator;
    private PropertyMediator propertyMediator;
    private ProductMediator mProductMediator;
    private PreferencesManager mPreferencesManager;
    SwipeRefreshLayout swipeLayout;
    private ConvenientBanner convenientBanner;
    private RelativeLayout mZhmjLayout, mFktxLayout;
    private RespUserLogin userInfo;

    /**
     * Private what codes for the download handler below, kept apart from the codes mUIHandler
     * receives from the mediators.
     */
    private static final int ZJ_DOWNLOAD_OK = 4112;
    private static final int ZJ_DOWNLOAD_ERROR = 4113;


    /**
     * Written by the download thread and read by the handler after ZJ_DOWNLOAD_OK, so it is valid
     * only once that message arrives.
     */
    private File zjApk;
    /**
     * Holds the banner list from the last banner reply, or null when the reply was empty or
     * failed; page clicks index into it.
     */
    private List<Banner> banners;
    private View contentView;

    // 推荐公告
    private LinearLayout recommendNoticeLayout;
    /**
     * First item of the last non-empty recommended-notice reply; a click on the notice strip opens
     * it and does nothing while it is null.
     */
    private RespNotice mRecommendNotice;
    private ImageView recommendNoticeImg;
    private TextView recommendNoticeTxt;
    private int dialogTipId;

    /**
     * Full window width by a quarter of that width, shared by the three tile rows so each row's
     * height follows the screen width.
     */
    private LinearLayout.LayoutParams paramsLiearlayout;
    private LinearLayout layout1, layout2, layout3;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_property;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view re-creation so the same view tree is returned, but
        // the mediators, lookups and requests below run again on every call.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        // Created before init because init already calls getRecommendNotice, which needs
        // propertyMediator, and before initBannerView, which needs advertMediator.
        advertMediator = new AdvertMediator(context, mUIHandler);
        propertyMediator = new PropertyMediator(context, mUIHandler);
        mProductMediator = new ProductMediator(context, mUIHandler);

        userInfo = manager.getUserInfo();

        // initView must run before init because init applies paramsLiearlayout to the rows, and
        // init must run before getUserSignStatus because that writes to mSignTxt.
        registEventBus();
        initView();
        init(contentView);
        initBannerView(contentView);
        setAvatar(userInfo != null ? userInfo.head : null);
        getUserSignStatus();
        loginIM();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registEventBus in onCreateView so the onEvent handlers stop receiving events
        // once the view is gone.
        unregistEventBus();
    }

    private void initView() {
        // For example a window width of 1080 gives rows 1080 wide and 270 high.
        paramsLiearlayout = new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT, Constants.WINDOW_WIDHT / 4);
    }

    private void init(View v) {
        circleImageView = (CircleImageView) v.findViewById(R.id.nav_avatar_img);
        mTitleTxt = (TextView) v.findViewById(R.id.nav_title);
        mTitleTxt.setText(getString(R.string.property_service_sub));
        mBackImg = (ImageView) v.findViewById(R.id.nav_back);
        mBackImg.setOnClickListener(this);
        mSignTxt = (TextView) v.findViewById(R.id.txt_sign);
        mSignTxt.setOnClickListener(this);

        layout1 = (LinearLayout) v.findViewById(R.id.layout1);
        layout1.setLayoutParams(paramsLiearlayout);
        layout2 = (LinearLayout) v.findViewById(R.id.layout2);
        layout2.setLayoutParams(paramsLiearlayout);
        layout3 = (LinearLayout) v.findViewById(R.id.layout3);
        layout3.setLayoutParams(paramsLiearlayout);

        rvNotice = (RelativeLayout) v.findViewById(R.id.rv_notice);
        rvNotice.setOnClickListener(this);
        rvPay = (RelativeLayout) v.findViewById(R.id.rv_pay);
        rvPay.setOnClickListener(this);
        rvPrepair = (RelativeLayout) v.findViewById(R.id.rv_prepair);
        rvPrepair.setOnClickListener(this);
        rvHouseManager = (RelativeLayout) v.findViewById(R.id.rv_housemanager);
        rvHouseManager.setOnClickListener(this);
        rvBindHouse = (RelativeLayout) v.findViewById(R.id.rv_bindhouse);
        rvBindHouse.setOnClickListener(this);
        rvOnline = (RelativeLayout) v.findViewById(R.id.rv_online);
        rvOnline.setOnClickListener(this);
        rvKeeper = (RelativeLayout) v.findViewById(R.id.rv_keeper);
        rvKeeper.setOnClickListener(this);
        rvComplaint = (RelativeLayout) v.findViewById(R.id.rv_complaint);
        rvComplaint.setOnClickListener(this);
        rvConvenience = (RelativeLayout) v.findViewById(R.id.rv_facilitate_people);
        rvConvenience.setOnClickListener(this);
        rvHouseInspection = (RelativeLayout) v.findViewById(R.id.rv_house_inspection);
        rvHouseInspection.setOnClickListener(this);
        rvLeaseOfHouse = (RelativeLayout) v.findViewById(R.id.rv_lease_house);
        rvLeaseOfHouse.setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) v.findViewById(R.id.swipe_property);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull reloads the banner and the recommended notice and, unless
                // MainConfig.isHenghui is true, posts a CarnumEvent for other subscribers; the
                // spinner is cleared at once rather than when the replies arrive.
                initBannerView(contentView);
                swipeLayout.setRefreshing(false);
                // 获取车场通告
                if (!MainConfig.isHenghui(context)) {
                    EventBus.getDefault().post(new CarnumEvent());
                }
                getRecommendNotice();
            }
        });
        mUnReadMsgCount = (TextView) v.findViewById(R.id.unread_count);
        mNoticeMoreTxt = (TextView) v.findViewById(R.id.notice_more);
        mNoticeMoreTxt.setOnClickListener(this);
        // The strip stays clickable even while hidden; onClick guards on mRecommendNotice being
        // non-null.
        recommendNoticeLayout = (LinearLayout)v.findViewById(R.id.layout_notice);
        recommendNoticeLayout.setOnClickListener(this);
        recommendNoticeImg = (ImageView)v.findViewById(R.id.recommend_notice_img);
        recommendNoticeTxt = (TextView)v.findViewById(R.id.recomment_notice_txt);

        mZhmjLayout = (RelativeLayout) v.findViewById(R.id.rv_znmj);
        mZhmjLayout.setOnClickListener(this);
        mFktxLayout = (RelativeLayout) v.findViewById(R.id.rv_fktx);
        mFktxLayout.setOnClickListener(this);

        // Issued last so every view the reply handler touches has already been looked up.
        getRecommendNotice();
    }

    private void getRecommendNotice(){
        // Hidden before each request and shown again only by a reply with at least one notice, so
        // an empty or failed reply leaves it hidden.
        recommendNoticeLayout.setVisibility(View.GONE);
        if (NetSetting.isConn(context)) {
            showActivityLoadingView();
            propertyMediator.getRecommendNotice(manager.getComid());
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    private void initBannerView(View v) {
        convenientBanner = (ConvenientBanner) v.findViewById(R.id.convenientBanner);//初始化布局
        // Height is a fixed fraction of the window height, width the full window width.
        convenientBanner.setLayoutParams(new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT, (int) (Constants.WINDOW_HEIGHT * 0.1796875f)));
        convenientBanner.setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_focured})//设置底部指示器
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // Uses the community id currently stored in manager, so after a house change the banner
        // reflects the new community.
        advertMediator.getBanner(getString(R.string.app_id), manager.getComid());
    }

    private void setBannerData() {
        // Also called with a null list after an empty or failed reply, so the carousel is cleared
        // rather than left showing old pages.
        convenientBanner.setPages(new CBViewHolderCreator<LocalImageHolderView>() {
            @Override
            public LocalImageHolderView createHolder() {
                return new LocalImageHolderView();
            }
        }, banners)
                .setOnViewPagerItemClickListener(this);

        setBannerModel();
    }

    private void setBannerModel() {
        // With one banner or none, paging and auto-turning are switched off and the indicator dots
        // hidden, since there is nothing to flip between.
        if (banners != null && banners.size() > 1) {
            convenientBanner.setPointViewVisible(true);
            convenientBanner.setManualPageable(true);
            // Auto-turns every 5000 ms while more than one banner is shown.
            convenientBanner.startTurning(5000);
        } else {
            convenientBanner.setPointViewVisible(false);
            convenientBanner.stopTurning();
            convenientBanner.setManualPageable(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Most tiles repeat the same gate: not logged in goes to login, no bound house goes to
        // binding, status "3" shows the under-review toast, and only then is the feature opened.
        int id = v.getId();
        if (id == R.id.nav_back) {
            finish();
        } else if (id == R.id.rv_notice || id == R.id.notice_more) {
            // 公告
            startActivity(NoticeActivity.newIntent(context));
        } else if (id == R.id.rv_pay) {
            // 缴费管理
            if (MainConfig.isMiaoKong(context)) {
                // The payment tile tests status "3" before the empty house id, the reverse of the
                // repair, house and complaint tiles, so a user whose status is "3" with no house
                // id sees the review toast here but is sent to binding from those tiles.
                showToast("即将上线,敬请期待!");
            } else if (!manager.isLogin()) {
                showToast(R.string.no_login_tip);
                startActivity(LoginActivity.newIntent(context));
            } else if (manager.getStatus().equals("3")) {
                showToast("房产审核中");
            } else if (TextUtils.isEmpty(manager.getHouseId())) {
                showToast("没有房产,请绑定!");
                Intent intent = new Intent(context, BindHouseActivity.class);
                startActivity(intent);
            } else {
                startActivity(PayManageActivity.newIntent(context));
            }
        } else if (id == R.id.rv_prepair) {
            // 报修服务
            if (!manager.isLogin()) {
                showToast(R.string.no_login_tip);
                startActivity(LoginActivity.newIntent(context));
            } else if (TextUtils.isEmpty(manager.getHouseId())) {
                showToast("没有房产,请绑定!");
                Intent intent = new Intent(context, BindHouseActivity.class);
                startActivity(intent);
            } else if (manager.getStatus().equals("3")) {
                showToast("房产审核中");
            } else {
                startActivity(ComplaintActivity.newIntent(context, 18));
            }
        } else if (id == R.id.rv_housemanager) {
            // 房产管理
            if (!manager.isLogin()) {
                showToast(R.string.no_login_tip);
                startActivity(LoginActivity.newIntent(context));
            } else if (TextUtils.isEmpty(manager.getHouseId())) {
                showToast("没有房产,请绑定!");
                Intent intent = new Intent(context, BindHouseActivity.class);
                startActivity(intent);
            } else if (manager.getStatus().equals("3")) {
                showToast("房产审核中");
            } else {
                startActivity(HouseManageActivity.newIntent(context));
            }
        } else if (id == R.id.rv_bindhouse) {
            // 绑房间
            if (!manager.isLogin()) {
                showToast(R.string.no_login_tip);
                startActivity(LoginActivity.newIntent(context));
            } else {
                Intent intent = new Intent(context, BindHouseActivity.class);
                startActivity(intent);
            }
        } else if (id == R.id.rv_online) {
            // 联机报修：暂无操作
        } else if (id == R.id.rv_keeper) {
            // 住宅管家
            if (!manager.isLogin()) {
                showToast(R.string.no_login_tip);
                startActivity(LoginActivity.newIntent(context));
            } else {
                if (NetSetting.isConn(context)) {
                    // Only reached when logged in and online, because clickZJ reads the stored
                    // phone number and may start a download.
                    clickZJ();
                } else {
                    showToast(R.string.check_net_setting);
                }
            }
        } else if (id == R.id.rv_complaint) {
            // 投诉建议
            if (!manager.isLogin()) {
                showToast(R.string.no_login_tip);
                startActivity(LoginActivity.newIntent(context));
            } else if (TextUtils.isEmpty(manager.getHouseId())) {
                showToast("没有房产,请绑定!");
                Intent intent = new Intent(context, BindHouseActivity.class);
                startActivity(intent);
            } else if (manager.getStatus().equals("3")) {
                showToast("房产审核中");
            } else {
                startActivity(ComplaintActivity.newIntent(context, 16));
            }
        } else if (id == R.id.txt_sign) {
            // 每日签到
            if (!manager.isLogin()) {
                showToast(R.string.no_login_tip);
                startActivity(LoginActivity.newIntent(context));
            } else {
                sign();
            }
        } else if (id == R.id.rv_house_inspection) {
            // 验房预约
            if (!manager.isLogin()) {
                showToast(R.string.no_login_tip);
                startActivity(LoginActivity.newIntent(context));
            } else if (TextUtils.isEmpty(manager.getHouseId())) {
                showToast("没有房产,请绑定!");
                // Passes a page tag so the binding screen knows it was opened from the inspection
                // tile.
                startActivity(BindHouseActivity.newIntent(context, "page_house_inspection"));
            } else if (manager.getStatus().equals("3")) {
                showToast("房产审核中");
            } else if (NetSetting.isConn(context)) {
                showActivityLoadingView();
                // The reply arrives as MSG_POWER_OK or MSG_POWER_E in handleMessage, which decides
                // which inspection screen to open.
                new HouseInspectionMediator(context, mUIHandler).checkHouseInspection(manager.getHouseId(), manager.getUserId());
            } else {
                showToast(R.string.check_net_setting);
            }
        } else if (id == R.id.rv_facilitate_people) {
            // 便民热线
            Intent intent = new Intent(context, ConvenienceHotLineActivity.class);
            startActivity(intent);
        } else if (id == R.id.rv_lease_house) {
            // 房产租赁
            Intent tintent = new Intent(context, LeaseOfHouseActivity.class);
            startActivity(tintent);
        } else if (id == R.id.rv_znmj) {
            // 智能门禁
            showToast(getString(R.string.toast_coming_soon));
        } else if (id == R.id.rv_fktx) {
            // 访客通行
            showToast(getString(R.string.toast_coming_soon));
        } else if (id == R.id.layout_notice) {
            // 推荐公告
            if(mRecommendNotice != null){
                // Copies the notice's title, content, picture and url into a share object so the
                // web view can both show and share it.
                ShareObj shareObj = new ShareObj();
                shareObj.title = mRecommendNotice.title;
                shareObj.content = mRecommendNotice.content;
                shareObj.imageurl = mRecommendNotice.picture;
                shareObj.url = mRecommendNotice.url;
                startActivity(WebViewShareActivity.newIntent(getActivity(),shareObj));
            }
        }

    }


    private void getUserSignStatus() {
        // Reset to the not-signed text first so a logged-out user or a failed request never shows
        // a stale signed state.
        mSignTxt.setText(getString(R.string.status_sign_status_to));
        if (manager.isLogin()) {
            if (NetSetting.isConn(context)) {
                showActivityLoadingView();
                propertyMediator.getSignStatus(manager.getUserId());
            } else {
                showToast(R.string.check_net_setting);
            }
        }
    }

    private void sign() {
        if (NetSetting.isConn(context)) {
            showActivityLoadingView();
            // A successful reply arrives as MSG_USER_SIGN, which shows the points dialog and
            // switches the label.
            propertyMediator.sign(manager.getUserId());
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    private void getBindHouse() {
        if (NetSetting.isConn(context)) {
            showActivityLoadingView();
            // The reply is handled under MSG_GET_BIND_HOUSE, which rewrites the current house in
            // manager.
            mProductMediator.getBindHouse("", manager.getUserId(), "1", "100", getString(R.string.app_code));
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Every reply, success or error, ends the loading view started before its request.
        hideActivityLoadingView();
        switch (msg.what) {
            case HouseInspectionMediator.MSG_POWER_OK:
                // 验房预约检查结果
                if (msg.obj instanceof RespCheckHouseInspect) {
                    // The branches below are checked in order: first-time users see the statement,
                    // then an existing inspection id opens its result, then a pending fee opens
                    // payment, and only otherwise the booking form opens.
                    RespCheckHouseInspect respCheckHouseInspect = (RespCheckHouseInspect) msg.obj;
                    if (manager.isFirstInspectHouse()) {
                        // 验房预约声明
                        startActivity(InspectionStatementActivity.newIntent(context, respCheckHouseInspect));
                    } else if (!TextUtils.isEmpty(respCheckHouseInspect.inspectionId)) {
                        // 验房预约结果
                        startActivity(HouseInspectionResultActivity.newIntent(context, respCheckHouseInspect.inspectionId, "display_type"));
                    } else if (respCheckHouseInspect.hasFee()) {
                        // 验房预约缴费
                        startActivity(HouseInspectionFeeActivity.newIntent(context, respCheckHouseInspect));
                    } else {
                        // 验房预约
                        startActivity(new Intent(context, HouseInspectionReportActivity.class));
                    }
                } else {
                    // A non-matching object is shown as text, so the mediator is expected to put
                    // an error message there.
                    showToast(msg.obj.toString());
                }
                break;
            case HouseInspectionMediator.MSG_POWER_E:
            case PropertyMediator.MSG_RECOMMEND_NOTICE_E:
                showToast(String.valueOf(msg.obj));
                break;
            case ProductMediator.MSG_GET_BIND_HOUSE:
                // 绑定 房
                if (!ListUtil.isEmpty(houseManagerList)) {
                    // Cleared before the new data is added so the first entry is always from the
                    // latest reply.
                    houseManagerList.clear();
                }
                if (msg.obj instanceof RespBindHouse) {
                    RespBindHouse result = (RespBindHouse) msg.obj;
                    if (houseManagerList != null) {
                        // A reply with an empty list resets manager to the default community with
                        // blank house, address and name; otherwise the first house becomes the
                        // current one.
                        houseManagerList.addAll(result.data);
                        if (houseManagerList.size() == 0) {
                            manager.setComid(Constants.DEFAULT_COMID);
                            manager.setComAddress("");
                            manager.setHouseId("");
                            manager.setAddress("");
                            manager.setComNmae("");
                        } else {
                            // Status "3" makes the stored community address end with a
                            // pending-review marker.
                            manager.setComid(houseManagerList.get(0).getComid().toString());
                            if (houseManagerList.get(0).getStatus().equals("3")) {
                                manager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(0) + "(待审核)");
                            } else {
                                manager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(0));
                            }
                            manager.setHouseId(houseManagerList.get(0).getHouseId());
                            manager.setAddress(houseManagerList.get(0).getHouseaddr().toString());
                            manager.setComNmae(houseManagerList.get(0).getComname().toString());
                            // This fragment also handles ChangeHouseEvent itself, so the banner
                            // and recommended notice reload for the new community.
                            EventBus.getDefault().post(new ChangeHouseEvent());
                        }
                    }
                }

                break;
            case AdvertMediator.MSG_BANNER://获取广告
                if (msg.obj instanceof RespBanner) {
                    RespBanner response = (RespBanner) msg.obj;
                    // A non-empty list clears the placeholder background; any other result falls
                    // back to the welcome drawable with banners set to null.
                    if (response != null && !ListUtil.isEmpty(response.data)) {
                        banners = response.data;
                        convenientBanner.setBackgroundColor(getResCoclor(R.color.touming));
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
            case PropertyMediator.MSG_RECOMMEND_NOTICE:
                // 推荐公告
                if(msg.obj instanceof RespRecommendNoticeList){
                    RespRecommendNoticeList result = (RespRecommendNoticeList)msg.obj;
                    if(result.data.size() > 0){
                        recommendNoticeLayout.setVisibility(View.VISIBLE);
                        // Only the first notice is shown even when several are returned.
                        mRecommendNotice = result.data.get(0);
                        recommendNoticeTxt.setText(mRecommendNotice.title);
                        WindowManager wm = (WindowManager) getContext()
                                .getSystemService(Context.WINDOW_SERVICE);
                        // The screen width is passed so the image loader can size the picture to
                        // the display.
                        int width = wm.getDefaultDisplay().getWidth();
                        ImageLoaderUtil.displayImage(mRecommendNotice.recommendPicture, recommendNoticeImg,width);
                    }
                }
                break;
            case PropertyMediator.MSG_GET_USER_SIGN_STATUS:
                // 签到状态查询
                if (msg.obj instanceof RespSignStatus) {
                    RespSignStatus status = (RespSignStatus) msg.obj;
                    // A status of "0" is shown as already signed; any other value shows the
                    // sign-in prompt.
                    mSignTxt.setText(status.status.equals("0") ? getString(R.string.status_sign_status_ed) : getString(R.string.status_sign_status_to));
                }
                break;
            case PropertyMediator.MSG_USER_SIGN:
                // 用户签到
                if (msg.obj instanceof RespSign) {
                    RespSign result = (RespSign) msg.obj;
                    // The dialog gets the points earned, the next day's points and the sign-in day
                    // count from the reply.
                    signDialog(result.signPints, result.tomPoints,result.signday);
                    mSignTxt.setText(getString(R.string.status_sign_status_ed));
                    // Tells other subscribers that the user's points changed.
                    EventBus.getDefault().post(new Integral());
                }
                break;
            case PropertyMediator.MSG_USER_SIGN_E:
                showToast(String.valueOf(msg.obj));
                break;
            case PropertyMediator.MSG_GET_USER_SIGN_STATUS_E:
                showToast(String.valueOf(msg.obj));
                break;
        }
    }

    public String getAddress(int position) {
        String comAdress;
        // Turns the first two dashes into building and unit markers and appends a room marker, for
        // example "3-2-501" becomes "3号楼2-501", then "3号楼2单元501号房"; an address with fewer dashes
        // keeps the dashes that were not replaced.
        comAdress = houseManagerList.get(position).getHouseaddr().toString().replaceFirst("-", "号楼");
        comAdress = comAdress.replaceFirst("-", "单元") + "号房";
        return comAdress;
    }

    @Override
    public void onViewPageItemClick(int position) {
        // Clicks are disabled while the target page is started and re-enabled only when the
        // position maps to a non-null banner, so a click on an empty or null entry leaves the
        // carousel unclickable.
        convenientBanner.setClickable(false);
        if (!ListUtil.isEmpty(banners) && banners.get(position) != null) {
            Banner banner = banners.get(position);
            StartActivityUtil.startBannerPage(context, StringUtil.nullString(banner.linkType), StringUtil.nullString(banner.linkId), banner.title, banner.content,
                    banner.image, banner.url);
            convenientBanner.setClickable(true);
        }
    }


    private void clickZJ() {
        // A result of 0 launches the installed app, 1 starts the install flow, and any other value
        // does nothing.
        int statusZj = ApkUtil.checkApkExist(context, "cn.com.dalbeno.smarthome.ya.android");
        switch (statusZj) {
            case 0:
                Intent mIntent = new Intent();
                // The companion app is opened by explicit package and activity name, reusing its
                // top instance if already running.
                mIntent.setClassName("cn.com.dalbeno.smarthome.ya.android", "cn.com.dalbeno.smarthome.ya.android.activities.MainActivity");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("lifeusername", manager.getUserInfo().mtelephone);
                // The stored password is added only when both packages carry matching signatures;
                // the phone number and the "life" flag are always sent.
                if (context.getPackageManager().checkSignatures(context.getPackageName(), "cn.com.dalbeno.smarthome.ya.android") == PackageManager.SIGNATURE_MATCH) {
                    bundle.putString("lifepassword", manager.getCurPwd());
                }
                bundle.putBoolean("life", true);
                mIntent.putExtras(bundle);
                getActivity().startActivity(mIntent);
                // Set after the launch so the main activity can tell that the user left for the
                // companion app.
                MainActivity.NORMAL_BACK = false;
                break;
            case 1:
                installApk();
                break;
        }
    }

    /**
     * 检查权限
     */
    public void installApk() {
        // From KitKat on, the app's own folder, where ApkUtil saves the package, needs no permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || PermissionHelper.getInstance().hasSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadZJ();
        } else {
            // Asks for storage write access with request code 1 and downloads only if the first
            // result is granted.
            PermissionHelper.getInstance().requestPermissions(context, 1, new IPermissionCallback() {
                @Override
                public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                    // Only the first grant result is read, matching the single permission
                    // requested.
                    int grantResult = grantResults[0];
                    boolean granted = (grantResult == PackageManager.PERMISSION_GRANTED);
                    if (granted) {
                        downloadZJ();
                    } else {
                        showToast(R.string.no_camera_permission);
                    }
                }
            }, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void downloadZJ() {
        // Nothing is downloaded until the user confirms in the dialog.
        IOSDialogUtils.showIOSDialog(context, new IOSDialogUtils.OnClickIOSDialog() {
            @Override
            public void whatTodoWhenClick() {
                showActivityLoadingView(R.string.model_init);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Runs off the main thread because the download blocks; success means a
                        // real file exists afterwards, anything else counts as an error.
                        zjApk = ApkUtil.downLoadFile("http://203.0.113.10:802/downloadmkgj.aspx", context);
                        Message msg = new Message();
                        if (zjApk != null && zjApk.exists() && zjApk.isFile()) {
                            msg.what = ZJ_DOWNLOAD_OK;
                        } else {
                            msg.what = ZJ_DOWNLOAD_ERROR;
                        }
                        // Posts to the local handler so install and toast run on the thread that
                        // created it rather than the download thread.
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }, getString(R.string.download_zj));
    }

    /**
     * A plain Handler is bound to the looper of the thread that creates the fragment, which is
     * where the download result is handled.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Ends the loading view shown when the download began, for both outcomes.
            hideActivityLoadingView();
            switch (msg.what) {
                case ZJ_DOWNLOAD_OK:
                    ApkUtil.installApk(context, zjApk);
                    break;
                case ZJ_DOWNLOAD_ERROR:
                    Toast.makeText(context, "下载异常请，稍后重试", Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };


    public void onEvent(RespUserLogin event) {
        if (event != null) {
            // After login the avatar, current house and sign status are all refreshed from the new
            // account.
            setAvatar(event.head);

            // Re-fetches the bound houses so manager holds the new user's current house and
            // community.
            getBindHouse();
            getUserSignStatus();
            loginIM();
        }
    }

    public void onEvent(LogoutEvent event) {
        // Only a logout flagged true resets the screen; the banner is reloaded for whatever
        // community manager now holds.
        if (event != null && event.isLogout) {
            setAvatar(null);
            mUnReadMsgCount.setVisibility(View.GONE);
            mSignTxt.setText(getString(R.string.status_sign_status_to));
            advertMediator.getBanner(getString(R.string.app_id), manager.getComid());
        }

    }

    public void onEvent(ChangeHouseEvent event) {
        if (event != null) {
            // Both requests read the community id from manager, which the sender is expected to
            // have updated before posting.
            advertMediator.getBanner(getString(R.string.app_id), manager.getComid());
            getRecommendNotice();
        }
    }

    /**
     * 设置头像
     *
     * @param url 头像地址
     */
    private void setAvatar(String url) {
        // A null url, as after logout, lets the avatar options supply their default image.
        ImageLoader.getInstance().displayImage(url, circleImageView, ImageLoaderUtil.avatarOptions);
    }

    private void loginIM() {
        // Only caches the preferences instance; no other work is done here.
        mPreferencesManager = PreferencesManager.getInstance(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics library records time spent on this
        // page under TAG.
        MobclickAgent.onPageStart(TAG); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must match the TAG passed to onPageStart so the page session is closed.
        MobclickAgent.onPageEnd(TAG);

    }

}
