/*
 * Builds a shopping home screen with these parts: a top banner, a recommendation carousel, a
 * group-buy ad with a countdown, six recommendation image slots, product-type icons, a hot-product
 * grid, a horizontal exchange list, a cart badge and a community picker. Each part is loaded by
 * its own Volley GET request. Each response callback reads a JSON envelope with code, msg and
 * data, stores the list in a field and sends a message code to mUIHandler, and handleMessage then
 * binds that list to its views. The same five loaders run on first build, pull-to-refresh, logout,
 * house change and picker selection, all keyed by manager's current community id. Login and title
 * taps fetch bound houses through ProductMediator, and Constants.GETHOUSE decides whether the
 * reply selects the first house or opens the picker.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.Ad4FrontEntity;
import cn.com.dalbeno.smartcloud.commons.entity.AdFrontEntity;
import cn.com.dalbeno.smartcloud.commons.entity.Banner;
import cn.com.dalbeno.smartcloud.commons.entity.CarnumEvent;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManage;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.ProductListEntity;
import cn.com.dalbeno.smartcloud.commons.entity.RespBanner;
import cn.com.dalbeno.smartcloud.commons.entity.RespBindHouse;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.entity.ShopTypeEntity;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.module.property.HotProductAdapter;
import cn.com.dalbeno.smartcloud.commons.module.property.SelectCityActivity;
import cn.com.dalbeno.smartcloud.commons.module.qrcode.CaptureActivity;
import cn.com.dalbeno.smartcloud.commons.module.shopcar.ShopCarActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewShareActivity;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.MyGridView;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.ObservableScrollView;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.StartActivityUtil;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.IPermissionCallback;
import cn.com.dalbeno.smartcloud.commons.util.permissionmanager.PermissionHelper;
import cn.com.dalbeno.smartcloud.commons.widget.FilterWindow;
import cn.com.dalbeno.smartcloud.commons.widget.OnFilterWindowClickListener;
import cn.com.dalbeno.smartcloud.commons.widget.RushBuyCountDownTimerView;
import cn.com.dalbeno.smartcloud.commons.widget.convenientbanner.CBViewHolderCreator;
import cn.com.dalbeno.smartcloud.commons.widget.convenientbanner.ConvenientBanner;
import cn.com.dalbeno.smartcloud.commons.widget.convenientbanner.OnViewPagerItemClickListener;
import cn.com.dalbeno.smartcloud.commons.widget.roundedimageview.RoundedImageView;

import com.alibaba.fastjson.JSON;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活购
 */
public class PersonnalTailorNewFragment extends BaseFragment implements View.OnClickListener, RushBuyCountDownTimerView.OnCountDownListener {

    /**
     * banner
     */
    private ConvenientBanner Banner;

    /**
     * banner轮播
     */
    private ConvenientBanner bannerRecommand;

    /**
     * 更多商品种类
     */
    private TextView txtProductMore;

    /**
     * 热销商品gridview
     */
    private MyGridView gridHotProduct;

    /**
     * 更多
     */
    private TextView txtExchangeMore;

    /**
     * 换购列表
     */
    private RecyclerView listviewExchange;

    /**
     * LinearLayout参数
     */
    private LinearLayout.LayoutParams paramLayoutBanner, imageType, paramslayoutAdOne, paramslayoutAdTwo, paramslayoutAdThree, paramLayoutExchange;

    /**
     * RelativeLayout参数
     */
    private RelativeLayout.LayoutParams paramslayoutRecommandGroup;

    /**
     * 热销商品适配器
     */
    private PreferenceProductAdapter preferencehotproduct;

    /**
     * 换购推荐适配器
     */
    private HotProductAdapter exchangeAdapter;

    /**
     * 扫码按钮
     */
    private ImageView optionView;

    /**
     * layoutExchange frames the exchange title and list and is sized by paramLayoutExchange;
     * layoutSearchProduct is shown only when the title bar is hidden, and tapping it opens an
     * unfiltered product list.
     */
    private LinearLayout layoutExchange, layoutSearchProduct;

    /**
     * 导航栏
     */
    public static RelativeLayout relaNav;

    /**
     * 购物车
     */
    private RelativeLayout relaShopCar;

    /**
     * Filled from the first four entries of listProductType in handleMessage; the first three open
     * that category, while the fourth opens ShopTypeActivity whatever the list holds.
     */
    private RoundedImageView imageProductTypeOne, imageProductTypeTwo, imageProductTypeThree, imageProductTypeAll;

    /**
     * Cart badge: getCarNumber hides it when the server count is "0" and otherwise shows the count
     * text.
     */
    private TextView txtCarNum;

    /**
     * 标题
     */
    private TextView txtTitle;

    /**
     * 换购商品
     */
    private List<ProductListEntity> listExchange;

    /**
     * 生活购热门商品
     */
    private List<ProductListEntity> listHotProduct;

    /**
     * 商品类型
     */
    private List<ShopTypeEntity> listProductType;

    /**
     * Houses bound to the user, replaced on each MSG_GET_BIND_HOUSE reply; index i here matches
     * entry i in listHouse and position i in the picker, and the position equal to its size is the
     * extra browse entry.
     */
    private List<HouseManageEntity> houseManagerList;
    /**
     * 数据加载完成的消息码
     */
    protected int OK_AD = 102, OK_HP = 103, OK_GETHOUSELOGIN = 104, OK_GETHOUSE = 105, OK_RECOMMAND_BANNER = 106, OK_EXCHANGE = 107, OK_BANNER = 108;

    /**
     * Timeout used only by the hot-product request; the other requests pass 10000 ms inline, and
     * all of them pass zero retries with a backoff multiplier of 1.
     */
    private static final int MY_VOLLEY_SOCKET_TIMEOUT_MS = 5000;

    /**
     * 地址选择弹窗
     */
    private FilterWindow filterWindow;

    /**
     * 下拉刷新
     */
    private SwipeRefreshLayout swipeLayout;

    /**
     * 推荐广告
     */
    private List<AdFrontEntity> listRocommand;

    private String address;

    /**
     * Picker labels, rebuilt by getHouse each time the picker is about to be shown.
     */
    private List<String> listHouse;

    /**
     * Created in init with mUIHandler, so the bound-house result comes back as
     * ProductMediator.MSG_GET_BIND_HOUSE in handleMessage.
     */
    private ProductMediator mProductMediator;

    /**
     * Created in init with mUIHandler; the group-buy banner reply comes back as
     * MallMediator.GROUP_BUY_BANNER_OK.
     */
    private MallMediator mallMediator;

    /**
     * Root view kept across view recreation: onCreateView builds it only when null, yet still
     * looks up views and attaches listeners on every call.
     */
    View contentView;

    protected HouseManage houseManage;

    /**
     * Read from manager in onCreateView only to load the avatar; null leaves the avatar without a
     * URL.
     */
    private RespUserLogin userInfo;

    /**
     * Version string sent in the product-type and recommended-ad request parameters.
     */
    private final String VERSOIN = "1.4.0";

    /**
     * 滚动视图
     */
    public static ObservableScrollView scroll;

    /**
     * Set true by the login event and reset to false on a title tap; getHouse treats the user as a
     * guest only when both this and manager.isLogin() are false.
     */
    private boolean isLogin = false;

