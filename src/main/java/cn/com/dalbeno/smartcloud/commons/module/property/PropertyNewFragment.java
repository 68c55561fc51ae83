/*
 * Builds a property home screen: a banner carousel, sign-in status and sign-in, the user's bound
 * houses, and four tiles, two of which open the companion-app launch or download flow and a
 * subclass-defined life-pay action. The three mediators each send their replies to mUIHandler, and
 * handleMessage turns those replies into changes to the UI and to manager state. EventBus events
 * for login, logout and house change trigger reloads, and a house-change reply also posts its own
 * ChangeHouseEvent, which reloads the banners. Subclasses supply the layout and the sign-in and
 * avatar UI through abstract hooks. Companion-app downloads run on a worker thread and report back
 * through a separate private handler.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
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
import cn.com.dalbeno.smartcloud.commons.entity.RespSign;
import cn.com.dalbeno.smartcloud.commons.entity.RespSignStatus;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.AdvertMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.util.ApkUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StartActivityUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.IPermissionCallback;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.PermissionHelper;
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
 * Registers itself both as the banner item listener and as the click listener for the four tiles
 * bound in initView.
 */
public abstract class PropertyNewFragment extends BaseFragment implements OnViewPagerItemClickListener, View.OnClickListener {

    /**
     * These what codes are posted only to the private handler field below, never to mUIHandler, so
     * they are not handled by handleMessage.
     */
    private static final int ZJ_DOWNLOAD_OK = 0x1010;
    private static final int ZJ_DOWNLOAD_ERROR = 0x1011;


    private View contentView;
    private SwipeRefreshLayout swipeLayout;
    private ConvenientBanner convenientBanner;
    /**
     * Set to null whenever no banner data arrives; setBannerModel and onViewPageItemClick check
     * for null or empty before use.
     */
    private List<Banner> banners = new ArrayList<>();

    private AdvertMediator advertMediator;
    private PropertyMediator propertyMediator;

    protected RespUserLogin userInfo;

    private RelativeLayout rvConvenience;
    private RelativeLayout rvKeeper;
    private RelativeLayout rvLifePay;
    private RelativeLayout rvLeaseOfHouse;
    private ProductMediator mProductMediator;
    private int dialogTipId;
    /**
     * Cleared and refilled on each bound-house reply; entry 0 becomes the current house in
     * manager.
     */
    private ArrayList<HouseManageEntity> houseManagerList = new ArrayList<HouseManageEntity>();
    /**
     * Written by the download thread and read on the main thread by the private handler after
     * ZJ_DOWNLOAD_OK.
     */
    private File zjApk;

