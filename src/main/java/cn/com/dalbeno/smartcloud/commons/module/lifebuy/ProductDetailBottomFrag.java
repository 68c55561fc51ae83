/*
 * Drives the bottom action bar of a product detail screen: a favourite toggle, a cart shortcut
 * with an item-count badge, an appointment-question entry, the main action button and a group-buy
 * reminder button. The host must call setFooterValue with the product before any click that reads
 * mProduct, and it can feed the chosen spec and quantity through setProductSize and
 * setProductCount. Requests go out through ProductMediator, MallMediator and IntegralMediator, all
 * built with mUIHandler. Their replies are handled in handleMessage by message code, which either
 * updates the bar or continues a flow: points total to order confirmation, or bound houses to cart
 * count. EventBus login and cart events trigger a refresh of the badge.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.CarProduct;
import cn.com.dalbeno.smartcloud.commons.entity.CarnumEvent;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManageEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ProductSpecification;
import cn.com.dalbeno.smartcloud.commons.entity.RespBindHouse;
import cn.com.dalbeno.smartcloud.commons.entity.RespProduct;
import cn.com.dalbeno.smartcloud.commons.entity.RespShopCarNum;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.mediator.IntegralMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.module.account.LoginActivity;
import cn.com.dalbeno.smartcloud.commons.module.shopcar.OrderConfirmActivity;
import cn.com.dalbeno.smartcloud.commons.module.shopcar.ShopCarActivity;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情页面底部fragment
 */
public class ProductDetailBottomFrag extends BaseFragment implements View.OnClickListener {
    /**
     * Consecutive modes 0 to 4, passed in through setFooterValue. The mode decides the main
     * button's label in setShopCarBtnTxt and its action in onPayClick.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_APPOINTMENT = TYPE_NORMAL + 1;
    public static final int TYPE_INTEGRAL_EXCHANGE = TYPE_APPOINTMENT + 1;
    public static final int TYPE_QUESTIONS = TYPE_INTEGRAL_EXCHANGE + 1;
    public static final int TYPE_GROUP_BUY = TYPE_QUESTIONS + 1;

    /**
     * Sent as the control argument of the favourite request and kept in mCollectControl, so the
     * reply can be told apart.
     */
    private static final String COLLECT_CONTROL_ADD = "add"; // 加入收藏
    private static final String COLLECT_CONTROL_DEL = "del"; // 取消收藏
    private View contentView;
    private RespProduct mProduct;
    private LinearLayout mCollectLayout;
    private ImageView mCollectImg;
    private LinearLayout mAddToShopCarLayout;
    private TextView mShopCarNumTxt;
    private TextView mAddToShopCarBtn;
    private TextView tvGroupBuyTip;
    /**
     * Holds the last favourite action sent, add or del. It is read only when MSG_COLLECT_CONTROL
     * arrives.
     */
    private String mCollectControl;
    private ProductMediator mProductMediator;
    private String mProductId;
    private LinearLayout mAppointmentQuestionLayout;
    private int mType;
    /**
     * Spec text chosen by the host. getPsIdFromSize matches it against each ProductSpecification's
     * text to find the spec id.
     */
    private String mSelectProductSize;
    /**
     * Quantity as a string. setFooterValue resets it to "1", and the exchange and group-buy paths
     * parse it with Integer.parseInt.
     */
    private String mSelectCount;
    /**
     * Host callback. addToShopCar calls it when a product has several specs, and
     * addProductToShopCarAction calls its tongJiShopCar statistics hook.
     */
    private AddToShopCarListener mAddToShopCarListener;
    private String mGroupBuyId;

    /**
     * Refilled on each bound-house reply. Its first entry supplies the community id used by later
     * cart requests.
     */
    private List<HouseManageEntity> houseManagerList = new ArrayList<HouseManageEntity>();
    private MallMediator mMallMediator;

    @Override
    protected int getContentViewResId() {
        return R.layout.footer_goods;
    }

