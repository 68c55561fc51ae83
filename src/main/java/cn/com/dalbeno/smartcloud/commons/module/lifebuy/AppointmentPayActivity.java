/*
 * Lets the user pay an existing appointment order whose id and display price come as intent
 * extras. The Alipay and WeChat rows go through MallMediator, with replies handled in
 * handleMessage. The UnionPay row sends its own Volley GET with a DES-encrypted parameter, stores
 * the decrypted tnNo in tnNum and sends message 24610 so handleMessage can launch the UnionPay
 * control. The control's result returns in onActivityResult. Completed payments open
 * PayCallbackActivity with the order id and 2052.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespAliOrder;
import cn.com.dalbeno.smartcloud.commons.entity.RespWXOrder;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.module.mine.OrderActivity;
import cn.com.dalbeno.smartcloud.commons.pay.PayCallbackActivity;
import cn.com.dalbeno.smartcloud.commons.pay.alipay.AliPay;
import cn.com.dalbeno.smartcloud.commons.pay.wxpay.WXPay;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.OrderId;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamAliShop;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.view.IOSDialog;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentPayActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The same key encrypts the UnionPay request parameter and decrypts its response, so both
     * directions depend on it matching the server.
     */
    private static final String DES_KEY = "YOUR_DES_KEY";

    private MallMediator mallMediator;

    public static String ORDERID = "orderid";
    public static String PRICE = "price";

    /**
     * Captured at construction so the anonymous listeners and intents below can use the activity
     * without qualifying this.
     */
    private Activity context = this;

    private String orderId = "";
    private String price = "";


    /**
     * Written by the UnionPay response before message 24610 is sent, and read when that message is
     * handled, so it is always set before startPay uses it.
     */
    private String tnNum = "";

    private ImageView imageCheckYl;
    private ImageView imageCheckZFB;
    private ImageView imageRtZFB;
    private ImageView imageRtWX;
    private ImageView imageRtYL;
    private RelativeLayout relaHDFK;
    private RelativeLayout relaZhiFuBao;
    private RelativeLayout relaWX;
    private RelativeLayout relaYinLain;
    private TextView orderPrice;

    public static Intent getIntent(Activity context, String orderId, String price) {
        Intent intent = new Intent(context, AppointmentPayActivity.class);
        intent.putExtra(ORDERID, orderId);
        intent.putExtra(PRICE, price);
        return intent;
    }

    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        // Example: an Alipay reply with toPay() true opens AliPay with the amount cut by
        // subDotTwo. With toPay() false the order is shown as paid and the callback screen opens.
        // The activity finishes either way.
        if (msg.what == MallMediator.MSG_ALI_ORDER) {
            if (msg.obj instanceof RespAliOrder) {
                RespAliOrder aliOrder = (RespAliOrder) msg.obj;
                if (aliOrder.toPay()) {
                    startActivity(AliPay.newIntent(this, 2052, aliOrder.aliorder, StringUtil.subDotTwo(aliOrder.orderamount), orderId));
                } else {
                    showToast("支付成功");
                    startActivity(PayCallbackActivity.newIntent(context, orderId, 2052));
                }
                finish();
            }
        } else if (msg.what == MallMediator.MSG_WX_PRE) {
            if (msg.obj instanceof RespWXOrder) {
                RespWXOrder wxOrder = (RespWXOrder) msg.obj;
                // Only the WeChat branch stores the order id and callback type 2052 in manager
                // before launching payment.
                manager.setOrderId(orderId);
                manager.setPayCallbackType(2052);
                if (wxOrder.toPay()) {
                    // If WXPay.canPay is false, nothing is launched, but the activity still
                    // finishes below.
                    if(WXPay.canPay(this)) {
                        WXPay.pay(this, wxOrder);
                    }
                } else {
                    showToast("支付成功");
                    startActivity(PayCallbackActivity.newIntent(context, orderId, 2052));
                }
                finish();
            }
        } else if (msg.what == 24610) {
            // Message 24610 is sent only by getYinLianTn. startPay runs with tnNum and mode "00",
            // and a return of -1 brings up a dialog offering to install or update the control.
            // Confirming installs it, sends the user to the order list and closes this screen;
            // cancelling just dismisses the dialog.
            if (UPPayAssistEx.startPay(context, null, null, tnNum, "00") == -1) {
                new IOSDialog(context)
                        .builder()
                        .setTitle("提示")
                        .setMsg("完成购买,需要安装银联支付控件或更新支付控件，是否安装？")
                        .setPositiveButton("确认", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UPPayAssistEx.installUPPayPlugin(context);
                                showToast("订单已生成,请在订单列表页继续支付");
                                startActivity(OrderActivity.newIntent(context));
                                finish();
                            }
                        })
                        .setNegativeButton("取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        })
                        .show();
            }
        } else if (msg.what == MallMediator.MSG_ALI_ORDER_E || msg.what == MallMediator.MSG_WX_PRE_E) {
            // Alipay and WeChat request errors only show the reply text as a toast; the user stays
            // on this screen to retry.
            showToast(msg.obj.toString());
        }

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_appointment_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.payment_method);
        init();
    }

    private void init() {
        mallMediator = new MallMediator(context, mUIHandler);
        orderId = getIntent().getStringExtra(ORDERID);
        price = getIntent().getStringExtra(PRICE);
        orderPrice = (TextView) super.findViewById(R.id.txt_pay_price);
        orderPrice.setText(price + "元");
        imageCheckYl = (ImageView) super.findViewById(R.id.checked_yl);
        // Both checked markers are hidden and all arrows are shown, so no method appears
        // preselected and each row acts as a direct button.
        imageCheckYl.setVisibility(View.GONE);
        imageCheckZFB = (ImageView) super.findViewById(R.id.checked_zhifubao);
        imageCheckZFB.setVisibility(View.GONE);
        imageRtZFB = (ImageView) super.findViewById(R.id.image_rightzfb);
        imageRtZFB.setVisibility(View.VISIBLE);
        imageRtWX = (ImageView) super.findViewById(R.id.image_rightwx);
        imageRtWX.setVisibility(View.VISIBLE);
        imageRtYL = (ImageView) super.findViewById(R.id.image_rightyl);
        imageRtYL.setVisibility(View.VISIBLE);

        relaHDFK = (RelativeLayout) super.findViewById(R.id.rl_hdfk);
        // The rl_hdfk row is hidden, leaving only the three online methods.
        relaHDFK.setVisibility(View.GONE);
        relaZhiFuBao = (RelativeLayout) super.findViewById(R.id.rl_zhifubao);
        relaZhiFuBao.setOnClickListener(this);
        relaWX = (RelativeLayout) super.findViewById(R.id.rl_weixin);
        relaWX.setOnClickListener(this);
        relaYinLain = (RelativeLayout) super.findViewById(R.id.rl_yl);
        relaYinLain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_zhifubao) {
            getAliOrder();
        } else if (id == R.id.rl_weixin) {
            showLoadingView();
            // WeChat is requested with a fixed description and an empty third argument; its reply
            // arrives as MSG_WX_PRE or MSG_WX_PRE_E.
            mallMediator.getWXPreid(orderId,"商品描述","");
        } else if (id == R.id.rl_yl) {
            // UnionPay is requested with an empty points string.
            getYinLianTn(orderId, "");
        }
    }

    /**
     * 请求支付宝支付订单
     */
    private void getAliOrder() {
        // Without a connection only a toast appears, and no loading view or request follows.
        if (NetSetting.isConn(context)) {
            showLoadingView();
            List<OrderId> orderIdList = new ArrayList<OrderId>();
            OrderId orderId2 = new OrderId(orderId);
            orderIdList.add(orderId2);
            // The Alipay parameter wraps this single order id in a one-element list, together with
            // the user id from manager and "0".
            ParamAliShop param = new ParamAliShop(orderIdList, manager.getUserId(), "0");
            mallMediator.getAliOrder(param);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    /**
     * 请求银联商务支付TN码
     */
    private void getYinLianTn(String orderid, String ponits) {
        showLoadingView();
        // The request URL is PAY_YINLIAN followed by paraRep of the DES-encoded JSON. On code "00"
        // the loading view stays up until handleMessage clears it; any other code hides it and
        // shows msg.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, ApiConst.PAY_YINLIAN + paraRep(DESUtil.encode(DES_KEY, JsonParam.payYinLian(orderid, ponits))), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                String value = s;
                value = DESUtil.decode(DES_KEY, value);
                Log.d("NetHttp111", value);
                try {
                    // objectData, code, msg and objectContent are shared fields, so each response
                    // overwrites the values from the previous one.
                    objectData = new JSONObject(value);
                    code = objectData.get("code").toString();
                    msg = objectData.get("msg").toString();
                    if (code.equals("00")) {
                        objectContent = objectData.getJSONObject("data");
                        tnNum = objectContent.get("tnNo").toString();
                        mUIHandler.sendEmptyMessage(24610);
                    } else {
                        hideLoadingView();
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    hideLoadingView();
                    showToast("获取支付信息失败，请重试");
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoadingView();
                // Network or HTTP failures hide the loading view and show a toast built by
                // VolleyErrorUtiles.
                VolleyErrorUtiles.toastError(AppointmentPayActivity.this, volleyError);
            }
        });
        // The request joins the shared queue from RequestQueueUtil and runs asynchronously; the
        // listeners above run when it completes.
        RequestQueueUtil.getRequestQueue(this).add(stringRequest);
    }

    /**
     * <p/>
     * 功能描述 : 银联支付接口结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String msg = "";
        /*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        if (data == null) {
            // requestCode is not checked, so any result that has data is read as a UnionPay
            // result; a result with no data is ignored.
            return;
        }
        String str = data.getExtras().getString("pay_result");
        // Matching ignores case. On success the callback uses manager.getOrderId(), which in the
        // shown flow the order detail screen stored after its check, rather than the local
        // orderId. A value other than these three does nothing.
        if (str.equalsIgnoreCase("success")) {
            msg = "支付成功！";
            showToast(msg);
            startActivity(PayCallbackActivity.newIntent(this, manager.getOrderId(), 2052));
            finish();
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
            showToast(msg);
            finish();
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
            showToast(msg);
            finish();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("预约支付"); //手动统计页面
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("预约支付"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }

}