    /**
     * Shown together with txtTitle for the isMiaoKong and isHaiHui variants; its empty click
     * listener still makes the bar clickable, so taps on it are consumed here.
     */
    private RelativeLayout relaTitle;

    /**
     * 生活购 推荐广告
     */
    private List<Ad4FrontEntity> listRemmandBanner;

    /**
     * 首页banner
     */
    private List<Ad4FrontEntity> listBanner;

    /**
     * Page name passed to MobclickAgent in onResume and onPause.
     */
    private String TAG = "LifeBuyFragment";

    /**
     * 团购相关
     */
    private ImageView imageRecommandGroup;

    /**
     * Label above the countdown, switched between the start and end prompts by
     * setGroupBuyTimeView.
     */
    private TextView groupBuyYipText;

    /**
     * Countdown that calls back onCountDown when it reaches zero; hidden until a group-buy ad in a
     * timed state is bound.
     */
    private RushBuyCountDownTimerView timerView;

    /**
     * Group-buy ads from the last MallMediator reply; only the first entry is displayed.
     */
    private List<Banner> listGroupBuy;

    /**
     * Runs each UI step after its loader has stored data in a field; the message codes here must
     * stay distinct from OK, GROUP_BUY_BANNER_OK and MSG_GET_BIND_HOUSE, or a reply would be bound
     * to the wrong views.
     */
    @Override
    public void handleMessage(Message msg) {
        // Each size check lets a shorter list fill only the first icons; with two types, only
        // icons one and two get images and the others keep their old content.
        if (msg.what == OK) {
            if (listProductType.size() > 0) {
                ImageLoader.getInstance().displayImage(listProductType.get(0).getPicurl(), imageProductTypeOne);
            }
            if (listProductType.size() > 1) {
                ImageLoader.getInstance().displayImage(listProductType.get(1).getPicurl(), imageProductTypeTwo);
            }
            if (listProductType.size() > 2) {
                ImageLoader.getInstance().displayImage(listProductType.get(2).getPicurl(), imageProductTypeThree);
            }
            if (listProductType.size() > 3) {
                ImageLoader.getInstance().displayImage(listProductType.get(3).getPicurl(), imageProductTypeAll);
            }
        } else if (msg.what == OK_AD) {
            // init makes these slots unclickable, so taps before the first ad reply do nothing;
            // they are enabled here even when fewer than six ads arrived.
            imageRecommandOne.setClickable(true);
            imageRecommandTwo.setClickable(true);
            imageRecommandThree.setClickable(true);
            imageRecommandFour.setClickable(true);
            imageRecommandFive.setClickable(true);
            imageRecommandSix.setClickable(true);
            // Slots past the end of the list keep their previous image; with four ads, slots five
            // and six are not touched.
            if (listRocommand.size() > 0) {
                ImageLoader.getInstance().displayImage(listRocommand.get(0).getImage(), imageRecommandOne, ImageLoaderUtil.picOptions);
            }

            if (listRocommand.size() > 1) {
                ImageLoader.getInstance().displayImage(listRocommand.get(1).getImage(), imageRecommandTwo, ImageLoaderUtil.picOptions);
            }

            if (listRocommand.size() > 2) {
                ImageLoader.getInstance().displayImage(listRocommand.get(2).getImage(), imageRecommandThree, ImageLoaderUtil.picOptions);
            }

            if (listRocommand.size() > 3) {
                ImageLoader.getInstance().displayImage(listRocommand.get(3).getImage(), imageRecommandFour, ImageLoaderUtil.picOptions);
            }

            if (listRocommand.size() > 4) {
                ImageLoader.getInstance().displayImage(listRocommand.get(4).getImage(), imageRecommandFive, ImageLoaderUtil.picOptions);
            }

            if (listRocommand.size() > 5) {
                ImageLoader.getInstance().displayImage(listRocommand.get(5).getImage(), imageRecommandSix, ImageLoaderUtil.picOptions);
            }
            // Hides the loader that getProductType or a title tap may have shown.
            hideActivityLoadingView();

        } else if (msg.what == OK_HP) {
            // A fresh adapter is built for each reply, wrapping the same listHotProduct instance
            // that the grid click listener reads.
            preferencehotproduct = new PreferenceProductAdapter(context, listHotProduct);
            gridHotProduct.setAdapter(preferencehotproduct);
        } else if (msg.what == OK_EXCHANGE) {
            exchangeAdapter = new HotProductAdapter(context, listExchange);
            listviewExchange.setAdapter(exchangeAdapter);

            // The listener reads listExchange at click time, so it follows the list that the
            // latest reply filled in place.
            exchangeAdapter.setOnItemClickListener(new HotProductAdapter.OnRecyclerViewItemClickListener() {
                @Override
                public void onItemClick(View view, int data) {
                    // Opens product detail with page type 2 and no group-buy id.
                    startActivity(ProductDetailNewActivity.newIntent(context, listExchange.get(data).getProductId(), 2, null));

                    tongJiClickNumber(context, listExchange.get(data).getProductName(), "exchangedetail");
                }
            });
        } else if (msg.what == OK_GETHOUSE) {
            hideActivityLoadingView();
            // The picker is built from listHouse, which getHouse filled just before this message
            // was sent; selectHouseProperty then attaches the click handling.
            filterWindow = new FilterWindow(context, listHouse);
            filterWindow.show(relaNav);
            if (NetSetting.isConn(context)) {
                selectHouseProperty();
            }
        } else if (msg.what == OK_GETHOUSELOGIN) {
            hideActivityLoadingView();
            // Switching the flag back from "login" makes later bind-house replies, such as those
            // after a title tap, open the picker instead of auto-selecting.
            Constants.GETHOUSE = "gethouse";
            if (NetSetting.isConn(context)) {
                // After a login, the five sections reload for the house chosen in the
                // MSG_GET_BIND_HOUSE branch.
                setHotProduct();
                getExchange();
                getProductType();
                initBannerView();
                getRecommand();
            }

        } else if (msg.what == OK_RECOMMAND_BANNER) {
            setBannerData(bannerRecommand, listRemmandBanner);
        } else if (msg.what == OK_BANNER) {
            setTopBannerData(Banner, listBanner);
        } else if (msg.what == MallMediator.GROUP_BUY_BANNER_OK) {
            // Cleared first so a reply that is not a RespBanner leaves no stale ad;
            // setGroupBuyBanner then clears the image.
            listGroupBuy = null;
            if (msg.obj instanceof RespBanner) {
                RespBanner respBanner = (RespBanner) msg.obj;
                listGroupBuy = respBanner.data;
            }
            setGroupBuyBanner();
        } else if (msg.what == ProductMediator.MSG_GET_BIND_HOUSE) {
            // The list is created lazily and cleared, so a reply that is not a RespBindHouse
            // leaves it empty and skips the rest of this branch.
            if (houseManagerList == null) {
                houseManagerList = new ArrayList<>();
            }
            houseManagerList.clear();
            if (msg.obj instanceof RespBindHouse) {
                RespBindHouse respBindHouse = (RespBindHouse) msg.obj;
                houseManagerList.addAll(respBindHouse.data);

                // getHouse runs before the mode check; while isLogin is true it only rebuilds
                // listHouse, and in guest mode it also shows the picker itself.
                getHouse();
                // onEvent(RespUserLogin) sets "login", so the first reply after login auto-selects
                // instead of opening the picker.
                if (Constants.GETHOUSE.equals("login")) {
                    if (houseManagerList.size() == 0) {
                        // With no bound houses, the nav keeps the community name already stored in
                        // manager.
                        initNavigationOptionImg(manager.getComNmae(), R.drawable.qr_ico);
                    } else {
                        // The first bound house becomes current: its community id, composed
                        // address, status, house id, raw address, name and openwyb are copied into
                        // manager.
                        initNavigationOptionImg(houseManagerList.get(0).getComname(), R.drawable.qr_ico);
                        manager.setComid(houseManagerList.get(0).getComid());
                        //待审核的时候
                        if (houseManagerList.get(0).getStatus().equals("3")) {
                            manager.setComAddress(houseManagerList.get(0).getComname() + getAddress(0) + "(待审核)");
                        } else {
                            manager.setComAddress(houseManagerList.get(0).getComname() + getAddress(0));
                        }
                        manager.setStatus(houseManagerList.get(0).getStatus());
                        manager.setHouseId(houseManagerList.get(0).getHouseId());
                        manager.setAddress(houseManagerList.get(0).getHouseaddr());
                        manager.setComNmae(houseManagerList.get(0).getComname());
                        manager.setOpenwyb(houseManagerList.get(0).getOpenwyb());

                        // This class's onEvent(ChangeHouseEvent) takes the same event type, which
                        // reloads the sections and cart as well.
                        EventBus.getDefault().post(new ChangeHouseEvent());
                        EventBus.getDefault().post(new CarnumEvent());
                    }
                    // Continues in the OK_GETHOUSELOGIN branch, which hides the loader and reloads
                    // the sections.
                    mUIHandler.sendEmptyMessage(OK_GETHOUSELOGIN);

                } else {

                    mUIHandler.sendEmptyMessage(OK_GETHOUSE);
                }

            }
        }
    }