    @Override
    public void handleMessage(Message msg) {
        // Hidden for every message, because each request path shows the loading view before it
        // sends.
        hideActivityLoadingView();
        switch (msg.what) {
        // 显示购物车数字
            case ProductMediator.MSG_SHOPCAR_NUM:
                if (msg.obj instanceof RespShopCarNum) {
                    RespShopCarNum result = (RespShopCarNum) msg.obj;
                    String count = result.count;
                    // The count is compared to the literal "0". Any other string is shown as is,
                    // so "3" makes the badge visible with text 3.
                    if (count.equals("0")) {
                        mShopCarNumTxt.setVisibility(View.GONE);
                    } else {
                        mShopCarNumTxt.setVisibility(View.VISIBLE);
                        mShopCarNumTxt.setText(count);
                    }
                }
                break;
            case ProductMediator.MSG_SHOPCAR_NUM_E:
                showToast(String.valueOf(msg.obj));
                break;
            // 加入购物车
            case ProductMediator.MSG_ADD_TO_SHOPCAR:
                if (msg.obj instanceof String) {
                    showToast(String.valueOf(msg.obj));
                }
                // Refetches the count after a successful add, so the badge shows the new total.
                getShopCarNum();
                break;
            case ProductMediator.MSG_ADD_TOSHOPCAR_E:
                showToast(String.valueOf(msg.obj));
                break;
            // 收藏成功：包括添加收藏、删除收藏
            case ProductMediator.MSG_COLLECT_CONTROL:
                // The reply says nothing about which action ran, so mCollectControl decides. It
                // also writes collected back to the product, so the local copy matches the server
                // and the next click picks from the new state.
                if (ProductDetailBottomFrag.COLLECT_CONTROL_ADD.equals(mCollectControl)) {
                    mCollectImg.setImageResource(R.drawable.star_sel_ico);
                    mProduct.collected = "1";
                    showToast(getString(R.string.toast_add_to_collect));
                } else if (ProductDetailBottomFrag.COLLECT_CONTROL_DEL.equals(mCollectControl)) {
                    mCollectImg.setImageResource(R.drawable.star_ico);
                    mProduct.collected = "0";
                    showToast(getString(R.string.toast_del_collect));
                }
                break;

            case IntegralMediator.MSG_INTEGRAL_SUM:
                // Both values are parsed as ints and compared as doubles. Example: points "50" and
                // count "3" give 150; a total of 120 shows the shortage toast and stops, while 200
                // goes on to order confirmation.
                double allPoint = Integer.parseInt(manager.getIntegral());// 用户的总积分
                // 单个商品兑换需要的积分*兑换数量，计算出该商品兑换需要的总积分
                double usePoint = Integer.parseInt(mProduct.points) * Integer.parseInt(mSelectCount);
                if (allPoint < usePoint)// 用户兑换该商品需要的总积分 已大于 用户拥有的总积分
                {
                    showToast(R.string.integral_less_use); // 提示：积分不足不能使用
                    return;
                }
                String psid = "";
                // The spec id is looked up only when the product has specifications, otherwise it
                // stays empty.
                if (mProduct.productSpecification.size() > 0) {
                    psid = getPsIdFromSize(mSelectProductSize);
                }
                List<CarProduct> list = new ArrayList<CarProduct>();
                CarProduct carProduct = new CarProduct();
                carProduct.id = mProduct.id;
                carProduct.intro = mProduct.intro;
                carProduct.name = mProduct.name;
                carProduct.picurl = mProduct.picurl;
                carProduct.price = mProduct.price;
                carProduct.upprice = mProduct.upprice;
                carProduct.rule = mProduct.rule;
                carProduct.sellout = mProduct.sellout;
                carProduct.psid = psid;
                carProduct.spec = mSelectProductSize;
                carProduct.countnum = mSelectCount;

                carProduct.point = mProduct.points;
                list.add(carProduct);
                // The quantity goes in both as the item's countnum string and as a parsed int.
                // This path passes the flag 2, while groupBuyNow passes 4.
                startActivity(OrderConfirmActivity.newIntent(getActivity(), list, Integer.parseInt(mSelectCount),
                        2));
                break;
            case IntegralMediator.MSG_INTEGRAL_SUM_E:
                showToast(String.valueOf(msg.obj));
                break;

            case ProductMediator.MSG_GET_BIND_HOUSE_E:
                showToast(String.valueOf(msg.obj));
                break;
            case ProductMediator.MSG_GET_BIND_HOUSE:
                // Cleared before the type check, so a reply of another shape leaves the list empty
                // and the community id unchanged.
                houseManagerList.clear();
                if (msg.obj instanceof RespBindHouse) {
                    RespBindHouse result = (RespBindHouse) msg.obj;
                    houseManagerList.addAll(result.data);
                    if (houseManagerList.size() > 0) {
                        // Only the first bound house sets the community, and getShopCarNum reads
                        // it through manager.getComid.
                        manager.setComid(houseManagerList.get(0).getComid().toString());
                    }
                }
                getShopCarNum();
                break;
            case MallMediator.GROUP_BUY_NOTICE_OK:
                // The server's message is preferred over the default text. The tip button then
                // gets the background that setGroupBuyPreheatView uses when the product already
                // has a reminder set.
                showToast(msg.obj == null ? getString(R.string.open_group_buy_tip_ok) : msg.obj.toString());
                mProduct.isNotice = "0";
                tvGroupBuyTip.setBackgroundResource(R.drawable.selected_color);
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated only once and reused. init still runs on every call, so views are
        // looked up again, the event bus is registered again and new mediators are built;
        // onDestroyView unregisters to match.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        init();
        return contentView;
    }

    private void init() {
        registEventBus();
        initView();
        // productId is read only to open the question screen.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mProductId = bundle.getString("productId");
        }
        mProductMediator = new ProductMediator(getActivity(), mUIHandler);
        mMallMediator = new MallMediator(getActivity(), mUIHandler);
        // First badge request. It is skipped with the badge hidden when no user is logged in.
        getShopCarNum();
    }

