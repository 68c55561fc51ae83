/*
 * Builds the order-confirmation screen from the cart products passed in the Intent. It requests
 * the default address and the price balance at the same time through AddrMediator and
 * MallMediator, and their results come back to handleMessage on the UI handler. Submitting needs
 * both an address and a balance. The submit reply stores the order id in the shared manager, then
 * either opens the result page or calls pay(), which asks the server for an Alipay, WeChat or
 * UnionPay order. The UnionPay path runs its own Volley request and returns through
 * onActivityResult, and the Back key goes through a leave-confirmation dialog.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.CarProduct;
import cn.com.dalbeno.smartcloud.commons.entity.DeliveryAddr;
import cn.com.dalbeno.smartcloud.commons.entity.ProductData;
import cn.com.dalbeno.smartcloud.commons.entity.RespAliOrder;
import cn.com.dalbeno.smartcloud.commons.entity.RespDefaultAddr;
import cn.com.dalbeno.smartcloud.commons.entity.RespProBalance;
import cn.com.dalbeno.smartcloud.commons.entity.RespSubmitOrder;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.entity.RespWXOrder;
import cn.com.dalbeno.smartcloud.commons.mediator.AddrMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.InviteCodeActivity;
import cn.com.dalbeno.smartcloud.commons.pay.PayCallbackActivity;
import cn.com.dalbeno.smartcloud.commons.pay.alipay.AliPay;
import cn.com.dalbeno.smartcloud.commons.pay.wxpay.WXPay;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.OrderId;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamAliShop;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamSubmitOrder;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ProductNum;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.unionpay.UPPayAssistEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单：收货地址（默认地址或从地址列表选择）、商品清单、邀请码、支付方式、金额（goBalance 结算），
 * 提交订单（普通 / 物业宝 / 团购 type 4 / 积分兑换 type 2），不需支付的订单直接到支付结果页，
 * 其余按支付方式走支付宝、微信、银联
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener {

    private static final String KEY_LIST = "list", KEY_COUNT = "count", KEY_TYPE = "type";
    /**
     * Request codes that let onActivityResult tell the address list, the invite-code screen and
     * the leave dialog apart. The UnionPay plugin's reply is recognised by its pay_result extra
     * instead.
     */
    private static final int REQUEST_ADDR = 1, REQUEST_INVITE = 2, REQUEST_LEAVE = 3;
    /**
     * Handler message value that carries the UnionPay trade number from the Volley callback into
     * handleMessage.
     */
    private static final int MSG_YL_TN = 24610;
    /** 页面类型：0 普通商品，2 积分兑换，4 团购 */
    public static final int TYPE_NORMAL = 0, TYPE_INTEGRAL = 2, TYPE_GROUP_BUY = 4;

    private List<CarProduct> list;
    /**
     * count is only displayed and passed on to the product list. type chooses the submit call and
     * decides whether points and the invite code apply.
     */
    private int count, type;
    private MallMediator mallMediator;
    private DeliveryAddr addr;
    private RespProBalance balance;
    /**
     * points stays "0" except for integral exchange, where onCreate replaces it with the total,
     * and it is sent with every payment request. payType follows the radio group and starts as
     * ZFB.
     */
    private String inviteCode = "", payType = ParamSubmitOrder.ZFB, orderId, points = "0", tnNum;
    private TextView addrName, addrPhone, addrDetail, productCount, inviteText, priceAll, priceExp,
            priceInvitation, pointsText, priceReal;

    public static Intent newIntent(Activity context, List<CarProduct> list, int count) {
        return newIntent(context, list, count, TYPE_NORMAL);
    }

    public static Intent newIntent(Activity context, List<CarProduct> list, int count, int type) {
        Intent intent = new Intent(context, OrderConfirmActivity.class);
        // The list must be Serializable (an ArrayList, for example), or this cast throws.
        intent.putExtra(KEY_LIST, (Serializable) list);
        intent.putExtra(KEY_COUNT, count);
        intent.putExtra(KEY_TYPE, type);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order_confirm;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.order_confirm_title);
        list = (List<CarProduct>) getIntent().getSerializableExtra(KEY_LIST);
        count = getIntent().getIntExtra(KEY_COUNT, 0);
        type = getIntent().getIntExtra(KEY_TYPE, TYPE_NORMAL);
        mallMediator = new MallMediator(this, mUIHandler);
        addrName = (TextView) findViewById(R.id.txt_receiver_name);
        addrPhone = (TextView) findViewById(R.id.txt_receiver_phone);
        addrDetail = (TextView) findViewById(R.id.txt_receiver_addr);
        productCount = (TextView) findViewById(R.id.txt_product_count);
        inviteText = (TextView) findViewById(R.id.txt_invite_code);
        priceAll = (TextView) findViewById(R.id.txt_price_all);
        priceExp = (TextView) findViewById(R.id.txt_price_exp);
        priceInvitation = (TextView) findViewById(R.id.txt_price_invitation);
        pointsText = (TextView) findViewById(R.id.txt_points);
        priceReal = (TextView) findViewById(R.id.txt_price_real);
        productCount.setText(getString(R.string.order_confirm_count, String.valueOf(count)));
        findViewById(R.id.layout_addr).setOnClickListener(this);
        findViewById(R.id.layout_products).setOnClickListener(this);
        findViewById(R.id.layout_invite_code).setOnClickListener(this);
        findViewById(R.id.btn_submit_order).setOnClickListener(this);
        // 积分兑换不用邀请码
        findViewById(R.id.layout_invite_code).setVisibility(type == TYPE_INTEGRAL ? View.GONE : View.VISIBLE);
        ((RadioGroup) findViewById(R.id.rg_pay_type)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the WX, YL or HDFK button falls back to ZFB.
                payType = checkedId == R.id.rb_pay_wx ? ParamSubmitOrder.WX : checkedId == R.id.rb_pay_yl
                        ? ParamSubmitOrder.YL : checkedId == R.id.rb_pay_hdfk ? ParamSubmitOrder.HDFK : ParamSubmitOrder.ZFB;
            }
        });
        // For integral exchange, the points total is the sum of point × countnum over the
        // products. For example, 100 points × 2 plus 50 × 1 gives 250. numberString is applied to
        // each value before parsing.
        if (type == TYPE_INTEGRAL) {
            int sum = 0;
            for (CarProduct p : list) {
                sum += Integer.parseInt(StringUtil.numberString(p.point)) * Integer.parseInt(StringUtil.numberString(p.countnum));
            }
            points = String.valueOf(sum);
        }
        pointsText.setText(points);
        // Without a network nothing is loaded, so addr and balance stay null and submit() refuses
        // to go on.
        if (!NetSetting.isConn(this)) {
            showToast(R.string.check_net_setting);
            return;
        }
        showLoadingView();
        RespUserLogin user = manager.getUserInfo();
        // Only the balance reply, or its error, hides the loading view. A missing default address
        // just leaves the address fields empty.
        new AddrMediator(this, mUIHandler).getDefaultAddr(manager.getUserId(), user == null ? "" : StringUtil.nullString(user.name),
                manager.getComid(), manager.getStatus(), user == null ? "" : StringUtil.nullString(user.mtelephone), manager.getHouseId());
        mallMediator.getProBalance(manager.getComid(), manager.getUserId(), productNums(), inviteCode);
    }

    /**
     * Builds the id, countnum and psid entries sent both to the balance request and to the
     * invite-code screen, so both price the same items.
     */
    private List<ProductNum> productNums() {
        List<ProductNum> nums = new ArrayList<ProductNum>();
        for (CarProduct p : list) {
            nums.add(new ProductNum(p.id, p.countnum, p.psid));
        }
        return nums;
    }

    /**
     * Keeps the chosen address for submit(). The detail text joins province, city, area, community
     * and street, with null parts turned into empty text, and submit() sends that displayed text
     * as the address.
     */
    private void showAddr(DeliveryAddr a) {
        addr = a;
        addrName.setText(a.name);
        addrPhone.setText(a.mobile);
        addrDetail.setText(StringUtil.nullString(a.province) + StringUtil.nullString(a.city) + StringUtil.nullString(a.area)
                + StringUtil.nullString(a.comName) + StringUtil.nullString(a.detailAdress));
    }

    /**
     * Keeps the balance whose prices and productData submit() sends. The amounts are formatted by
     * subDotTwo, and the invitation discount is shown with a minus sign.
     */
    private void showBalance(RespProBalance b) {
        balance = b;
        priceAll.setText("¥" + StringUtil.subDotTwo(b.priceAll));
        priceExp.setText("¥" + StringUtil.subDotTwo(b.priceExp));
        priceInvitation.setText("-¥" + StringUtil.subDotTwo(b.priceInvitation));
        priceReal.setText("¥" + StringUtil.subDotTwo(b.priceReal));
    }

    /**
     * Group-buy orders pass 2051, and all others pass 2050, to the payment screens, the result
     * screen and the manager.
     */
    private int payPage() {
        return type == TYPE_GROUP_BUY ? 2051 : 2050;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case AddrMediator.MSG_ADDR_DEFAULT:
                // A reply without an addressId counts as no default address, so addr stays null
                // until the user picks one.
                if (msg.obj instanceof RespDefaultAddr && !TextUtils.isEmpty(((RespDefaultAddr) msg.obj).addressId)) {
                    RespDefaultAddr d = (RespDefaultAddr) msg.obj;
                    showAddr(new DeliveryAddr(d.name, d.mobile, d.province, d.city, d.area, d.comName, d.detailAdress,
                            DeliveryAddr.DEFULAT_CODE, d.addressId));
                }
                break;
            case MallMediator.MSG_PRO_BALANCE:
                hideLoadingView();
                if (msg.obj instanceof RespProBalance) {
                    showBalance((RespProBalance) msg.obj);
                }
                break;
            // All four failure messages carry the text to show in msg.obj.
            case MallMediator.MSG_PRO_BALANCE_E:
            case MallMediator.MSG_SUBMIT_ORDER_E:
            case MallMediator.MSG_ALI_ORDER_E:
            case MallMediator.MSG_WX_PRE_E:
                hideLoadingView();
                showToast(String.valueOf(msg.obj));
                break;
            case MallMediator.MSG_SUBMIT_ORDER:
                hideLoadingView();
                if (msg.obj instanceof RespSubmitOrder) {
                    RespSubmitOrder order = (RespSubmitOrder) msg.obj;
                    orderId = order.orderId;
                    // The order id and page value are saved in the manager before paying, because
                    // the UnionPay reply in onActivityResult reads the id from there.
                    manager.setOrderId(orderId);
                    manager.setPayCallbackType(payPage());
                    // Orders that need no payment, and HDFK orders, go straight to the result page
                    // without calling pay().
                    if (order.unUsePay() || ParamSubmitOrder.HDFK.equals(payType)) {
                        startActivity(PayCallbackActivity.newIntent(this, orderId, payPage()));
                        finish();
                    } else {
                        pay();
                    }
                } else {
                    showToast(String.valueOf(msg.obj));
                }
                break;
            case MallMediator.MSG_ALI_ORDER:
                if (msg.obj instanceof RespAliOrder) {
                    RespAliOrder ali = (RespAliOrder) msg.obj;
                    // When toPay() is false the order is treated as paid. Either way the screen
                    // finishes, so the loading view is not hidden here.
                    if (ali.toPay()) {
                        startActivity(AliPay.newIntent(this, payPage(), ali.aliorder, StringUtil.subDotTwo(ali.orderamount), orderId));
                    } else {
                        showToast(R.string.pay_succuss);
                        startActivity(PayCallbackActivity.newIntent(this, orderId, payPage()));
                    }
                    finish();
                }
                break;
            case MallMediator.MSG_WX_PRE:
                if (msg.obj instanceof RespWXOrder) {
                    RespWXOrder wx = (RespWXOrder) msg.obj;
                    // This splits the same way as Alipay: pay through WXPay, or go to the result
                    // page, then close this screen.
                    if (wx.toPay()) {
                        WXPay.pay(this, wx);
                    } else {
                        showToast(R.string.pay_succuss);
                        startActivity(PayCallbackActivity.newIntent(this, orderId, payPage()));
                    }
                    finish();
                }
                break;
            case MSG_YL_TN:
                hideLoadingView();
                // Unlike the other payment paths, this one does not finish the activity, because
                // the plugin returns its result to onActivityResult. If the plugin is missing, the
                // user is offered an install.
                if (UPPayAssistEx.startPay(this, null, null, tnNum, "00") == UPPayAssistEx.PLUGIN_NOT_INSTALLED) {
                    IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
                        public void whatTodoWhenClick() {
                            UPPayAssistEx.installUPPayPlugin(OrderConfirmActivity.this);
                        }
                    }, "完成购买,需要安装银联支付控件或更新支付控件，是否安装？");
                }
                break;
            default:
                break;
        }
    }

    /** 订单已生成，按所选方式支付 */
    private void pay() {
        // HDFK never reaches here, because handleMessage sends it to the result page. Any other
        // unknown value does nothing.
        switch (payType) {
            case ParamSubmitOrder.ZFB:
                List<OrderId> ids = new ArrayList<OrderId>();
                ids.add(new OrderId(orderId));
                showLoadingView();
                mallMediator.getAliOrder(new ParamAliShop(ids, manager.getUserId(), points));
                break;
            case ParamSubmitOrder.WX:
                // If canPay returns false, no request is sent and the loading view is not shown.
                if (WXPay.canPay(this)) {
                    showLoadingView();
                    mallMediator.getWXPreid(orderId, "商品描述", points);
                }
                break;
            case ParamSubmitOrder.YL:
                getYinLianTn();
                break;
            default:
                break;
        }
    }

    /**
     * Uses its own Volley request instead of MallMediator. The order id and points are encrypted
     * into the query string, and the reply is decrypted before parsing.
     */
    private void getYinLianTn() {
        showLoadingView();
        que();
        queue.add(new StringRequest(Request.Method.GET, ApiConst.PAY_YINLIAN + paraRep(DESUtil.encode("YOUR_DES_KEY", JsonParam.payYinLian(orderId, points))),
                new Response.Listener<String>() {
                    public void onResponse(String response) {
                        try {
                            JSONObject reply = new JSONObject(DESUtil.decode("YOUR_DES_KEY", response));
                            // Code "00" means success. An orderstatus of "0" is treated as already
                            // paid. Otherwise tnNo is stored and handed to handleMessage, which
                            // hides the loading view and starts the plugin.
                            if ("00".equals(reply.optString("code"))) {
                                JSONObject data = reply.getJSONObject("data");
                                if ("0".equals(data.optString("orderstatus"))) {
                                    showToast(R.string.pay_succuss);
                                    startActivity(PayCallbackActivity.newIntent(OrderConfirmActivity.this, orderId, payPage()));
                                    finish();
                                } else {
                                    tnNum = data.optString("tnNo");
                                    mUIHandler.sendEmptyMessage(MSG_YL_TN);
                                }
                            } else {
                                hideLoadingView();
                                showToast(reply.optString("msg"));
                            }
                        } catch (JSONException e) {
                            hideLoadingView();
                            showToast(R.string.server_error);
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            public void onErrorResponse(VolleyError error) {
                hideLoadingView();
                VolleyErrorUtiles.toastError(OrderConfirmActivity.this, error);
            }
        }));
    }

    /**
     * The preconditions are checked in order: an address, a balance reply and a network
     * connection. Each failure only shows a toast.
     */
    private void submit() {
        if (addr == null) {
            showToast(R.string.order_confirm_no_addr);
            return;
        }
        if (balance == null) {
            showToast(R.string.server_error);
            return;
        }
        if (!NetSetting.isConn(this)) {
            showToast(R.string.check_net_setting);
            return;
        }
        String address = addrDetail.getText().toString();
        List<ProductData> products = balance.productData;
        showLoadingView();
        if (type == TYPE_GROUP_BUY) {
            // Group buy submits only the first product, with its groupBuyId, countnum and psid.
            CarProduct p = list.get(0);
            mallMediator.submitOrderGroupBuy(new ParamSubmitOrder(manager.getUserId(), manager.getComid(), p.groupBuyId, p.id, payType,
                    address, addr.name, addr.mobile, p.id, p.countnum, p.psid, getString(R.string.app_id)));
        } else if (type == TYPE_INTEGRAL) {
            // Integral exchange sends the balance's productData without prices or an invite code.
            mallMediator.submitOrderIntegralExchange(new ParamSubmitOrder(manager.getUserId(), manager.getComid(), payType,
                    address, addr.name, addr.mobile, products));
        } else if (MainConfig.openedWyb(this)) {
            mallMediator.submitOrderWyb(new ParamSubmitOrder(manager.getUserId(), manager.getComid(), balance.priceAll, balance.priceExp,
                    balance.priceReal, payType, address, addr.name, addr.mobile, points, products, points, manager.getHouseId(),
                    inviteCode, balance.priceInvitation));
        } else {
            mallMediator.submitOrder(new ParamSubmitOrder(manager.getUserId(), manager.getComid(), balance.priceAll, balance.priceExp,
                    balance.priceReal, payType, address, addr.name, addr.mobile, points, products, inviteCode, balance.priceInvitation));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.layout_addr) {
            // The current addressId, or empty text, is handed to the list. A chosen address comes
            // back under EDIT_ADDR.
            startActivityForResult(DeliveryAddressList.newIntent(this, addr == null ? "" : addr.addressId), REQUEST_ADDR);
        } else if (id == R.id.layout_products) {
            startActivity(ProductBuyListActivity.newIntent(this, list, count));
        } else if (id == R.id.layout_invite_code) {
            // The invite screen gets the current code and products, and returns both a code and a
            // recalculated balance.
            startActivityForResult(InviteCodeActivity.newIntent(this, inviteCode, productNums()), REQUEST_INVITE);
        } else if (id == R.id.btn_submit_order) {
            submit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The leave dialog is handled before the data check because it may return without an
        // Intent. RESULT_OK from it means leave.
        if (requestCode == REQUEST_LEAVE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
            return;
        }
        // Everything else, including the UnionPay reply, is acted on only with RESULT_OK and an
        // Intent.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_ADDR && data.hasExtra("EDIT_ADDR")) {
            showAddr((DeliveryAddr) data.getSerializableExtra("EDIT_ADDR"));
        } else if (requestCode == REQUEST_INVITE) {
            inviteCode = data.getStringExtra(InviteCodeActivity.KEY_CODE);
            inviteText.setText(inviteCode);
            // The new balance replaces the old one, so the invitation discount submitted later
            // matches the code.
            showBalance((RespProBalance) data.getSerializableExtra(InviteCodeActivity.KEY_BALANCE));
        } else if (data.hasExtra("pay_result")) {
            // 银联支付控件返回 success、fail、cancel
            String result = data.getStringExtra("pay_result");
            // The order id comes from the manager, where the submit reply stored it. Every
            // outcome, including failure and cancel, closes the screen.
            if ("success".equalsIgnoreCase(result)) {
                showToast("支付成功！");
                startActivity(PayCallbackActivity.newIntent(this, manager.getOrderId(), payPage()));
            } else {
                showToast("fail".equalsIgnoreCase(result) ? "支付失败！" : "用户取消了支付");
            }
            finish();
        }
    }

    /** 返回时询问是否离开 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here. The leave dialog then decides, through REQUEST_LEAVE, whether to
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivityForResult(OrderConfirmDialogActivity.newIntent(this), REQUEST_LEAVE);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
