/*
 * Shows a single order passed in by the launching Intent (its status, receiver, amounts and
 * products) and lets the user cancel, delete or pay for it, or open a product. Button taps call
 * MallMediator, whose results come back as Messages through mUIHandler to handleMessage. The
 * UnionPay path sends its own Volley request instead, and reaches the payment plugin by posting
 * message 24610 to the same handler. A successful cancel or delete, or a PayOkEvent, posts
 * RefreshOrderEvent and closes the screen. The event bus is registered in init and unregistered in
 * onDestroy.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Integral;
import cn.com.dalbeno.smartcloud.commons.entity.Order;
import cn.com.dalbeno.smartcloud.commons.entity.OrderProduct;
import cn.com.dalbeno.smartcloud.commons.entity.PayOkEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RefreshOrderEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespAliOrder;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckOrderProduct;
import cn.com.dalbeno.smartcloud.commons.entity.RespWXOrder;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.ProductDetailNewActivity;
import cn.com.dalbeno.smartcloud.commons.pay.PayCallbackActivity;
import cn.com.dalbeno.smartcloud.commons.pay.alipay.AliPay;
import cn.com.dalbeno.smartcloud.commons.pay.wxpay.WXPay;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.OrderId;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamAliShop;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.CallUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.listview.CusListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that taps on rows of the product list open a product detail
 * page.
 */