    /**
     * Runs after setShopCarBtnTxt in setFooterValue, so its label replaces the mode label. If none
     * of the three group-buy states applies, the bar stays as setShopCarBtnTxt left it.
     */
    private void setGroupBuyTips() {
        if (mProduct.isPreheat()) {
            setGroupBuyPreheatView();
        } else if (mProduct.isGroupBuying()) {
            setGroupBuyStartView();
        } else if (mProduct.isGroupBuy2Normal()) {
            setNormalView();
        }
    }

    private void setNormalView() {
        tvGroupBuyTip.setVisibility(View.GONE);
        mAddToShopCarBtn.setText(getString(R.string.add_shopping_cart));
    }

    private void setGroupBuyStartView() {
        tvGroupBuyTip.setVisibility(View.GONE);
        mAddToShopCarBtn.setText(getString(R.string.group_buy_now));
    }

    /**
     * During the preheat phase the reminder button is shown, and its background shows whether a
     * reminder is already on.
     */
    private void setGroupBuyPreheatView() {
        tvGroupBuyTip.setVisibility(View.VISIBLE);
        if (mProduct.isNotice()) {
            tvGroupBuyTip.setBackgroundResource(R.drawable.selected_color);
        } else {
            tvGroupBuyTip.setBackgroundResource(R.drawable.sel_group_buy_tip);
        }
        mAddToShopCarBtn.setText(getString(R.string.add_shopping_cart));
    }

    /**
     * Every clickable view sends its clicks to onClick. This must run before any other method
     * touches these fields.
     */
    private void initView() {
        mCollectLayout = (LinearLayout) contentView.findViewById(R.id.layout_collect);
        mCollectLayout.setOnClickListener(this);
        mAddToShopCarLayout = (LinearLayout) contentView.findViewById(R.id.layout_addshopcart);
        mAddToShopCarLayout.setOnClickListener(this);
        mAppointmentQuestionLayout = (LinearLayout) contentView.findViewById(R.id.layout_appoint_question);
        mAppointmentQuestionLayout.setOnClickListener(this);
        mCollectImg = (ImageView) contentView.findViewById(R.id.image_collect);
        mShopCarNumTxt = (TextView) contentView.findViewById(R.id.image_car);
        mAddToShopCarBtn = (TextView) contentView.findViewById(R.id.tv_pay);
        mAddToShopCarBtn.setOnClickListener(this);
        tvGroupBuyTip = (TextView) contentView.findViewById(R.id.tv_group_buy);
        tvGroupBuyTip.setOnClickListener(this);
    }