    @Override
    public void handleMessage(Message msg) {
        // Each request in this class shows the loading view before it calls a mediator, so every
        // reply, success or error, hides the view first.
        hideActivityLoadingView();
        switch (msg.what) {
            // bound houses loaded
            case ProductMediator.MSG_GET_BIND_HOUSE:
                // Cleared before the type check, so a reply without a RespBindHouse leaves the
                // list empty and manager unchanged.
                houseManagerList.clear();
                if (msg.obj instanceof RespBindHouse) {
                    RespBindHouse result = (RespBindHouse) msg.obj;
                    houseManagerList.addAll(result.data);
                    if (houseManagerList.size() == 0) {
                        // No bound house: manager falls back to the default community id and blank
                        // address fields, and no ChangeHouseEvent is posted.
                        manager.setComid(Constants.DEFAULT_COMID);
                        manager.setComAddress("");
                        manager.setHouseId("");
                        manager.setAddress("");
                        manager.setComNmae("");
                    } else {
                        // The first house becomes current. Status "3" adds "(待审核)" to the shown
                        // address, for example community "A" with house "3-2-501" gives
                        // "A3号楼2单元501号房(待审核)".
                        manager.setComid(houseManagerList.get(0).getComid().toString());
                        if (houseManagerList.get(0).getStatus().equals("3")) {
                            manager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(0) + "(待审核)");
                        } else {
                            manager.setComAddress(houseManagerList.get(0).getComname().toString() + getAddress(0));
                        }
                        manager.setHouseId(houseManagerList.get(0).getHouseId());
                        manager.setAddress(houseManagerList.get(0).getHouseaddr().toString());
                        manager.setComNmae(houseManagerList.get(0).getComname().toString());
                        // onEvent(ChangeHouseEvent) in this class receives this too, so banners
                        // are reloaded for the new comid.
                        EventBus.getDefault().post(new ChangeHouseEvent());
                    }
                }
                break;
            // banner loaded
            case AdvertMediator.MSG_BANNER:
                if (msg.obj instanceof RespBanner) {
                    RespBanner response = (RespBanner) msg.obj;
                    // With no banners, the welcome drawable is shown behind the carousel and null
                    // pages are passed, so setBannerModel stops paging.
                    if (response == null || ListUtil.isEmpty(response.data)) {
                        banners = null;
                        convenientBanner.setBackgroundResource(R.drawable.home_welcome);
                        setBannerData();
                    } else {
                        banners = response.data;
                        // Clears the welcome background so it does not show around real banner
                        // images.
                        convenientBanner.setBackgroundColor(0);
                        setBannerData();
                    }
                } else {
                    banners = null;
                    convenientBanner.setBackgroundResource(R.drawable.home_welcome);
                    setBannerData();
                }
                break;
            // banner request failed
            case AdvertMediator.MSG_BANNER_E:
                banners = null;
                convenientBanner.setBackgroundResource(R.drawable.home_welcome);
                setBannerData();
                break;
            // sign-in status loaded
            case PropertyMediator.MSG_GET_USER_SIGN_STATUS:
                if (msg.obj instanceof RespSignStatus) {
                    signStatusHandleResult((RespSignStatus) msg.obj);
                }
                break;
            // Both errors carry their text in obj; String.valueOf shows "null" if obj is absent.
            case PropertyMediator.MSG_USER_SIGN_E:
            case PropertyMediator.MSG_GET_USER_SIGN_STATUS_E:
                showToast(String.valueOf(msg.obj));
                break;
            // signed in
            case PropertyMediator.MSG_USER_SIGN:
                if (msg.obj instanceof RespSign) {
                    RespSign result = (RespSign) msg.obj;
                    // After the dialog, the subclass updates its own sign-in UI, and the Integral
                    // event is posted on EventBus.
                    signDialog(result.signPints, result.tomPoints, result.signday);
                    signSuccess();
                    EventBus.getDefault().post(new Integral());
                }
                break;
        }
    }

    /**
     * Turns the first two dashes of a house address into building and unit words and appends the
     * room word: "3-2-501" becomes "3号楼2单元501号房". Addresses with fewer dashes keep the remaining
     * dashes, and position must be a valid index into houseManagerList.
     */
    public String getAddress(int position) {
        String comAddres = houseManagerList.get(position).getHouseaddr().toString().replaceFirst("-", "号楼");
        String address = comAddres.replaceFirst("-", "单元") + "号房";
        return address;
    }


    /**
     * Rebuilds the carousel pages from the current list, which may be null, reattaches this
     * fragment as item listener, then picks the paging mode.
     */
    private void setBannerData() {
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
        // Only two or more banners get indicator points, manual swiping and a 5000 ms auto-turn;
        // null, zero or one banner is shown still.
        if (banners != null && banners.size() > 1) {
            convenientBanner.setPointViewVisible(true);
            convenientBanner.setManualPageable(true);
            convenientBanner.startTurning(5000);
        } else {
            convenientBanner.setPointViewVisible(false);
            convenientBanner.stopTurning();
            convenientBanner.setManualPageable(false);
        }

    }

    @Override
    protected abstract int getContentViewResId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, but init runs on every call, so
        // mediators, views and data requests are set up again each time.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        init();
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registEventBus in init so events stop reaching this fragment once its view is
        // gone.
        unregistEventBus();
    }

    private void init() {
        // The mediators must exist before initBannerView, which requests banners through
        // advertMediator; all three reply on mUIHandler.
        advertMediator = new AdvertMediator(context, mUIHandler);
        propertyMediator = new PropertyMediator(context, mUIHandler);
        mProductMediator = new ProductMediator(context, mUIHandler);
        userInfo = manager.getUserInfo();
        registEventBus();
        initBannerView(contentView);
        initView();
        getSignStatus();
    }


    private void initView() {
        // The subclass binds its own views first, before the shared tiles and the swipe layout are
        // bound.
        childDataInit(contentView);

        rvLifePay = (RelativeLayout) contentView.findViewById(R.id.rv_life_pay);
        rvLifePay.setOnClickListener(this);

        rvKeeper = (RelativeLayout) contentView.findViewById(R.id.rv_keeper);
        rvKeeper.setOnClickListener(this);

        rvConvenience = (RelativeLayout) contentView.findViewById(R.id.rv_facilitate_people);
        rvConvenience.setOnClickListener(this);

        rvLeaseOfHouse = (RelativeLayout) contentView.findViewById(R.id.rv_lease_house);
        rvLeaseOfHouse.setOnClickListener(this);

        swipeLayout = (SwipeRefreshLayout) contentView.findViewById(R.id.swipe_property);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh re-requests only the banners; the spinner is cleared at once
                // instead of waiting for the reply.
                initBannerView(contentView);
                swipeLayout.setRefreshing(false);
                // CarnumEvent is posted on refresh only when MainConfig.isHenghui is false.
                if (!MainConfig.isHenghui(context)) {
                    EventBus.getDefault().post(new CarnumEvent());
                }
            }
        });
    }


    private void initBannerView(View view) {
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        // Full window width and about 18% of window height, for example 1280 × 0.1796875 = 230
        // pixels high.
        convenientBanner.setLayoutParams(new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT, (int) (Constants.WINDOW_HEIGHT * 0.1796875f)));
        convenientBanner.setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_focured})
                .setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        // Banners are requested for this app id and the community currently stored in manager, so
        // a house change alters the result.
        advertMediator.getBanner(getString(R.string.app_id), manager.getComid());
    }

    protected void setAvatar(String url, ImageView imageView) {
        // Loads the avatar asynchronously with the shared avatar display options.
        ImageLoader.getInstance().displayImage(url, imageView,
                ImageLoaderUtil.avatarOptions);
    }


    private void getSignStatus() {
        // Resets the subclass sign-in UI first, so a logged-out user sees the initial state and no
        // request is sent.
        signStatusInit();
        if (manager.isLogin()) {
            if (NetSetting.isConn(context)) {
                showActivityLoadingView();
                propertyMediator.getSignStatus(manager.getUserId());
            } else {
                showToast(R.string.check_net_setting);
            }
        }
    }

    @Override
    public void onViewPageItemClick(int position) {
        // Blocks repeat taps while the target page opens; clicking is turned back on only after a
        // page is launched.
        convenientBanner.setClickable(false);
        if (!ListUtil.isEmpty(banners)) {
            if (banners.get(position) == null) {
                return;
            }
            Banner banner = banners.get(position);
            // Link type and id go through StringUtil.nullString before use; title, content, image
            // and url are passed unchanged.
            StartActivityUtil.startBannerPage(context, StringUtil.nullString(banner.linkType), StringUtil.nullString(banner.linkId), banner.title, banner.content, banner.image, banner.url);
            convenientBanner.setClickable(true);
        }
    }

    protected abstract void signSuccess();

    protected abstract void signStatusInit();

    protected abstract void signStatusHandleResult(RespSignStatus obj);

    protected abstract void lifePayHandle();

    /**
     * The login check runs before the network check, so a logged-out user is sent to LoginActivity
     * even when offline.
     */
    private void smartControlHandle() {
        if (!manager.isLogin()) {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(context));
        } else if (!NetSetting.isConn(context)) {
            showToast(R.string.check_net_setting);
        } else {
            clickZJ();
        }
    }


    protected abstract void childDataInit(View contentView);


    protected abstract void setChildAvatar(String url);

    /**
     * Subclasses call this from their sign-in control; the reply arrives as MSG_USER_SIGN or
     * MSG_USER_SIGN_E.
     */
    protected void signHandle() {
        if (!manager.isLogin()) {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(context));
        } else {
            sign();
        }
    }

    private void sign() {
        if (NetSetting.isConn(context)) {
            showActivityLoadingView();
            propertyMediator.sign(manager.getUserId());
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids not matched by any branch are ignored.
        int viewId = v.getId();
        if (viewId == R.id.rv_life_pay) {
            lifePayHandle();
        } else if (viewId == R.id.rv_keeper) {
            smartControlHandle();
        } else if (viewId == R.id.rv_facilitate_people) {
            Intent intent = new Intent(context, ConvenienceHotLineActivity.class);
            startActivity(intent);
        } else if (viewId == R.id.rv_lease_house) {
            Intent intent = new Intent(context, LeaseOfHouseActivity.class);
            startActivity(intent);
        }
    }

    private void clickZJ() {
        // ApkUtil.checkApkExist result: 0 launches the companion app's main activity, 1 starts the
        // download flow, any other value does nothing.
        int status_zj = ApkUtil.checkApkExist(context, "cn.com.dalbeno.smarthome.ya.android");
        switch (status_zj) {
            case 0:
                Intent mIntent = new Intent();
                mIntent.setClassName("cn.com.dalbeno.smarthome.ya.android", "cn.com.dalbeno.smarthome.ya.android.activities.MainActivity");
                mIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                // The user's phone number and current password go into the extras only when the
                // companion package is signed with the same certificate as this app; the "life"
                // flag is always set.
                if (context.getPackageManager().checkSignatures(context.getPackageName(), "cn.com.dalbeno.smarthome.ya.android") == PackageManager.SIGNATURE_MATCH) {
                    bundle.putString("lifeusername", manager.getUserInfo().mtelephone);
                    bundle.putString("lifepassword", manager.getCurPwd());
                }
                bundle.putBoolean("life", true);
                mIntent.putExtras(bundle);
                getActivity().startActivity(mIntent);
                // Cleared right after the companion activity is started.
                MainActivity.NORMAL_BACK = false;
                break;
            case 1:
                installApk();
                break;
        }
    }

    public void installApk() {
        // From KitKat on, the app's own folder, where ApkUtil saves the package, needs no permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || PermissionHelper.getInstance().hasSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            downloadZJ();
        } else {
            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            PermissionHelper.getInstance().requestPermissions(context, 1, new IPermissionCallback() {
                @Override
                public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {
                    // Only one permission is requested, so the first result decides.
                    boolean granted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (granted) {
                        downloadZJ();
                    } else {
                        showToast(R.string.no_camera_permission);
                    }
                }
            }, permissions);
        }
    }

    private void downloadZJ() {
        // The download starts only after the user confirms the dialog.
        IOSDialogUtils.showIOSDialog(context, new IOSDialogUtils.OnClickIOSDialog() {

            @Override
            public void whatTodoWhenClick() {
                showActivityLoadingView(R.string.model_init);
                // The download runs off the main thread; its outcome comes back to the main thread
                // as a Message to the private handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url = "http://203.0.113.10:802/downloadmkgj.aspx";
                        zjApk = ApkUtil.downLoadFile(url, context);
                        Message msg = new Message();
                        // A null result, a missing path or a path that is not a file all count as
                        // failure.
                        if (zjApk != null && zjApk.exists() && zjApk.isFile()) {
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

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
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

        ;
    };

    /**
     * Called by EventBus when a login result is posted: refreshes the avatar, the sign-in status
     * and the bound houses, and the bound-house reply in turn reloads the banners.
     */
    public void onEvent(RespUserLogin event) {
        if (event != null) {
            setChildAvatar(event.head);
            getSignStatus();
            getBindHouse();
        }
    }

    public void onEvent(LogoutEvent event) {
        // Only a logout flagged true clears the avatar and sign-in UI, and banners are reloaded
        // for the comid manager now holds.
        if (event != null && event.isLogout) {
            setChildAvatar(null);
            signStatusInit();
            advertMediator.getBanner(getString(R.string.app_id), manager.getComid());
        }
    }

    public void onEvent(ChangeHouseEvent event) {
        if (event != null) {
            // Reloads banners for the house now stored in manager, including the one set in the
            // MSG_GET_BIND_HOUSE branch.
            advertMediator.getBanner(getString(R.string.app_id), manager.getComid());
        }
    }

    private void getBindHouse() {
        if (NetSetting.isConn(context)) {
            showActivityLoadingView();
            // The reply arrives as ProductMediator.MSG_GET_BIND_HOUSE and replaces
            // houseManagerList.
            mProductMediator.getBindHouse("", manager.getUserId(), "1", "100", getString(R.string.app_code));
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts page tracking under "PropertyFragment"; onPause ends it with the same name so the
        // two calls stay paired.
        MobclickAgent.onPageStart("PropertyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PropertyFragment");
    }


}
