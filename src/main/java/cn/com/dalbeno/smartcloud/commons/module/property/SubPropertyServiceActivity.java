/*
 * Shows a property-service screen: ten tiles in three rows sized from the screen width, a banner
 * carousel, and swipe-to-refresh. Most tile clicks go through PropertyFragmentHelper, which
 * receives the target intent or a callback and decides whether to go on, for example after
 * checking that a house is bound. Work that runs in the background reports back through mUIHandler
 * to handleMessage: AdvertMediator delivers banner results, and HouseInspectionMediator delivers
 * house-inspection checks that decide which inspection screen opens next. The activity registers
 * with EventBus in init and unregisters in onDestroy; the onEvent handlers reload banners when the
 * community changes or the user logs out, and log in to IM again after a login.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Banner;
import cn.com.dalbeno.smartcloud.commons.entity.CarnumEvent;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespBanner;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckHouseInspect;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.AdvertMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.HouseInspectionMediator;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionFeeActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionReportActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionResultActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.InspectionStatementActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.PassCheckActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.VisitorPassActivity;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StartActivityUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.convenientbanner.CBViewHolderCreator;
import cn.com.dalbeno.smartcloud.commons.widget.convenientbanner.ConvenientBanner;
import cn.com.dalbeno.smartcloud.commons.widget.convenientbanner.OnViewPagerItemClickListener;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SubPropertyServiceActivity extends BaseActivity implements View.OnClickListener,
        OnViewPagerItemClickListener{

    /**
     * Builds a plain explicit intent for this activity; no extras are added.
     */
    public static Intent newIntent(Activity context){
        Intent intent = new Intent(context,SubPropertyServiceActivity.class);


        return intent;
    }
    /**
     * 公告按钮
     */
    private RelativeLayout mNoticeLayout;
    /**
     * 物业费按钮
     */
    private RelativeLayout mPayLayout;


    /**
     * 物业保修
     */
    private RelativeLayout mRepairLayout;
    /**
     * 业主通讯录
     */
    private RelativeLayout mHouseMangerLayout;
    /**
     * 绑定房产按钮
     */
    private RelativeLayout mBindHouseLayout;
    /**
     * 在线管家
     */
    private RelativeLayout mOnLineLayout;
    /**
     * 投诉报修按钮
     */
    private RelativeLayout mComplaintLayout;
    /**
     * 住宅房产巡检
     */
    private RelativeLayout mHouseInspectionLayout;
    /**
     * 智能门禁
     */
    private RelativeLayout mOpenDoorLayout;
    /**
     * 访客通行
     */
    private RelativeLayout mPassVisitorLayout;
    /**
     * Unread-message badge; in this class it is only ever hidden, when a logout event arrives.
     */
    private TextView mUnReadMsgCount;

    private ConvenientBanner convenientBanner;
    /**
     * Null whenever no banner data is available; setBannerModel reads it to choose between a
     * turning carousel and a static one.
     */
    private List<Banner> banners ;
    private LinearLayout layout1,layout2,layout3;
    private LinearLayout.LayoutParams paramsLiearlayout;
    private SwipeRefreshLayout swipeLayout;
    private PropertyFragmentHelper propertyFragmentHelper;
    private AdvertMediator advertMediator;


    @Override
    public void handleMessage(Message msg) {
        // Every message hides the loading view, which covers the one shown before the inspection
        // check in onWyyfClick.
        hideLoadingView();
        switch (msg.what){
            case HouseInspectionMediator.MSG_POWER_OK:
                if (msg.obj instanceof RespCheckHouseInspect){
                    RespCheckHouseInspect respCheckHouseInspect = (RespCheckHouseInspect) msg.obj;
                    // The order of checks decides the screen: a first-time inspector sees the
                    // statement, then an existing inspectionId opens its result, then a pending
                    // fee opens the fee page, and otherwise the report page opens.
                    if (manager.isFirstInspectHouse()) {
                        startActivity(InspectionStatementActivity.newIntent(this, respCheckHouseInspect));
                        return;
                    }
                    if (!TextUtils.isEmpty(respCheckHouseInspect.inspectionId)) {
                        startActivity(HouseInspectionResultActivity.newIntent(this, respCheckHouseInspect.inspectionId, "display_type"));
                        return;
                    }

                    if (respCheckHouseInspect.hasFee()) {
                        startActivity(HouseInspectionFeeActivity.newIntent(this, respCheckHouseInspect));
                        return;
                    }
                    startActivity(new Intent(this, HouseInspectionReportActivity.class));
                    return;
                }
                // When the payload is not a RespCheckHouseInspect, its text is shown as a toast;
                // this expects msg.obj to be non-null.
                showToast(msg.obj.toString());
                break;
            case HouseInspectionMediator.MSG_POWER_E:
                showToast(msg.obj.toString());
                break;
            case AdvertMediator.MSG_BANNER:
                // A payload of the wrong type, an empty list and MSG_BANNER_E all end the same
                // way: banners becomes null, the welcome drawable is shown as the background, and
                // the carousel is rebuilt empty.
                if (msg.obj instanceof RespBanner){
                    RespBanner response = (RespBanner)msg.obj;
                    if(response !=null && !ListUtil.isEmpty(response.data)){
                        banners = response.data ;
                        // With real banners the background becomes transparent, so the placeholder
                        // image does not show behind the pages.
                        convenientBanner.setBackgroundColor(Color.TRANSPARENT);
                        setBannerData();
                    }else{
                        banners = null ;
                        convenientBanner.setBackgroundResource(R.drawable.home_welcome);;
                        setBannerData();
                    }
                }else{
                    banners = null ;
                    convenientBanner.setBackgroundResource(R.drawable.home_welcome);;
                    setBannerData();
                }
                break;
            case AdvertMediator.MSG_BANNER_E:
                banners = null ;
                convenientBanner.setBackgroundResource(R.drawable.home_welcome);;
                setBannerData();
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_sub_property;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
    private void init(){
        initNavigationBack(R.string.property_service_sub);
        mNoticeLayout = (RelativeLayout) findViewById(R.id.rv_notice);
        mPayLayout = (RelativeLayout) findViewById(R.id.rv_pay);
        mRepairLayout = (RelativeLayout)findViewById(R.id.rv_prepair);
        mHouseMangerLayout = (RelativeLayout)findViewById(R.id.rv_housemanager);
        mBindHouseLayout = (RelativeLayout)findViewById(R.id.rv_bindhouse);
        mOnLineLayout= (RelativeLayout) findViewById(R.id.rv_online);
        mComplaintLayout = (RelativeLayout) findViewById(R.id.rv_complaint);
        mHouseInspectionLayout = (RelativeLayout) findViewById(R.id.rv_house_inspection);
        mOpenDoorLayout = (RelativeLayout) findViewById(R.id.rv_znmj);
        mPassVisitorLayout = (RelativeLayout) findViewById(R.id.rv_fktx);
        // One shared LayoutParams instance gives each of the three tile rows the full screen width
        // and a quarter of it as height; for example, a width of 1080 gives rows 270 pixels tall.
        paramsLiearlayout = new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT, Constants.WINDOW_WIDHT/4);
        layout1 = (LinearLayout)findViewById(R.id.layout1);
        layout2 = (LinearLayout)findViewById(R.id.layout2);
        layout3 = (LinearLayout)findViewById(R.id.layout3);
        layout1.setLayoutParams(paramsLiearlayout);
        layout2.setLayoutParams(paramsLiearlayout);
        layout3.setLayoutParams(paramsLiearlayout);

        mNoticeLayout.setOnClickListener(this);
        mPayLayout.setOnClickListener(this);
        mRepairLayout.setOnClickListener(this);
        mHouseMangerLayout.setOnClickListener(this);
        mBindHouseLayout.setOnClickListener(this);
        mOnLineLayout.setOnClickListener(this);
        mComplaintLayout.setOnClickListener(this);
        mHouseInspectionLayout.setOnClickListener(this);
        mOpenDoorLayout.setOnClickListener(this);
        mPassVisitorLayout.setOnClickListener(this);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_property);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light,
                android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initBannerView() ;
                // The spinner is stopped at once; the banner request keeps running in the
                // background and its result arrives later through handleMessage.
                swipeLayout.setRefreshing(false);
                // CarnumEvent is posted only when MainConfig does not report the Henghui
                // configuration.
                if (!MainConfig.isHenghui(SubPropertyServiceActivity.this)) {
                    EventBus.getDefault().post(new CarnumEvent());
                }
            }
        });

        mUnReadMsgCount = (TextView) findViewById(R.id.unread_count);
        // The helper is obtained with this activity and then logs in to IM straight away; it is
        // logged in again on each RespUserLogin event.
        propertyFragmentHelper =  PropertyFragmentHelper.getInstance(this);
        propertyFragmentHelper.loginIM();
        advertMediator = new AdvertMediator(this,mUIHandler);
        // Registration must happen before events can reach the onEvent methods, and it is paired
        // with unregistEventBus in onDestroy.
        this.registEventBus();
        // This must run after advertMediator is created, because initBannerView requests banners
        // through it.
        initBannerView() ;

    }

    private void initBannerView(){
        convenientBanner = (ConvenientBanner)findViewById(R.id.convenientBanner);
        // The banner height is 0.1796875 of the screen height; for example, a height of 1280 gives
        // 230 pixels.
        convenientBanner.setLayoutParams(new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT,
                (int)(Constants.WINDOW_HEIGHT*0.1796875f)));
        convenientBanner.setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_focured})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // Banners are requested for the app id and the community id currently held in manager; the
        // result comes back as MSG_BANNER or MSG_BANNER_E.
        advertMediator.getBanner(getString(R.string.app_id),manager.getComid()) ;
    }

    private void setBannerData() {
        // The pages are built from banners, which is null on every failure path; setBannerModel
        // then sets up paging to match.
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
        // Auto-turning (every 5000 ms), the page indicator and manual swiping are enabled only for
        // two or more banners; with none or one, all three are turned off.
        if(banners!=null && banners.size() > 1){
            convenientBanner.setPointViewVisible(true);
            convenientBanner.setManualPageable(true);
            convenientBanner.startTurning(5000);
        }else{
            convenientBanner.setPointViewVisible(false);
            convenientBanner.stopTurning();
            convenientBanner.setManualPageable(false);
        }

    }
    private void onBdfcClick(){
        // A user who is not logged in is sent to login with a tip instead of reaching
        // BindHouseActivity.
        if (!manager.isLogin()){
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(this));

        }else{
            Intent intent = new Intent(this,BindHouseActivity.class);
            startActivity(intent);
        }
    }

    private void onWyyfClick(){
        // The inspection check runs only inside the helper's callback, and only when the network
        // is connected; its result arrives as MSG_POWER_OK or MSG_POWER_E, and both hide the
        // loading view shown here.
        propertyFragmentHelper.bindHouseJudge(true, new BindHouseJudgeListener() {
            @Override
            public void bindHouseJudgeResult() {
                if (NetSetting.isConn(SubPropertyServiceActivity.this)) {
                    showLoadingView();
                    new HouseInspectionMediator(SubPropertyServiceActivity.this, mUIHandler).checkHouseInspection(manager.getHouseId(),manager.getUserId());
                } else {
                    showToast(R.string.check_net_setting);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Notices open directly; pay, house manager, complaint, door access and visitor pass hand
        // their intent to bindHouseJudgeIntent with false, repair is handled fully by the helper,
        // and inspection goes through onWyyfClick.
        if(v.getId()== R.id.rv_notice){
            startActivity(NoticeActivity.newIntent(this));
        }else if(v.getId() == R.id.rv_pay){
            propertyFragmentHelper.bindHouseJudgeIntent(false,PayManageActivity.newIntent(this));
        }else if(v.getId() == R.id.rv_prepair){
            propertyFragmentHelper.propertyRepareHandle();
        }else if(v.getId() == R.id.rv_housemanager){
            propertyFragmentHelper.bindHouseJudgeIntent(false,HouseManageActivity.newIntent(this));
        }else if(v.getId() == R.id.rv_bindhouse){
            onBdfcClick();
        }else if(v.getId() == R.id.rv_online){
            // 在线管家暂无响应
        }else if(v.getId() == R.id.rv_complaint){
            propertyFragmentHelper.bindHouseJudgeIntent(false,ComplaintActivity.newIntent(this,16));
        }else if(v.getId() == R.id.rv_house_inspection){
            onWyyfClick();
        }else if(v.getId() == R.id.rv_znmj){
            propertyFragmentHelper.bindHouseJudgeIntent(false,PassCheckActivity.newIntent(this));
        }else if(v.getId()  == R.id.rv_fktx){
            propertyFragmentHelper.bindHouseJudgeIntent(false,VisitorPassActivity.newIntent(this));
        }else if(v.getId() == R.id.rv_notice){
            startActivity(NoticeActivity.newIntent(this));
        }
    }

    /**
     * 广告栏点击跳转
     */
    @Override
    public void onViewPageItemClick(final int position) {
        // Clicks on the carousel are turned off while the linked page is being opened, and are
        // turned on again after the start call.
        convenientBanner.setClickable(false);
        // Skips the click when the list is null or empty, or when the entry at this position is
        // null.
        if(!ListUtil.isEmpty(banners) && banners.get(position) !=null){
            Banner banner = banners.get(position);
            // linkType and linkId are passed through StringUtil.nullString, while title, content,
            // image and url are passed unchanged.
            StartActivityUtil.startBannerPage(this,
                    StringUtil.nullString(banner.linkType),
                    StringUtil.nullString(banner.linkId),
                    banner.title,
                    banner.content,
                    banner.image,
                    banner.url
            );

            convenientBanner.setClickable(true);

        }

    }
    /**
     * EventBus calls this method by its onEvent name once registerEventBus has run; a login
     * repeats the IM login.
     */
    public void onEvent(RespUserLogin event) {
        if (event != null) {
            propertyFragmentHelper.loginIM();
        }
    }

    public void onEvent(LogoutEvent event) {
        // Acts only when the event marks an actual logout: the unread badge is hidden and banners
        // are reloaded for the current community id.
        if (event != null && event.isLogout) {
            mUnReadMsgCount.setVisibility(View.GONE);
            advertMediator.getBanner(getString(R.string.app_id),manager.getComid()) ;
        }
    }

    /**
     * Posted, for example, by SelectResidentalFragment after manager receives a new community id,
     * so the banners follow the new community.
     */
    public void onEvent(ChangeHouseEvent event) {
        if (event != null) {
            advertMediator.getBanner(getString(R.string.app_id),manager.getComid()) ;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is used in onPause, so each start is closed by a matching end.
        MobclickAgent.onPageStart("SubPropertyServiceFrag"); // 统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SubPropertyServiceFrag");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here pairs with the registration in init, so no events are delivered to
        // this activity after it is destroyed.
        this.unregistEventBus();
    }
}