    public void enableShopCarBtn(boolean flag) {
        mAddToShopCarBtn.setEnabled(flag);
    }

    /**
     * Must be called before clicks that read mProduct. It resets the quantity to "1", so
     * setProductCount has to come after it. Question mode swaps the cart shortcut for the question
     * entry.
     */
    public void setFooterValue(RespProduct product, String groupBuyId, int type) {
        mProduct = product;
        mGroupBuyId = groupBuyId;
        mType = type;
        setShopCarBtnTxt();
        setGroupBuyTips();

        mAppointmentQuestionLayout.setVisibility(mType == TYPE_QUESTIONS ? View.VISIBLE : View.GONE);
        mAddToShopCarLayout.setVisibility(mType == TYPE_QUESTIONS ? View.GONE : View.VISIBLE);
        mSelectCount = "1";

        if (mProduct.isCollect()) {
            mCollectImg.setImageResource(R.drawable.star_sel_ico);
        } else {
            mCollectImg.setImageResource(R.drawable.star_ico);
        }
    }

    /**
     * A mode outside the five constants leaves the label unchanged.
     */
    private void setShopCarBtnTxt() {
        switch (mType) {
            case TYPE_NORMAL:
                mAddToShopCarBtn.setText(getString(R.string.add_shopping_cart));
                break;
            case TYPE_APPOINTMENT:
            case TYPE_QUESTIONS:
                mAddToShopCarBtn.setText(getString(R.string.product_appoint_btn));
                break;
            case TYPE_INTEGRAL_EXCHANGE:
                mAddToShopCarBtn.setText(getString(R.string.now_exchange));
                break;
            case TYPE_GROUP_BUY:
                mAddToShopCarBtn.setText(getString(R.string.group_buy_now));
                break;
        }
    }

    // 获取购物车数字
    private void getShopCarNum() {
        // An empty user id means no one is logged in, so the badge is hidden and no request is
        // sent.
        if (manager.getUserId().equals("")) {
            mShopCarNumTxt.setVisibility(View.GONE);
        } else {
            if (NetSetting.isConn(context)) {
                showActivityLoadingView();
                mProductMediator.getShopCarNum(manager.getUserId(), manager.getComid());
            } else {
                showToast(R.string.check_net_setting);
            }
        }
    }