public class OrderDetailActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    /**
     * Extra key under which newIntent stores the Serializable Order and init reads it back; both
     * sides must use this same key.
     */
    public static final String KEY_DETAIL = "order";  //详细信息
    TextView idView,statusView,userView,telView,addrView,sendView,payView,moneyView,
    feeView,inviteView,integralView,realMoneyView,timeView,countView,integralTipView,
    integralWybView,callView;
    ImageView overImg,seeCheck;
    LinearLayout subInviteLayout,moreProductListLayout,subWybLayout
    ,mOrderHandleLayout,mAdServiceLayout;
    CusListView producListView;
    Button btn1,btn2;
    private Order order;
    private float moneySum = 0f;
    private OrderDetailAdapter adapter;
    /**
     * dataList holds every product of the order, size3List holds at most the first three, and
     * showList points at whichever of the two the adapter currently shows.
     */
    List<OrderProduct> dataList = new ArrayList<OrderProduct>();
    List<OrderProduct> size3List = new ArrayList<OrderProduct>();
    List<OrderProduct> showList = new ArrayList<OrderProduct>();
    private MallMediator mallMediator;//商城调度员
    /**
     * Toggle for the expanded product list; false means only the first three products are shown.
     */
    private boolean isCheck = false;
    /**
     * Filled from the tnNo field of the getYinLianTn response before message 24610 is posted; the
     * 24610 branch of handleMessage passes it to the payment plugin.
     */
    public String tnNum = "";//银联流水号
    /**
     * Order id returned by the stock check; it is reused for the payment requests and for the
     * cancel offered when stock is short.
     */
    private String checkOrderid = "";
    /**
     * Copied from the order in init and passed unchanged to every AliPay and PayCallbackActivity
     * intent and to manager.
     */
    private int pagePayType;//支付宝、微信支付时候获得支付地点标识

    /**
     * Builds the intent this screen needs; init reads the order back under KEY_DETAIL, so starting
     * the activity without this extra fails at that read.
     */
    public static Intent newIntent(Activity context,Order order) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra(KEY_DETAIL, order);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onDestroy() {
        // Balances the registEventBus call in init so onEvent stops receiving PayOkEvent once the
        // screen is gone.
        unregistEventBus();
        super.onDestroy();
    }

    private void init(){
        registEventBus();
        initNavigationBack(R.string.order_detail);
        adapter = new OrderDetailAdapter(this);
        // The order must be present in the intent; it is dereferenced on the next line before any
        // null check.
        order = (Order) getIntent().getSerializableExtra(KEY_DETAIL);
        pagePayType = order.getPayCallbackPage();

        // The mediator reports results to mUIHandler, which is how they arrive in handleMessage.
        mallMediator = new MallMediator(this, mUIHandler);

        initView();
    }

    //初始化UI
    private void initView(){
        idView = (TextView) findViewById(R.id.tv_od_id);
        statusView = (TextView) findViewById(R.id.tv_od_status);
        userView = (TextView) findViewById(R.id.tv_od_user);
        telView = (TextView) findViewById(R.id.tv_od_tel);
        addrView = (TextView) findViewById(R.id.tv_od_addr);
        sendView = (TextView) findViewById(R.id.tv_od_send);
        payView = (TextView) findViewById(R.id.tv_od_pay);
        moneyView = (TextView) findViewById(R.id.tv_od_money);
        feeView = (TextView) findViewById(R.id.tv_od_fee);

        subInviteLayout = (LinearLayout) findViewById(R.id.lay_invite);
        subInviteLayout.setVisibility(View.GONE);
        inviteView = (TextView) findViewById(R.id.tv_od_invite);

        integralTipView = (TextView) findViewById(R.id.tv_integral_tip);
        integralView = (TextView) findViewById(R.id.tv_od_integral);

        integralWybView = (TextView) findViewById(R.id.tv_od_integral_wyb);
        subInviteLayout.setVisibility(View.GONE);
        subWybLayout = (LinearLayout)findViewById(R.id.lay_sub_wyb);

        realMoneyView = (TextView) findViewById(R.id.tv_od_real_money);
        timeView = (TextView) findViewById(R.id.tv_od_time);
        overImg = (ImageView) findViewById(R.id.img_od_over);
        moreProductListLayout = (LinearLayout) findViewById(R.id.view_order_more_list);
        producListView = (CusListView) findViewById(R.id.list_od_more);
        producListView.setOnItemClickListener(this);
        countView = (TextView) findViewById(R.id.tv_more_product_count);
        seeCheck = (ImageView) findViewById(R.id.cb_more_product);
        btn1 = (Button) findViewById(R.id.btn_od1);
        btn2 = (Button) findViewById(R.id.btn_od2);
        callView = (TextView) findViewById(R.id.tv_od_service);

        // Set before the status switch, which then shows or hides this view depending on the order
        // status.
        callView.setText("客服电话:" + StringUtil.nullString(order.servicephone));
        mOrderHandleLayout = (LinearLayout) findViewById(R.id.layout_od);
        mAdServiceLayout = (LinearLayout) findViewById(R.id.layout_od_service);

        if(order!=null){
            idView.setText("订单号:"+order.orderId);
            // Status codes are the strings "1" to "5", as labelled by the texts below; any other
            // value leaves the buttons and layouts as the layout file defines them.
            switch (order.orderStatus){
                case "1":
                    statusView.setText(Html.fromHtml("订单状态:<font color='#d44628'>等待付款</font>"));

                    overImg.setVisibility(View.GONE);
                    callView.setVisibility(View.GONE);
                    mAdServiceLayout.setVisibility(View.GONE);
                    btn1.setVisibility(View.VISIBLE);
                    mOrderHandleLayout.setVisibility(View.VISIBLE);
                    // For payType "4" only the cancel button is offered on an unpaid order,
                    // because btn2 is the one that starts payment.
                    if("4".equals(order.payType)){
                        btn2.setVisibility(View.GONE);
                    }else{
                        btn2.setVisibility(View.VISIBLE);
                    }

                    break;
                case "2":
                    statusView.setText(Html.fromHtml("订单状态:<font color='#d44628'>等待发货</font>"));
                    overImg.setVisibility(View.GONE);
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    mOrderHandleLayout.setVisibility(View.GONE);
                    callView.setVisibility(View.VISIBLE);
                    mAdServiceLayout.setVisibility(View.VISIBLE);
                    break;
                case "3":
                    statusView.setText(Html.fromHtml("订单状态:<font color='#d44628'>等待收货</font>"));
                    overImg.setVisibility(View.GONE);
                    btn1.setVisibility(View.GONE);
                    btn2.setVisibility(View.GONE);
                    mOrderHandleLayout.setVisibility(View.GONE);
                    callView.setVisibility(View.VISIBLE);
                    mAdServiceLayout.setVisibility(View.VISIBLE);
                    break;
                case "4":
                    statusView.setText("感谢您的购物,欢迎下次光临!");
                    overImg.setVisibility(View.VISIBLE);
                    // Statuses "4" and "5" share one button layout: btn1 becomes delete, btn2 is
                    // hidden.
                    showOverBtn();
                    break;
                case "5":
                    statusView.setText(Html.fromHtml("订单状态:<font color='#d44628'>已取消</font>"));
                    overImg.setVisibility(View.GONE);
                    showOverBtn();
                    break;
            }

            userView.setText(order.receiver);
            telView.setText(order.mobile);
            addrView.setText(order.address);

            setProductView();

            for(OrderProduct temp:order.data){
                if(!TextUtils.isEmpty(temp.price)){
                    moneySum += Float.parseFloat(temp.price);
                }
            }
            payView.setText(order.getPayType());
            // Each amount goes through numberString and then subDotTwo before the currency sign is
            // prefixed.
            moneyView.setText("¥"+StringUtil.subDotTwo(StringUtil.numberString(order.orderAmount)));
            feeView.setText("+¥"+StringUtil.subDotTwo(StringUtil.numberString(order.freightAmount)));
            // The invitation row only appears when the amount is non-empty and does not format to
            // "0.00"; subInviteLayout is hidden in initView otherwise.
            if(!TextUtils.isEmpty(order.invitationAmount) && !"0.00".equals(StringUtil.subDotTwo(StringUtil.numberString(order.invitationAmount)))){
                subInviteLayout.setVisibility(View.VISIBLE);
                inviteView.setText("-¥"+StringUtil.subDotTwo(StringUtil.numberString(order.invitationAmount)));
            }

            // For orderType "4" the points are shown as a raw count; for every other type they are
            // converted to money with Integral.p2momey and shown as a deduction.
            if("4".equals(order.orderType)){
                integralTipView.setText("积分兑换");
                integralView.setText(StringUtil.numberString(order.points)+"分");

            }else{
                integralTipView.setText("积分抵扣");
                integralView.setText("-¥"+StringUtil.subDotTwo(StringUtil.numberString(Integral.p2momey(order.points))));
            }

            // The second deduction row needs both MainConfig.openedWyb and a non-empty
            // wuyebaoPoints value; failing either hides it.
            if(MainConfig.openedWyb(this) && !TextUtils.isEmpty(order.wuyebaoPoints)) {
                subWybLayout.setVisibility(View.VISIBLE);
                integralWybView.setText("-¥"+StringUtil.subDotTwo(StringUtil.numberString(order.wuyebaoPoints)));
            }else{
                subWybLayout.setVisibility(View.GONE);
            }

            // The final payable figure comes straight from totalAmount; it is not recomputed from
            // the rows above.
            realMoneyView.setText("¥"+StringUtil.subDotTwo(StringUtil.numberString(order.totalAmount)));
            timeView.setText("下单时间:"+StringUtil.nullString(order.createDate));
        }
    }

    /**
     * Footer layout for finished or cancelled orders: service call hidden, only btn1 visible,
     * labelled for deletion.
     */
    private void showOverBtn(){

            callView.setVisibility(View.GONE);
            mAdServiceLayout.setVisibility(View.GONE);


        btn1.setVisibility(View.VISIBLE);
        btn2.setVisibility(View.GONE);
        mOrderHandleLayout.setVisibility(View.VISIBLE);
        btn1.setText("删除订单");
        // btn2 gets a label even though it stays hidden here, and onClickBtn2 does nothing for
        // these statuses.
        btn2.setText("再次购买");
    }

    //多商品处理
    private void setProductView(){
        // Copies the first three products into size3List. With five products, size3List holds
        // items 0 to 2 and countView reads "还有2件"; with three or fewer, the counter and arrow are
        // hidden.
        dataList = order.data;
        int size = dataList.size();
        for (int i=0;i<size;i++){
            if(i<3){
                size3List.add(dataList.get(i));
            }
        }
        // showList and size3List become the same list object, so onClickSeeMore can switch back to
        // it by reference.
        showList = size3List;
        if(size<=3){
            countView.setVisibility(View.GONE);
            seeCheck.setVisibility(View.GONE);
        }else{
            countView.setVisibility(View.VISIBLE);
            seeCheck.setVisibility(View.VISIBLE);
            countView.setText("还有"+(size-3)+"件");
            seeCheck.setImageResource(R.drawable.corner_down);
        }
        // Data is added before setAdapter so the first layout pass already has the rows.
        adapter.addAllData(showList);
        producListView.setAdapter(adapter);
    }

    //查看更多商品
    public void onClickSeeMore(View view){
        // Flips between the full list and the first three. The collapse branch computes the
        // counter text from showList before switching it back, while showList is still the full
        // list: with five products that gives 5 - 3 = 2.
        isCheck = !isCheck;
        if(isCheck){
            countView.setVisibility(View.GONE);
            seeCheck.setImageResource(R.drawable.corner_up);
            showList = dataList;
        }else{
            seeCheck.setImageResource(R.drawable.corner_down);
            countView.setVisibility(View.VISIBLE);
            countView.setText("还有"+(showList.size()-3)+"件");
            showList = size3List;
        }
        // The adapter is cleared first, otherwise the new list would be appended to the rows
        // already shown.
        adapter.clearData();
        adapter.addAllDataAndNorify(showList);
    }

    //拨打客服电话
    public void onClickCall(View view){
        // An empty or missing service number makes the tap do nothing.
        String  num= StringUtil.nullString(order.servicephone);
        if(!TextUtils.isEmpty(num)){
            CallUtil.call(this, num);
        }
    }

    /**
     * //底部按钮事件
     * @param view
     */
    public void onClickBtn1(View view){
        // For an unpaid order btn1 cancels; for statuses "4" and "5" it deletes. Both ask for
        // confirmation, and the result arrives as MSG_ORDER_CANCEL or MSG_ORDER_DEL.
        if(order.orderStatus.equals("1")){
            IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
                @Override
                public void whatTodoWhenClick() {
                    showLoadingView();
                    mallMediator.cancelOrder(order.orderId);
                }
            }, "取消此订单");
        }else if(order.orderStatus.equals("4") || order.orderStatus.equals("5")){
            IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
                @Override
                public void whatTodoWhenClick() {
                    showLoadingView();
                    mallMediator.delOrder(order.orderId);
                }
            }, "删除此订单");
        }
    }

    public void onClickBtn2(View view){
        // Payment is not started directly: the stock check runs first and its CHECK_ORDER_OK
        // result in handleMessage picks the payment channel. Other statuses do nothing.
        if(order.orderStatus.equals("1")){
            //请求之前验证下库存
            String orderid = order.orderId;
            showLoadingView();
            mallMediator.checkOrderProducts(orderid);
        }else if(order.orderStatus.equals("4")){

        }else if(order.orderStatus.equals("5")){

        }
    }

    //=======================支付操作==============================
    /**
     * 处理订单操作与支付请求的结果
     *
     */
    @Override
    public void handleMessage(Message msg) {
        // Every message hides the loading view first, so each request started with showLoadingView
        // ends with it hidden whatever the outcome.
        hideLoadingView();
        switch (msg.what) {
        case MallMediator.MSG_ORDER_DEL://删除订单成功
            showToast(msg.obj.toString());
            // Lets other screens reload their order lists before this one closes; the cancel
            // branch does the same.
            EventBus.getDefault().post(new RefreshOrderEvent(true));
            finish();
            break;
        case MallMediator.MSG_ORDER_DEL_E://删除订单失败
            showToast(msg.obj.toString());
            break;
        case MallMediator.MSG_ORDER_CANCEL://取消订单成功
            showToast(msg.obj.toString());
            EventBus.getDefault().post(new RefreshOrderEvent(true));
            finish();
            break;
        case MallMediator.MSG_ORDER_CANCEL_E://取消订单失败
            showToast(msg.obj.toString());
            break;
        // When toPay() is true the AliPay screen is opened with the prepay data and the amount cut
        // to two decimals; otherwise the order counts as already paid and goes straight to the
        // callback screen.
        case MallMediator.MSG_ALI_ORDER://支付宝预下单成功或者报已支付
            if(msg.obj instanceof RespAliOrder){
                RespAliOrder mAliOrder = (RespAliOrder)msg.obj;
                if(mAliOrder.toPay()){//需要支付
                startActivity(AliPay.newIntent(this, pagePayType,
                        mAliOrder.aliorder, StringUtil.subDotTwo(mAliOrder.orderamount), order.orderId));
                }else{//已经支付
                    showToast("支付成功");
                    startActivity(PayCallbackActivity.newIntent(this, order.orderId,pagePayType));
                }
            }
            break;
        case MallMediator.MSG_ALI_ORDER_E://支付宝预下单失败
            showToast(msg.obj.toString());
            break;
        case MallMediator.MSG_WX_PRE://微信预下单成功
            if(msg.obj instanceof RespWXOrder){
                RespWXOrder wxOrder = (RespWXOrder)msg.obj;
                // Same split as the branch above: either hand the prepay response to WXPay.pay, or
                // treat the order as paid.
                if(wxOrder.toPay()){
                    WXPay.pay(this, wxOrder);

                }else{//微信预支付已经支付
                    showToast("支付成功");
                    startActivity(PayCallbackActivity.newIntent(this, order.orderId,pagePayType));
                }
            }
            break;
        case MallMediator.MSG_WX_PRE_E://微信预下单失败
            showToast(msg.obj.toString());
            break;
        // A non-matching payload falls to the else branch, which shows it as text.
        case MallMediator.CHECK_ORDER_OK://订单详情的商品库存检查结果
            if(msg.obj instanceof RespCheckOrderProduct){
                RespCheckOrderProduct respCheck = (RespCheckOrderProduct)msg.obj;
                checkOrderid = respCheck.orderid;
                // Storing the order id and callback type in manager is what lets onActivityResult
                // find the order after the payment plugin returns.
                manager.setOrderId(checkOrderid);
                manager.setPayCallbackType(pagePayType);
                if(respCheck.isNormal()){
                    // The same points string is sent with all three payment requests.
                    String integral = StringUtil.numberString(order.points);

                    // Only payType values "1", "2" and "3" start a payment; any other value stops
                    // here with the loading view already hidden.
                    switch (order.payType) {
                    case "1"://支付宝支付
                        List<OrderId> list = new ArrayList<>();
                        list.add(new OrderId(checkOrderid));
                        ParamAliShop param = new ParamAliShop(list,manager.getUserId(),integral);
                        mallMediator.getAliOrder(param);
                        break;
                    case "2"://微信支付
                        // If WXPay.canPay returns false, no request is sent and the tap simply
                        // ends.
                        if(WXPay.canPay(this)){//调用微信支付
                            mallMediator.getWXPreid(checkOrderid, "商品描述", integral);
                        }
                        break;
                    case "3"://调用银联
                        getYinLianTn(checkOrderid,integral);
                        break;
                    }
                }else{//订单商品有库存不足
                    // Shows the server's showmsg. Confirming cancels the checked order, and the
                    // resulting MSG_ORDER_CANCEL closes this screen.
                    IOSDialogUtils.showCheckOrderDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
                        @Override
                        public void whatTodoWhenClick() {
                            showLoadingView();
                            mallMediator.cancelOrder(checkOrderid);
                        }
                    }, respCheck.showmsg);
                }
            }else{
                showToast(msg.obj.toString());
            }
            break;
        case MallMediator.CHECK_ORDER_E://订单详情的商品库存检查失败
            showToast(msg.obj.toString());
            break;
        //------------------------银联使用------------------------
        case 24610://已获取银联流水号
            
            // Reached only after getYinLianTn has stored tnNum, so startPay always receives the
            // serial number of the current request.
            hideLoadingView();
            //隐藏进度条
            int ret = UPPayAssistEx.startPay(this, null, null, tnNum,
                    "00");
            // The only return value handled is PLUGIN_NOT_INSTALLED, for which the user is offered
            // the plugin install; other results fall through to break.
            if (ret == UPPayAssistEx.PLUGIN_NOT_INSTALLED) {
                IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
                    public void whatTodoWhenClick() {
                        // 开始安装插件
                        UPPayAssistEx.installUPPayPlugin(OrderDetailActivity.this);
                    }
                }, "完成购买,需要安装银联支付控件或更新支付控件，是否安装？");

            }
            break;
        default:
            break;
        }

    }
    /**
     * Requests a UnionPay serial number for the checked order. The JSON parameters are DES-encoded
     * into the query string, and the response is DES-decoded before it is parsed.
     */
    private void getYinLianTn(final String orderId, final String integral){
        showLoadingView();
        que();
        // GET request whose URL is ApiConst.PAY_YINLIAN plus the encoded parameters, passed
        // through paraRep.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.PAY_YINLIAN +paraRep(DESUtil.encode("YOUR_DES_KEY", JsonParam.payYinLian(orderId, integral))),
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        String des = DESUtil.decode("YOUR_DES_KEY", response);
                        try {
                            objectData = new JSONObject(des);
                            code = objectData.get("code").toString();
                            msg = objectData.get("msg").toString();
                            // Only code "00" is treated as success; for any other code the
                            // server's msg is shown.
                            if (code.equals("00")) {
                                objectContent = objectData
                                        .getJSONObject("data");
                                // An orderstatus of "0" means the order is already paid, so the
                                // user goes to the callback screen and this screen closes without
                                // starting the plugin.
                                if(objectContent.get("orderstatus").toString().equals("0")){
                                    showToast(getString(R.string.pay_succuss));
                                    startActivity(PayCallbackActivity.newIntent(OrderDetailActivity.this, order.orderId, pagePayType));
                                    finish();
                                } else{
                                    // The payment plugin is started from handleMessage (case
                                    // 24610) rather than here, so the serial number is stored in
                                    // tnNum first.
                                    tnNum = objectContent.get("tnNo").toString();
                                    mUIHandler.sendEmptyMessage(24610);
                                }
                            } else {
                                hideLoadingView();
                                showToast(msg);
                            }
                        } catch (Exception e) {
                            hideLoadingView();
                            showToast("支付请求失败，请稍后重试");
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Network errors hide the loading view and let VolleyErrorUtiles turn the error into a
            // toast.
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
                VolleyErrorUtiles.toastError(OrderDetailActivity.this, error);
            }
        });
        queue.add(stringRequest);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result intent is ignored, so nothing is shown if the payment screen returns
        // without data.
        if (data == null) {
            return;
        }
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        // Only the three strings listed above are handled; any other value leaves the screen open
        // with no message.
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            showToast(msg);
            // Uses the order id stored in manager at the stock check, not order.orderId, so it
            // matches the order that was actually paid.
            startActivity(PayCallbackActivity.newIntent(OrderDetailActivity.this,
                    manager.getOrderId(),pagePayType));
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
            showToast(msg);
            // A failed or cancelled payment closes the detail screen.
            finish();
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
            showToast(msg);
            finish();
        }
    }

    //Listview的item点击方法 多商品使用
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The position indexes showList, which is whichever list the adapter currently holds, so
        // it stays correct in both the collapsed and the expanded view.
        String proId = showList.get(position).productId;
        OrderProduct product = showList.get(position);
        if(!TextUtils.isEmpty(proId)){
            // orderType "4" opens the product in mode 2, type "2" in mode 4 with groupBuyId, and
            // every other type in mode 0; rows without a productId ignore the tap.
            if("4".equals(order.orderType)){
                startActivity(ProductDetailNewActivity.newIntent(this, proId, 2, null));
            }else if("2".equals(order.orderType)){
                startActivity(ProductDetailNewActivity.newIntent(this, proId, 4, order.groupBuyId));
            }else{
                startActivity(ProductDetailNewActivity.newIntent(this, proId, 0, null));
            }

        }
    }

    @Override
    public void onResume() {
        // Page start here and page end in onPause use the same page name, so each visit is
        // recorded as one matched pair.
        super.onResume();
        //UMENG
        MobclickAgent.onPageStart(getString(R.string.order_detail));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //UMENG
        MobclickAgent.onPageEnd(getString(R.string.order_detail));
        MobclickAgent.onPause(this);
    }

    /**
     * EventBus delivers PayOkEvent here by this method name while the activity is registered; on
     * receipt the order lists are told to refresh and this screen closes.
     */
    public void onEvent(PayOkEvent event) {
        if(event!=null){
            EventBus.getDefault().post(new RefreshOrderEvent(true));
            finish();
        }
    }
}