    /**
     * 展示团购广告
     */
    private void setGroupBuyBanner() {
        // Only the first ad is shown; an empty or null list goes to the else branch.
        if (!ListUtil.isEmpty(listGroupBuy)) {
            // setOnClickListener below makes the image clickable again, so taps work only once an
            // ad has been bound.
            imageRecommandGroup.setClickable(false);
            final Banner banner = listGroupBuy.get(0);
            ImageLoader.getInstance().displayImage(banner.image, imageRecommandGroup, ImageLoaderUtil.picOptions);
            setGroupBuyTimeView(banner);
            // Share data is built once here and captured by the click listener, so a tap uses the
            // ad as it was when it was bound.
            final ShareObj sb = new ShareObj();
            sb.url = banner.url;
            sb.imageurl = banner.image;
            sb.content = banner.content;
            sb.title = banner.title;
            imageRecommandGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tongJiClickNumber(context, banner.title, "personaltailorgroup");
                    // toWeb picks a share web page; otherwise product detail opens with page type
                    // 4 and the ad's id as the group-buy id.
                    if (banner.toWeb()) {
                        startActivity(WebViewShareActivity.newIntent(context, sb));
                    } else {
                        startActivity(ProductDetailNewActivity.newIntent(context, banner.productid, 4, banner.id));
                    }
                }
            });
        } else {
            // No ad: the image is loaded with no URL and taps are disabled; the countdown views
            // keep whatever visibility they had.
            ImageLoader.getInstance().displayImage(null, imageRecommandGroup, ImageLoaderUtil.picOptions);
            imageRecommandGroup.setClickable(false);
        }
    }

    /**
     * 设置团购倒计时显示
     */
    private void setGroupBuyTimeView(Banner banner) {
        // Preheat counts down to beginDate, buying counts down to endDate, and the ended state
        // hides both views; if no state matches, the views are left as they were.
        if (banner.isPreheat()) {
            groupBuyYipText.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.VISIBLE);
            groupBuyYipText.setText(getString(R.string.distance_start));
            setTimerView(banner.beginDate);
        } else if (banner.isGroupBuying()) {
            groupBuyYipText.setVisibility(View.VISIBLE);
            timerView.setVisibility(View.VISIBLE);
            groupBuyYipText.setText(getString(R.string.distance_over));
            setTimerView(banner.endDate);
        } else if (banner.isGroupBuy2Normal()) {
            groupBuyYipText.setVisibility(View.GONE);
            timerView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置计时器数据
     */
    private void setTimerView(String time) {
        // The code expects cutTime to return text marked by 天, 时, 分 and 秒; for "1天2时30分5秒" the
        // substrings give day 1, hour 2, min 30, s 5. A non-numeric time or a missing marker makes
        // parsing throw.
        String cutTime = DateUtil.cutTime(Long.parseLong(time));//获取剩余时间,并且将剩余时间格式化为时分秒
        int day = Integer.parseInt(cutTime.substring(0, cutTime.indexOf("天"))); //格式化天数
        int hour = Integer.parseInt(cutTime.substring(cutTime.indexOf("天") + 1, cutTime.indexOf("时"))); //格式化小时
        int min = Integer.parseInt(cutTime.substring(cutTime.indexOf("时") + 1, cutTime.indexOf("分"))); //格式化分钟
        int s = Integer.parseInt(cutTime.substring(cutTime.indexOf("分") + 1, cutTime.indexOf("秒"))); //格式化秒
        timerView.setTime(day, hour, min, s);//计时器加载时分秒数据
        // Starting the timer means it will later call onCountDown, which re-checks the ad's state.
        timerView.start();  //开始计时器
    }

    /**
     * 计时器时间结束回调
     */
    @Override
    public void onCountDown() {
        // Guards against the list being cleared by a later reply while the timer was running.
        if (ListUtil.isEmpty(listGroupBuy)) {
            return;
        }
        // Re-evaluates the first ad, so one that was counting to its begin date can switch to
        // counting to its end date, or hide the timer once it has ended.
        setGroupBuyTimeView(listGroupBuy.get(0));
    }

    /**
     * Layout used by the base class when it builds the content view.
     */
    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_personal_tailor;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds the view; later calls reuse it, so the view lookups below
        // must be safe to repeat.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        // Registered on each view creation and unregistered in onDestroyView, keeping one
        // registration per view lifetime.
        registEventBus();

        initNavigationOptionImg(manager.getComNmae(), R.drawable.qr_ico);
        optionView = (ImageView) contentView.findViewById(R.id.nav_option_img);
        optionView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tongJiClickNumber(context, "二维码扫描", "RQcode");
                // Scanning needs both camera and storage permission; if both are held the scanner
                // opens at once, otherwise they are requested with request code 1.
                if (PermissionHelper.getInstance().hasSelfPermissions(context, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    startActivity(CaptureActivity.newIntent(context, getString(R.string.scan_qr_code)));

                } else {
                    PermissionHelper.getInstance().requestPermissions(context, 1, new IPermissionCallback() {
                        @Override
                        public void onPermissionCallback(int requestCode, String[] permissions, int[] grantResults) {

                            // Only the first result, for CAMERA, decides whether the scanner
                            // opens.
                            boolean isAllGanted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                            if (isAllGanted) {
                                startActivity(CaptureActivity.newIntent(context, getString(R.string.scan_qr_code)));
                            } else {
                                showToast(R.string.no_camera_permission);
                            }
                        }
                    }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
                }
            }
        });
        txtTitle = (TextView) contentView.findViewById(R.id.nav_title);
        relaTitle = (RelativeLayout) contentView.findViewById(R.id.rela_title);
        relaTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        txtTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting isLogin makes getHouse build picker labels from bound houses only when
                // manager reports a login.
                isLogin = false;
                // An empty user id marks a guest: guests get the browse-only picker from getHouse,
                // while users get a bound-house fetch whose reply is handled in
                // MSG_GET_BIND_HOUSE.
                if (!manager.getUserId().equals("")) {
                    if (NetSetting.isConn(context)) {
                        showActivityLoadingView();
                        mProductMediator.getBindHouse("", manager.getUserId(), "1", "-1", getString(R.string.app_code));
                    }

                } else {
                    if (NetSetting.isConn(context)) {
                        getHouse();

                    }
                }
            }
        });

        // initView has to run before init, because init applies the LayoutParams that initView
        // builds.
        initView();
        init(contentView);
        userInfo = manager.getUserInfo();
        // Uses the stored user's head image if a user is stored, otherwise no URL.
        ImageLoader.getInstance().displayImage((userInfo != null ? userInfo.head : null), avatarView, ImageLoaderUtil.avatarOptions);
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with registEventBus in onCreateView.
        unregistEventBus();
    }


    private ImageView imageRecommandOne, imageRecommandTwo, imageRecommandThree, imageRecommandFour, imageRecommandFive, imageRecommandSix;

    /**
     * 初始化视图尺寸参数
     */
    private void initView() {
        // Resets the shared JsonParam.isFilterWindowLeaseHouse flag to false each time this screen
        // builds its views.
        JsonParam.isFilterWindowLeaseHouse = false;
        // Sizes scale with Constants.WINDOW_WIDHT, and integer division runs before the multiply:
        // at width 1080, 1080/36 = 30 gives a 1080×510 banner, but at width 1000, 1000/36 = 27
        // gives 459 rather than 472.
        paramLayoutBanner = new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT, Constants.WINDOW_WIDHT / 36 * 17);
        // The width uses floating division: at 1080, 1080/11.25*5.25 = 504; the height truncates
        // first: 1080/36 = 30, times 7.25 = 217.5, cast to 217.
        imageType = new LinearLayout.LayoutParams((int) (Constants.WINDOW_WIDHT / 11.25 * 5.25), (int) (Constants.WINDOW_WIDHT / 36 * 7.25));
        // Integer division by 6 comes first: at width 1080, 180*2.41 = 433.8 → 433 wide and
        // 180*2.67 = 480.6 → 480 high.
        paramslayoutRecommandGroup = new RelativeLayout.LayoutParams((int) (Constants.WINDOW_WIDHT / 6 * 2.41), (int) (Constants.WINDOW_WIDHT / 6 * 2.67));
        paramslayoutAdOne = new LinearLayout.LayoutParams((int) (Constants.WINDOW_WIDHT / 6 * 3.58), (int) (Constants.WINDOW_WIDHT / 6 * 1.06));
        paramslayoutAdTwo = new LinearLayout.LayoutParams((int) (Constants.WINDOW_WIDHT / 6 * 1.8), (int) (Constants.WINDOW_WIDHT / 6 * 1.6));
        // Both terms use integer division: at width 1080, 360 wide and 83*5 = 415 high.
        paramslayoutAdThree = new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT / 3, Constants.WINDOW_WIDHT / 13 * 5);
        // At width 1080, 1080/3.6*1.3 = 390 high.
        paramLayoutExchange = new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT, (int) (Constants.WINDOW_WIDHT / 3.6 * 1.3));
    }

    private void init(View view) {
        // Both mediators report back through mUIHandler, so their results arrive in handleMessage.
        mallMediator = new MallMediator(context, mUIHandler);
        mProductMediator = new ProductMediator(context, mUIHandler);

        // Updates Constants' window size; the later direct size calculation for bannerRecommand
        // uses the width as it stands after this call.
        Constants.getWindowSize(context);
        Drawable div = getResources().getDrawable(R.drawable.coner_down_home);
        div.setBounds(0, 0, div.getMinimumWidth(), div.getMinimumHeight());
        scroll = (ObservableScrollView) view.findViewById(R.id.scroll);
        // The callback sets the R.color.touming background whatever isBottom says.
        scroll.setOnScrollToTopLintener(new ObservableScrollView.OnScrollToTopListener() {
            @Override
            public void onScrollBottomListener(boolean isBottom) {
                relaNav.setBackgroundResource(R.color.touming);
            }
        });

        relaShopCar = (RelativeLayout) view.findViewById(R.id.rela_shopcar);
        txtCarNum = (TextView) view.findViewById(R.id.txt_car);
        relaNav = (RelativeLayout) view.findViewById(R.id.lay_nav);
        // The nav starts with color 0, which is fully transparent.
        relaNav.setBackgroundColor(0);

        layoutSearchProduct = (LinearLayout) view.findViewById(R.id.layout_search_product);
        layoutSearchProduct.setOnClickListener(this);
        //************************************ banner轮播图  ********************************
        Banner = (ConvenientBanner) view.findViewById(R.id.banner);
        Banner.setLayoutParams(paramLayoutBanner);

        //********************************* 团购推荐 ********************************
        imageRecommandGroup = (ImageView) view.findViewById(R.id.image_recommend_group);
        imageRecommandGroup.setLayoutParams(paramslayoutRecommandGroup);

        groupBuyYipText = (TextView) view.findViewById(R.id.tv_group_buy_tip);
        timerView = (RushBuyCountDownTimerView) view.findViewById(R.id.timer_group_buy);
        // Registers this fragment as the countdown listener, then hides the countdown until
        // setGroupBuyTimeView shows it.
        timerView.setBanner(true);
        timerView.setListener(this);
        groupBuyYipText.setVisibility(View.GONE);
        timerView.setVisibility(View.GONE);

        //********************************* 推荐商品一 ********************************
        imageRecommandOne = (ImageView) view.findViewById(R.id.image_recommend_one);
        imageRecommandOne.setLayoutParams(paramslayoutAdOne);
        imageRecommandOne.setOnClickListener(this);

        //********************************* 推荐商品二 ********************************
        imageRecommandTwo = (ImageView) view.findViewById(R.id.image_recommend_two);
        // Slots two and three share paramslayoutAdTwo; slots four to six share
        // paramslayoutAdThree.
        imageRecommandTwo.setLayoutParams(paramslayoutAdTwo);
        imageRecommandTwo.setOnClickListener(this);

        //********************************* 推荐商品三 ********************************
        imageRecommandThree = (ImageView) view.findViewById(R.id.image_recommend_three);
        imageRecommandThree.setLayoutParams(paramslayoutAdTwo);
        imageRecommandThree.setOnClickListener(this);

        //********************************* 推荐商品四 ********************************
        imageRecommandFour = (ImageView) view.findViewById(R.id.image_recommand_four);
        imageRecommandFour.setOnClickListener(this);
        imageRecommandFour.setLayoutParams(paramslayoutAdThree);

        //********************************* 推荐商品五 ********************************
        imageRecommandFive = (ImageView) view.findViewById(R.id.image_recommand_five);
        imageRecommandFive.setOnClickListener(this);
        imageRecommandFive.setLayoutParams(paramslayoutAdThree);

        //********************************* 推荐商品六 ********************************
        imageRecommandSix = (ImageView) view.findViewById(R.id.image_recommand_six);
        imageRecommandSix.setOnClickListener(this);
        imageRecommandSix.setLayoutParams(paramslayoutAdThree);

        // Kept unclickable until the OK_AD branch of handleMessage enables them.
        imageRecommandOne.setClickable(false);
        imageRecommandTwo.setClickable(false);
        imageRecommandThree.setClickable(false);
        imageRecommandFour.setClickable(false);
        imageRecommandFive.setClickable(false);
        imageRecommandSix.setClickable(false);

        //********************************* 热销商品列表部分 ********************************
        gridHotProduct = (MyGridView) view.findViewById(R.id.grid_hotproduct);
        // Keeps the grid from taking focus inside the scroll view.
        gridHotProduct.setFocusable(false);
        gridHotProduct.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The position indexes listHotProduct, the same list the current adapter shows.
                ProductListEntity productListEntity = listHotProduct.get(pos);
                //预约类型商品处理
                if ("1".equals(productListEntity.productType) || "3".equals(productListEntity.productType)) {

                    Intent intent = new Intent(context, AppointmentProductDetailActivity.class);
                    intent.putExtra("productId", productListEntity.getProductId());
                    // Product types "1" and "3" open the appointment detail; page_type carries
                    // that value as an int, 1 or 3.
                    intent.putExtra("page_type", Integer.parseInt(productListEntity.productType));
                    startActivity(intent);
                } else {
                    // Any other type opens product detail with page type 4 when a group-buy id is
                    // present, else 0; for example, groupBuyId "" gives 0.
                    String loodBuyId = productListEntity.groupBuyId;
                    startActivity(ProductDetailNewActivity.newIntent(context, productListEntity.productId,
                            TextUtils.isEmpty(loodBuyId) ? 0 : 4, loodBuyId, "isTongJi"));
                }
                tongJiClickNumber(context, productListEntity.getProductName(), "sellinggoods");

            }
        });

        //********************************* 商品种类 ********************************
        txtProductMore = (TextView) view.findViewById(R.id.txt_product_more);
        txtProductMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ShopTypeActivity.class);
                startActivity(intent);
            }
        });

        //********************************* 推荐广告轮播 ********************************
        bannerRecommand = (ConvenientBanner) view.findViewById(R.id.banner_recommand);
        // Height is width/16*5 with integer division: at 1080, 1080/16 = 67, so 335.
        bannerRecommand.setLayoutParams(new LinearLayout.LayoutParams(Constants.WINDOW_WIDHT, Constants.WINDOW_WIDHT / 16 * 5));

        //********************************* 换购商品列表 ********************************
        listviewExchange = (RecyclerView) view.findViewById(R.id.listview_exchange);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        // The exchange list scrolls horizontally.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listviewExchange.setLayoutManager(linearLayoutManager);
        listviewExchange.setFocusable(false);
        //********************************* 更多换购商品列表 ********************************
        txtExchangeMore = (TextView) view.findViewById(R.id.txt_exchange_more);
        txtExchangeMore.setOnClickListener(this);

        //********************************* 换购商品边框（放置标题以及recyclerview）********************************
        layoutExchange = (LinearLayout) view.findViewById(R.id.layout_exchange);
        layoutExchange.setLayoutParams(paramLayoutExchange);
        //********************************* 商品列表小图标一 ********************************
        imageProductTypeOne = (RoundedImageView) view.findViewById(R.id.image_product_typeone);
        imageProductTypeOne.setLayoutParams(imageType);
        imageProductTypeOne.setOnClickListener(this);
        //********************************* 商品列表小图标二 ********************************
        imageProductTypeTwo = (RoundedImageView) view.findViewById(R.id.image_product_typetwo);
        imageProductTypeTwo.setLayoutParams(imageType);
        imageProductTypeTwo.setOnClickListener(this);

        //********************************* 商品列表小图标三 ********************************
        imageProductTypeThree = (RoundedImageView) view.findViewById(R.id.image_product_typethree);
        imageProductTypeThree.setLayoutParams(imageType);
        imageProductTypeThree.setOnClickListener(this);

        //********************************* 商品列表小图标全部 ********************************
        imageProductTypeAll = (RoundedImageView) view.findViewById(R.id.image_product_typeall);
        imageProductTypeAll.setLayoutParams(imageType);
        imageProductTypeAll.setOnClickListener(this);

        //********************************* 刷新 ********************************
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_life);
        swipeLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Offline refresh shows a toast and loads nothing; either way the spinner is
                // stopped at once rather than when the requests finish.
                if (NetSetting.isConn(context)) {
                    setHotProduct();
                    getExchange();
                    getProductType();
                    initBannerView();
                    getRecommand();
                } else {
                    showToast(R.string.check_net_setting);
                }
                initNavigationOptionImg(manager.getComNmae(), R.drawable.qr_ico);
                swipeLayout.setRefreshing(false);
                // A cart event is posted on refresh except for the isHenghui variant.
                if (!MainConfig.isHenghui(context)) {
                    EventBus.getDefault().post(new CarnumEvent());
                }

            }
        });
        relaShopCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ShopCarActivity.newIntent(context, "page"));
                tongJiClickNumber(context, "秒购购物车点击量", "personaltailorshopcar ");
            }
        });
        //********************************* 数据读取 ********************************
        if (MainConfig.isMiaoKong(context) || MainConfig.isHaiHui(context)) {
            txtTitle.setVisibility(View.VISIBLE);
            relaTitle.setVisibility(View.VISIBLE);
            layoutSearchProduct.setVisibility(View.GONE);
        } else {
            txtTitle.setVisibility(View.GONE);
            relaTitle.setVisibility(View.GONE);
            layoutSearchProduct.setVisibility(View.VISIBLE);
        }
        // Initial load runs only when connected; nothing here retries later, so an offline start
        // waits for a refresh or an event.
        if (NetSetting.isConn(context)) {
            setHotProduct();
            getExchange();
            getProductType();
            initBannerView();
            getRecommand();
            shopCar();
        }
    }

    /**
     * Fills listHouse for the picker; in guest mode it also shows the picker, while in the
     * logged-in branch the caller shows it through OK_GETHOUSE.
     */
    private void getHouse() {
        if (listHouse == null) {
            listHouse = new ArrayList<>();
        }
        listHouse.clear();
        // Guest mode is taken only when manager reports no login and isLogin is false; the picker
        // then holds the single "浏览新小区" entry.
        if (!manager.isLogin() && !isLogin) {
            listHouse.add("浏览新小区");
            filterWindow = new FilterWindow(context, listHouse);
            filterWindow.show(relaNav);
            if (NetSetting.isConn(context)) {
                selectHouseProperty();
            }
        } else {
            if (houseManagerList.size() != 0) {
                // Runs size+1 times so one extra entry follows the houses: with two houses the
                // labels are house0, house1, "浏览新小区", and position 2 equals the list size.
                for (int i = 0; i <= houseManagerList.size(); i++) {

                    if (i < houseManagerList.size()) {
                        //待审核的时候

                        if (houseManagerList.get(i).getStatus().equals("3")) {
                            // Each label is the community name plus getAddress(i), with "(待审核)"
                            // appended when the status is "3".
                            listHouse.add(houseManagerList.get(i).getComname() + getAddress(i) + "(待审核)");
                        } else {
                            listHouse.add(houseManagerList.get(i).getComname() + getAddress(i));
                        }
                    } else {
                        listHouse.add("浏览新小区");
                    }
                }
            } else {
                listHouse.add("浏览新小区");
            }

        }

    }

    /**
     * 选择地址
     */
    private void selectHouseProperty() {
        // Picker positions map back to houseManagerList by index; the position equal to its size,
        // an empty list, or a guest user each lead to SelectCityActivity with Constants.LIULAN set
        // to "lifebuy".
        filterWindow.setListener(new OnFilterWindowClickListener() {
            @Override
            public void onWindowItemClick(View view, int position) {
                Intent intent;
                // Dismisses first, so every choice closes the picker before acting on it.
                filterWindow.dismiss();
                if (manager.isLogin()) {
                    if (houseManagerList.size() != 0) {
                        if (position == houseManagerList.size()) {
                            Constants.LIULAN = "lifebuy";
                            intent = new Intent(context, SelectCityActivity.class);
                            startActivity(intent);
                        } else {
                            // Choosing a house copies its fields into manager before reloading,
                            // since every loader reads manager.getComid().
                            manager.setComid(houseManagerList.get(position).getComid());
                            //待审核的时候
                            if (houseManagerList.get(position).getStatus().equals("3")) {
                                manager.setComAddress(houseManagerList.get(position).getComname() + getAddress(position) + "(待审核)");
                            } else {
                                manager.setComAddress(houseManagerList.get(position).getComname() + getAddress(position));
                            }
                            manager.setStatus(houseManagerList.get(position).getStatus());
                            manager.setComNmae(houseManagerList.get(position).getComname());
                            manager.setHouseId(houseManagerList.get(position).getHouseId());
                            manager.setAddress(houseManagerList.get(position).getHouseaddr());
                            manager.setOpenwyb(houseManagerList.get(position).getOpenwyb());
                            initNavigationOptionImg(houseManagerList.get(position).getComname(), R.drawable.qr_ico);
                            setHotProduct();
                            getExchange();
                            getProductType();
                            initBannerView();
                            getRecommand();
                            // "gethouse" keeps later bind-house replies in picker mode.
                            Constants.GETHOUSE = "gethouse";
                            EventBus.getDefault().post(new ChangeHouseEvent());
                            EventBus.getDefault().post(new CarnumEvent());
                            tongJiClickNumber(context, houseManagerList.get(position).getComname(), "personaltailorcomname");
                        }
                    } else {
                        Constants.LIULAN = "lifebuy";
                        intent = new Intent(context, SelectCityActivity.class);
                        startActivity(intent);
                    }
                } else {
                    Constants.LIULAN = "lifebuy";
                    intent = new Intent(context, SelectCityActivity.class);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * 初始化视图
     */
    private void initBannerView() {

        // Indicators and transformers are set again on each call before the matching banner
        // request is sent.
        bannerRecommand.setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_focured}).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        getReccomandBanner();

        Banner.setPageIndicator(new int[]{R.drawable.point_nomal, R.drawable.point_focured}).setPageTransformer(ConvenientBanner.Transformer.DefaultTransformer);
        getBanner();
        // Group-buy ads are requested only when a community id is set; otherwise the last
        // group-buy ad stays on screen.
        if (!TextUtils.isEmpty(manager.getComid())) {
            mallMediator.getGroupBuyBanners(manager.getComid());
        }
    }

    /**
     * 设置banner数据
     */
    private void setBannerData(ConvenientBanner banner, List list) {
        // Used only for bannerRecommand: the click handler reads listRemmandBanner by page
        // position, whichever list was passed in.
        banner.setPages(new CBViewHolderCreator<LocalImageAdHolderView>() {
            @Override
            public LocalImageAdHolderView createHolder() {
                return new LocalImageAdHolderView();
            }
        }, list).setOnViewPagerItemClickListener(new OnViewPagerItemClickListener() {
            @Override
            public void onViewPageItemClick(int position) {
                // A null or empty list or a null entry ignores the tap; otherwise the ad's link
                // fields choose the target page.
                if (!ListUtil.isEmpty(listRemmandBanner) && listRemmandBanner.get(position) != null) {
                    Ad4FrontEntity ad4 = listRemmandBanner.get(position);
                    StartActivityUtil.startBannerPage(context, ad4.getLinkType(), ad4.getLinkId(),
                            ad4.getTitle(), ad4.getContent(), ad4.getImage(), ad4.getUrl());

                    tongJiClickNumber(context, ad4.getTitle(), "banner");
                }
            }
        });
        setBannerModel(banner, list);


    }

    /**
     * 设置banner数据
     */
    private void setTopBannerData(ConvenientBanner banner, List list) {
        // Same as setBannerData, but clicks read listBanner and are tagged "topbanner".
        banner.setPages(new CBViewHolderCreator<LocalImageAdHolderView>() {
            @Override
            public LocalImageAdHolderView createHolder() {
                return new LocalImageAdHolderView();
            }
        }, list).setOnViewPagerItemClickListener(new OnViewPagerItemClickListener() {
            @Override
            public void onViewPageItemClick(int position) {
                if (!ListUtil.isEmpty(listBanner) && listBanner.get(position) != null) {
                    Ad4FrontEntity ad4 = listBanner.get(position);
                    StartActivityUtil.startBannerPage(context, ad4.getLinkType(), ad4.getLinkId(),
                            ad4.getTitle(), ad4.getContent(), ad4.getImage(), ad4.getUrl());

                    tongJiClickNumber(context, ad4.getTitle(), "topbanner");
                }
            }
        });
        setBannerModel(banner, list);
    }

    /**
     * 多于一张时自动轮播，否则停止轮播
     */
    private void setBannerModel(ConvenientBanner banner, List list) {
        // For example, three ads turn every 5000 ms with indicator dots and swiping on; one ad, an
        // empty list or null stops turning and disables swiping.
        if (list != null && list.size() > 1) {
            banner.setPointViewVisible(true);
            banner.setManualPageable(true);
            banner.startTurning(5000);
        } else {
            banner.setPointViewVisible(false);
            banner.stopTurning();
            banner.setManualPageable(false);
        }
    }

    /**
     * Composes a readable address from getHouseaddr: "3-2-501" becomes "3号楼2-501", then
     * "3号楼2单元501", then "3号楼2单元501号房"; with no dashes only "号房" is appended.
     */
    public String getAddress(int i) {
        String address = (houseManagerList.get(i).getHouseaddr().replaceFirst("-", "号楼"));
        String comAddres = address.replaceFirst("-", "单元");
        address = comAddres + "号房";
        return address;
    }

    /**
     * 产品分类
     */
    private void getProductType() {
        // Shows the loader, which is hidden by OK_AD, a non-"00" code or a network error; a
        // JSONException only prints its trace.
        showActivityLoadingView();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                ApiConst.GET_SHOP_TYPE_NEW
                        + paraRep(DESUtil.encode("YOUR_DES_KEY",
                        JsonParam.getShopTypeNew(manager.getComid(), getString(R.string.app_id), "android", VERSOIN))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // The reply is DES-decoded before parsing, matching the DES-encoded
                        // parameters in the URL.
                        String des = DESUtil.decode("YOUR_DES_KEY", s);
                        try {
                            objectData = new JSONObject(des);
                            code = objectData.get("code").toString();
                            msg = objectData.get("msg").toString();
                            // Only code "00" counts as success; the list is cleared and refilled
                            // in place so existing references keep seeing current data.
                            if (code.equals("00")) {
                                if (listProductType == null) {
                                    listProductType = new ArrayList<>();
                                }
                                listProductType.clear();
                                arrayObjectData = objectData.getJSONArray("data");
                                List<ShopTypeEntity> getListShopTypeEntity = JSON.parseArray(arrayObjectData.toString(), ShopTypeEntity.class);
                                listProductType.addAll(getListShopTypeEntity);

                                mUIHandler.sendEmptyMessage(OK);
                            } else {

                                hideActivityLoadingView();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideActivityLoadingView();
            }
        });
        // 10 s timeout, no retries, backoff multiplier 1.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);

    }

    /**
     * 推荐广告位
     */
    private void getRecommand() {
        // The parameters are URL-encoded rather than DES-encoded, but the reply is still
        // DES-decoded.
        String params = JsonParam.getAdFront(getString(R.string.app_id), manager.getComid(), "android", VERSOIN);
        StringRequest stringRequest = null;
        try {
            stringRequest = new StringRequest(Request.Method.GET
                    , ApiConst.GET_AD_FRONT + getUTF8Str(params)
                    , new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    String des = DESUtil.decode("YOUR_DES_KEY", s);
                    try {
                        objectData = new JSONObject(des);
                        code = objectData.get("code").toString();
                        msg = objectData.get("msg").toString();
                        if (code.equals("00")) {
                            JSONArray arrayObjectDataAd = objectData.getJSONArray("data");
                            listRocommand = JSON.parseArray(arrayObjectDataAd.toString(), AdFrontEntity.class);
                            // An empty ad list only hides the loader, leaving the slots and their
                            // clickability as they were.
                            if (!ListUtil.isEmpty(listRocommand)) {
                                mUIHandler.sendEmptyMessage(OK_AD);
                            } else {
                                hideActivityLoadingView();
                            }


                        } else {

                            hideActivityLoadingView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideActivityLoadingView();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }

    /**
     * 推荐广告banner
     */
    private void getReccomandBanner() {
        // Type "2" selects the recommendation carousel; "1" in getBanner selects the top banner.
        String params = JsonParam.getBanner(getString(R.string.app_id), manager.getComid(), "2");
        StringRequest stringRequest = null;
        try {
            stringRequest = new StringRequest(Request.Method.GET
                    , ApiConst.GET_BANNER + getUTF8Str(params)
                    , new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {

                    try {
                        // This reply is parsed as plain JSON without DES decoding.
                        objectData = new JSONObject(s);
                        code = objectData.get("code").toString();
                        msg = objectData.get("msg").toString();
                        if (code.equals("00")) {
                            arrayObjectData = objectData.getJSONArray("data");
                            List<Ad4FrontEntity> ad4FrontEntity = JSON.parseArray(arrayObjectData.toString(), Ad4FrontEntity.class);
                            listRemmandBanner = ad4FrontEntity;
                            // An empty data array is still posted, so setBannerModel stops the
                            // carousel for it.
                            mUIHandler.sendEmptyMessage(OK_RECOMMAND_BANNER);
                        } else {
                            hideActivityLoadingView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideActivityLoadingView();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }

    /**
     * URL-encodes the parameter string as UTF-8, for example {"a":1} becomes %7B%22a%22%3A1%7D.
     */
    public String getUTF8Str(String str)
            throws UnsupportedEncodingException {
        return URLEncoder.encode(str, "utf-8");
    }

    /**
     * 首页Banner广告图
     */
    private void getBanner() {
        String params = JsonParam.getBanner(getString(R.string.app_id), manager.getComid(), "1");
        StringRequest stringRequest = null;
        try {
            stringRequest = new StringRequest(Request.Method.GET
                    , ApiConst.GET_BANNER + getUTF8Str(params)
                    , new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {

                    try {
                        objectData = new JSONObject(s);
                        code = objectData.get("code").toString();
                        msg = objectData.get("msg").toString();
                        if (code.equals("00")) {
                            arrayObjectData = objectData.getJSONArray("data");
                            List<Ad4FrontEntity> ad4FrontEntity = JSON.parseArray(arrayObjectData.toString(), Ad4FrontEntity.class);
                            listBanner = ad4FrontEntity;
                            mUIHandler.sendEmptyMessage(OK_BANNER);
                        } else {
                            hideActivityLoadingView();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideActivityLoadingView();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }

    /**
     * 热门商品推荐
     */
    private void setHotProduct() {
        // The parameters include the app version code from MainApplication and are DES-encoded
        // into the URL.
        String url = ApiConst.GET_PRODUCT_LIST + paraRep(DESUtil.encode("YOUR_DES_KEY",
                JsonParam.getProductByCatagoryId(manager.getComid(), "", "1", "1", "6", "", "", String.valueOf(MainApplication.getVersionCode(context)))));

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String des = DESUtil.decode("YOUR_DES_KEY", s);
                try {
                    objectData = new JSONObject(des);
                    // Logs each decoded hot-product reply under the "PersonalTailor" tag.
                    Log.i("PersonalTailor", "setHotProduct:" + objectData);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    if (code.equals("00")) {
                        if (listHotProduct == null) {
                            listHotProduct = new ArrayList<>();
                        }
                        listHotProduct.clear();
                        arrayObjectData = objectData.getJSONArray("data");
                        List<ProductListEntity> getListProductListEntity = JSON.parseArray(arrayObjectData.toString(), ProductListEntity.class);
                        // Refilled in place so the grid click listener, which reads listHotProduct
                        // by position, stays in step with the new adapter.
                        listHotProduct.addAll(getListProductListEntity);

                        mUIHandler.sendEmptyMessage(OK_HP);


                    } else {

                        hideActivityLoadingView();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                volleyError.printStackTrace();
                hideActivityLoadingView();
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(MY_VOLLEY_SOCKET_TIMEOUT_MS, 0, 1f));
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }

    /**
     * 生活购换购商品
     */
    private void getExchange() {
        // Same flow as setHotProduct, for the exchange list and with a 10 s timeout.
        String url = ApiConst.GET_EXCHANGE + paraRep(DESUtil.encode("YOUR_DES_KEY",
                JsonParam.getExchage(manager.getComid(), "", "1", "1", "12", "")));

        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String des = DESUtil.decode("YOUR_DES_KEY", s);
                try {
                    objectData = new JSONObject(des);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    if (code.equals("00")) {
                        if (listExchange == null) {
                            listExchange = new ArrayList<>();
                        }
                        listExchange.clear();
                        arrayObjectData = objectData.getJSONArray("data");
                        List<ProductListEntity> getListProductListEntity = JSON.parseArray(arrayObjectData.toString(), ProductListEntity.class);
                        listExchange.addAll(getListProductListEntity);
                        mUIHandler.sendEmptyMessage(OK_EXCHANGE);
                    } else {
                        hideActivityLoadingView();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideActivityLoadingView();
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }

    /**
     * Fetches the cart count for the current user and community; errors are ignored, so the badge
     * keeps its last value.
     */
    private void getCarNumber() {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.CAR_NUMBER + paraRep(DESUtil.encode("YOUR_DES_KEY", JsonParam.getCarNumber(manager.getUserId(), manager.getComid()))),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {

                        String des = DESUtil.decode("YOUR_DES_KEY", s);
                        try {
                            objectData = new JSONObject(des);
                            msg = objectData.get("msg").toString();
                            code = objectData.get("code").toString();
                            if (code.equals("00")) {
                                String carNum = objectData.getJSONObject("data").getString("count");
                                // Count "0" hides the badge; any other value is shown as text.
                                if (carNum.equals("0")) {
                                    txtCarNum.setVisibility(View.GONE);
                                } else {
                                    txtCarNum.setVisibility(View.VISIBLE);
                                    txtCarNum.setText(carNum);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        // No retry policy is set here, so Volley's default policy applies.
        RequestQueueUtil.getRequestQueue(context).add(stringRequest);
    }

    @Override
    public void onClick(View v) {
        // Two separate checks run on each click: the first chain handles exchange-more, type icons
        // and search, and the block below handles only the six ad slots.
        int id = v.getId();
        if (id == R.id.txt_exchange_more) {
            startActivity(IntegralExchangeActivity.newIntent(context));

            tongJiClickNumber(context, "积分专区更多点击量", "exchangemore");
        }
        //**************************** 商品种类选择 ************************
        else if (id == R.id.image_product_typeone) {
            // Each type icon needs a loaded entry at its index; for example, tapping icon two with
            // one type loaded shows the "暂无此商品" toast.
            if (getProductTypeSize() > 0) {
                Intent intent = new Intent(context, ProductActivity.class);
                intent.putExtra("catagroyId", listProductType.get(0).getCatagoryId());
                intent.putExtra("catagroyName", listProductType.get(0).getCatagoryName());
                startActivity(intent);
                tongJiClickNumber(context, listProductType.get(0).getCatagoryName(), "producttype");
            } else {
                showToast("暂无此商品");
            }
        } else if (id == R.id.image_product_typetwo) {
            if (getProductTypeSize() > 1) {
                Intent intent = new Intent(context, ProductActivity.class);
                intent.putExtra("catagroyId", listProductType.get(1).getCatagoryId());
                intent.putExtra("catagroyName", listProductType.get(1).getCatagoryName());
                startActivity(intent);
                tongJiClickNumber(context, listProductType.get(1).getCatagoryName(), "producttype");
            } else {
                showToast("暂无此商品");
            }
        } else if (id == R.id.image_product_typethree) {
            if (getProductTypeSize() > 2) {
                Intent intent = new Intent(context, ProductActivity.class);
                intent.putExtra("catagroyId", listProductType.get(2).getCatagoryId());
                intent.putExtra("catagroyName", listProductType.get(2).getCatagoryName());
                startActivity(intent);
                tongJiClickNumber(context, listProductType.get(2).getCatagoryName(), "producttype");
            } else {
                showToast("暂无此商品");
            }
        }
        //全部分类的商品
        else if (id == R.id.image_product_typeall) {
            Intent intent = new Intent(context, ShopTypeActivity.class);
            startActivity(intent);
            tongJiClickNumber(context, "全部分类商品", "producttype");
        } else if (id == R.id.layout_search_product) {
            // Search opens the product list with an empty category id and name.
            Intent intent = new Intent(context, ProductActivity.class);
            intent.putExtra("catagroyId", "");
            intent.putExtra("catagroyName", "");
            startActivity(intent);
        }

        //**************************** 热门推荐广告跳转页面选择 ************************
        if (listRocommand != null && listRocommand.size() != 0) {
            if (id == R.id.image_recommend_one) {
                if (listRocommand.size() > 0) {
                    goToPage(0);
                }
            } else if (id == R.id.image_recommend_two) {
                if (listRocommand.size() > 1) {
                    goToPage(1);
                }
            } else if (id == R.id.image_recommend_three) {
                if (listRocommand.size() > 2) {
                    goToPage(2);
                }
            } else if (id == R.id.image_recommand_four) {
                if (listRocommand.size() > 3) {
                    goToPage(3);
                }
            } else if (id == R.id.image_recommand_five) {
                if (listRocommand.size() > 4) {
                    goToPage(4);
                }
            } else if (id == R.id.image_recommand_six) {
                if (listRocommand.size() > 5) {
                    goToPage(5);
                }
            }
        } else if (id == R.id.image_recommend_one || id == R.id.image_recommend_two || id == R.id.image_recommend_three
                || id == R.id.image_recommand_four || id == R.id.image_recommand_five || id == R.id.image_recommand_six) {
            showToast(getString(R.string.toast_product_not_exit));
        }

    }

    /**
     * 获取商品分类数量
     */
    private int getProductTypeSize() {
        // Treats a list that was never loaded as size 0.
        return listProductType != null ? listProductType.size() : 0;
    }

    /**
     * Looks up the ad by slot index and opens its linked page through StartActivityUtil, then
     * passes the title to tongJiClickNumber.
     */
    private void goToPage(int pos) {
        if (!ListUtil.isEmpty(listRocommand) && listRocommand.get(pos) != null) {
            AdFrontEntity adf = listRocommand.get(pos);
            StartActivityUtil.startBannerPage(context, adf.getLinkType(), adf.getLinkId(),
                    adf.getTitle(), adf.getContent(), adf.getImage(), adf.getUrl());

            tongJiClickNumber(context, adf.getTitle(), "personaltailoractivity");
        }

    }

    // *************************************    用户登陆成功后执行操作 ************************
    public void onEvent(RespUserLogin event) {
        // After login: sets GETHOUSE to "login" so the bind-house reply auto-selects the first
        // house, then refreshes the cart view.
        if (event != null) {
            ImageLoader.getInstance().displayImage(event.head, avatarView);
            Constants.GETHOUSE = "login";
            isLogin = true;
            if (NetSetting.isConn(context)) {
                mProductMediator.getBindHouse("", manager.getUserId(), "1", "-1", getString(R.string.app_code));
            }
            shopCar();
        }

    }


    /**
     * Only events with isLogout set act: the avatar is cleared, the sections reload for the stored
     * community, and the cart is hidden.
     */
    public void onEvent(LogoutEvent event) {
        if (event != null && event.isLogout) {
            ImageLoader.getInstance().displayImage(null, avatarView, ImageLoaderUtil.avatarOptions);
            initNavigationOptionImg(manager.getComNmae(), R.drawable.qr_ico);

            if (NetSetting.isConn(context)) {
                getExchange();
                setHotProduct();
                getProductType();
                initBannerView();
                getRecommand();
            }
            relaShopCar.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the cart and all sections for the community that manager now holds.
     */
    public void onEvent(ChangeHouseEvent event) {
        if (event != null) {
            shopCar();
            initNavigationOptionImg(manager.getComNmae(), R.drawable.qr_ico);
            if (NetSetting.isConn(context)) {
                getExchange();
                setHotProduct();
                getProductType();
                initBannerView();
                getRecommand();
            }

        }
    }

    /**
     * An empty user id means no login, so the cart is hidden and no count is requested.
     */
    private void shopCar() {
        if (!manager.getUserId().equals("")) {
            relaShopCar.setVisibility(View.VISIBLE);
            getCarNumber();
        } else {
            relaShopCar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // The cart badge is refreshed on each resume, so changes made on other screens show up on
        // return.
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        shopCar();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

}