    // 加入购物车
    private void addToShopCar(String psid, String count) {
        if (NetSetting.isConn(context)) {
            showActivityLoadingView();
            // The reply comes back as MSG_ADD_TO_SHOPCAR, which refreshes the badge, or
            // MSG_ADD_TOSHOPCAR_E.
            mProductMediator.addToShopCar(manager.getComid(), manager.getUserId(), mProduct.id, count, psid);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    // 加入收藏/取消收藏
    private void collectControl(String control) {
        // Stored before sending, so the MSG_COLLECT_CONTROL reply can tell an add from a delete.
        mCollectControl = control;
        if (NetSetting.isConn(context)) {
            showActivityLoadingView();
            mProductMediator.collectControl(manager.getComid(), manager.getUserId(), mProduct.id, control);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    /** 加入/取消收藏 */
    private void onCollectControlClick() {
        // A logged-out user is sent to the login screen instead. Otherwise the current favourite
        // state picks the opposite action.
        if (!manager.isLogin()) {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(getActivity()));
        } else {
            if (!mProduct.isCollect()) {
                collectControl(ProductDetailBottomFrag.COLLECT_CONTROL_ADD);
            } else {
                collectControl(ProductDetailBottomFrag.COLLECT_CONTROL_DEL);
            }
        }
    }

    /** 点击付款按钮 */
    private void onPayClick() {
        // Normal and group-buy modes go through the cart flow, which turns into a direct group
        // order only while group buying is on. Integral mode calls exchangeNow directly, without
        // the sell-out and spec checks of the cart flow.
        switch (mType) {
            case TYPE_NORMAL:
            case TYPE_GROUP_BUY:
                addToShopCar();
                break;
            case TYPE_APPOINTMENT:
            case TYPE_QUESTIONS:
                if (manager.isLogin()) {
                    startActivity(CommitAppointmentOrderActivity.getIntent(getActivity(), mProduct.picurl, mProduct.name,
                            mProduct.price, mProduct.businessmanName, mProduct.businessmanPhone, mProduct.businessmanAddr,
                            mProduct.id));
                } else {
                    showToast(R.string.no_login_tip);
                    startActivity(LoginActivity.newIntent(getActivity()));
                }
                break;
            case TYPE_INTEGRAL_EXCHANGE:
                exchangeNow();
                break;
        }
    }

    /** 添加至购物车 */
    // 购物车点击事件
    private void addToShopCar() {
        if (!manager.isLogin()) {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(getActivity()));
        } else if (mProduct == null) {
            showToast(getString(R.string.product_no_data_toast));
        } else {
            // With more than one spec, the host is asked to show a chooser and nothing is sent
            // here. With zero or one spec the add goes ahead, and if no size was selected the spec
            // id is empty.
            if (mProduct.productSpecification.size() > 1) {
                if (mAddToShopCarListener != null) {
                    mAddToShopCarListener.addToShopCar();
                }
            } else {
                addProductToShopCarAction();
            }
        }
    }

    /**
     * Same login and product checks as addToShopCar, but without the spec-count branch, so calling
     * it after the chooser does not send the request back to the listener.
     */
    public void addToShopCar_chooseSizeFrag() {
        if (!manager.isLogin()) {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(getActivity()));
        } else if (mProduct == null) {
            showToast(getString(R.string.product_no_data_toast));
        } else {
            addProductToShopCarAction();
        }
    }

    private void addProductToShopCarAction() {
        // Sold out is checked before off shelf. The statistics hook fires only when both checks
        // pass.
        if (mProduct.isSellOut()) {
            showToast(R.string.sellout);
        } else if (mProduct.isSellOff()) {
            showToast(R.string.offshelf);
        } else {
            if (mAddToShopCarListener != null) {
                mAddToShopCarListener.tongJiShopCar();
            }
            if (TYPE_INTEGRAL_EXCHANGE == mType) {
                exchangeNow();
            } else if (TYPE_GROUP_BUY == mType && mProduct.isGroupBuying()) {
                groupBuyNow();
            } else {
                String psid = "";
                if (mProduct.productSpecification.size() > 0) {
                    psid = getPsIdFromSize(mSelectProductSize);
                }
                addToShopCar(psid, mSelectCount);
            }
        }
    }

    /**
     * This only fetches the user's points total. The points check and the move to order
     * confirmation happen when the MSG_INTEGRAL_SUM reply arrives.
     */
    private void exchangeNow() {
        if (!manager.isLogin()) {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(getActivity()));
        } else {
            if (NetSetting.isConn(context)) {
                showActivityLoadingView();
                // A new IntegralMediator is built for each request, and its reply is handled in
                // handleMessage.
                new IntegralMediator(context, mUIHandler).getIntegralSum(manager.getUserId());
            } else {
                showToast(R.string.check_net_setting);
            }
        }
    }

    /**
     * Builds a single-item order at groupPrice, taking groupBuyId from the product rather than
     * from mGroupBuyId. The quantity is parsed as in the points path.
     */
    private void groupBuyNow() {
        String psid = "";
        if (mProduct.productSpecification.size() > 0) {
            psid = getPsIdFromSize(mSelectProductSize);
        }
        List<CarProduct> list = new ArrayList<CarProduct>();
        CarProduct carProduct = new CarProduct();
        carProduct.id = mProduct.id;
        carProduct.intro = mProduct.intro;
        carProduct.name = mProduct.name;
        carProduct.picurl = mProduct.picurl;
        carProduct.price = mProduct.groupPrice;
        carProduct.upprice = mProduct.upprice;
        carProduct.rule = mProduct.rule;
        carProduct.sellout = mProduct.sellout;
        carProduct.psid = psid;
        carProduct.spec = mSelectProductSize;
        carProduct.countnum = mSelectCount;

        carProduct.groupBuyId = mProduct.groupBuyId;
        list.add(carProduct);
        startActivity(OrderConfirmActivity.newIntent(getActivity(), list, Integer.parseInt(mSelectCount),
                4));
    }

    public void setProductSize(String productSize) {
        mSelectProductSize = productSize;
    }

    public void setProductCount(String productCount) {
        mSelectCount = productCount;
    }

    public void setAddToShopCarListener(AddToShopCarListener l) {
        mAddToShopCarListener = l;
    }

    /**
     * Returns the id of the first spec whose text equals the selection. A null or empty selection,
     * or no match, gives "". Example: with Red→p1 and Blue→p2, "Blue" gives p2 and "Green" gives
     * "".
     */
    private String getPsIdFromSize(String productSize) {
        String psid = "";
        if (!TextUtils.isEmpty(productSize)) {
            for (ProductSpecification ps : mProduct.productSpecification) {
                if (ps.productSpecification.equals(productSize)) {
                    psid = ps.psid;
                    break;
                }
            }
        }
        return psid;
    }

    // 登录成功
    public void onEvent(RespUserLogin event) {
        // A null event is ignored.
        if (event != null) {
            // After login, the bound houses are fetched first. The cart count follows in the MSG_GET_BIND_HOUSE
            // reply, once the community has been set.
            if (!manager.getUserId().equals("")) {
                getBindHouse(getString(R.string.app_code));
            } else {
                mShopCarNumTxt.setVisibility(View.GONE);
            }
        }
    }

    /** 加入购物车后的回调，更新购物车数字 */
    public void onEvent(CarnumEvent eventCarnum) {
        // Sent after cart changes elsewhere. It refreshes the badge only for a logged-in user.
        if (!manager.getUserId().equals("")) {
            getShopCarNum();
        } else {
            mShopCarNumTxt.setVisibility(View.GONE);
        }
    }

    // 获取绑定的住房信息
    private void getBindHouse(String sitecode) {
        if (NetSetting.isConn(context)) {
            showActivityLoadingView();
            // The site code comes from the app_code resource, and the reply is handled under
            // MSG_GET_BIND_HOUSE.
            mProductMediator.getBindHouse("", manager.getUserId(), "1", "-1", sitecode);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void onClick(View view) {
        // Each branch acts first and records click statistics after. The pay statistics label is
        // built from the current button text, so it records whichever label setFooterValue left.
        int id = view.getId();
        if (id == R.id.layout_collect) {
            onCollectControlClick();
            tongJiClickNumber(context, getString(R.string.product_detail_collect), "prodcutdetailcollect");
        } else if (id == R.id.layout_appoint_question) {
            startActivity(ProductAppointmentSendQuestionActivity.newIntent(getActivity(), mProductId));
            tongJiClickNumber(context, getString(R.string.product_detail_appoint), "prodcutdetailappointquest");
        } else if (id == R.id.layout_addshopcart) {
            startActivity(ShopCarActivity.newIntent(getActivity(), "page"));
            tongJiClickNumber(context, getString(R.string.product_detial_carnumber),"productdetailbuy");
        } else if (id == R.id.tv_pay) {
            onPayClick();
            tongJiClickNumber(context, "商品详情" + mAddToShopCarBtn.getText().toString() + "点击量", "productdetailaddshopcar");
        } else if (id == R.id.tv_group_buy) {
            groupBuyNotice();
            tongJiClickNumber(context, getString(R.string.product_detail_groupbuy_notice), "productdetailgroupbuynotice");
        }
    }

    /**
     * If a reminder is already set, only a toast is shown and no request goes out. Success comes
     * back as GROUP_BUY_NOTICE_OK.
     */
    private void groupBuyNotice() {
        if (!manager.isLogin()) {
            showToast(R.string.no_login_tip);
            startActivity(LoginActivity.newIntent(getActivity()));
        } else {
            if (mProduct.isNotice()) {
                showToast(R.string.open_group_buy_tip_opened);
            } else {
                if (NetSetting.isConn(context)) {
                    showActivityLoadingView();
                    mMallMediator.addGroupBuyNotice(manager.getUserId(), mProduct.groupBuyDataId);
                } else {
                    showToast(R.string.check_net_setting);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Matches the registEventBus call in init, which runs on each onCreateView.
        super.onDestroyView();
        unregistEventBus();
    }
}
