/*
 * Shows one appointment order that arrives in the intent as a serialized Order. It sets the status
 * text and the bottom buttons from orderStatus, and lets the user call the merchant or open the
 * product page. The buttons send cancel, delete or check-order requests through MallMediator, and
 * the replies come back as Messages in handleMessage. A successful check of an orderType "3" order
 * opens AppointmentPayActivity. A later PayOkEvent, like a successful cancel or delete, posts
 * RefreshOrderEvent over EventBus and closes the screen. EventBus is registered in init and
 * unregistered in onDestroy.
 */
package cn.com.dalbeno.smartcloud.commons.module.lifebuy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Order;
import cn.com.dalbeno.smartcloud.commons.entity.PayOkEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RefreshOrderEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckOrderProduct;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.util.CallUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ImageLoaderUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

public class AppointmentOrderDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key that getIntent writes the Order under and init reads it back from; both sides must
     * use this same key.
     */
    public static String ORDER = "order";

    private TextView txtAppointOrderNumber;
    private TextView txtAppointStatus;
    private TextView txtAppointOrderTime;
    private TextView txtAppointOderPrice;
    private TextView txtAppointName;
    private TextView txtAppointDetailIntro;
    private TextView txtAppointAddress;
    private TextView txtAppointCustomerName;
    private TextView txtAppointCustomerPhone;
    private TextView txtAppointCustomerAddress;
    private TextView txtAppointCustomerRemark;
    private ImageView imageAppointDetial;
    private ImageView imageAppointCallPhone;
    private RelativeLayout relaAppointProductOrder;
    private LinearLayout layoutOd;
    private MallMediator mallMediator;

    /**
     * The order on display, set once in init; every handler below dereferences it without a null
     * check.
     */
    private Order sOrder = null;
    public String tnNum = "";
    private int pagePayType;

    Button btn1, btn2;
    /**
     * Order id returned by the latest check-order reply; the abnormal-check dialog cancels by this
     * id, not by sOrder.orderId.
     */
    private String checkOrderid = "";

    /**
     * Order is read back with getSerializableExtra in init, so it travels as a Serializable extra.
     */
    public static Intent getIntent(Activity context, Order order) {
        Intent intent = new Intent(context, AppointmentOrderDetailActivity.class);
        intent.putExtra(ORDER, order);
        return intent;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every reply first clears the loading view shown by the request that caused it, so no
        // branch below needs to hide it again.
        hideLoadingView();
        switch (msg.what) {
            case MallMediator.MSG_ORDER_DEL:
                showToast(msg.obj.toString());
                // After a successful delete the refresh event is posted before finish, so screens
                // listening for RefreshOrderEvent reload without this order.
                EventBus.getDefault().post(new RefreshOrderEvent(true));
                finish();
                break;
            case MallMediator.MSG_ORDER_DEL_E:
                showToast(msg.obj.toString());
                break;
            case MallMediator.MSG_ORDER_CANCEL:
                showToast(msg.obj.toString());
                EventBus.getDefault().post(new RefreshOrderEvent(true));
                finish();
                break;
            case MallMediator.MSG_ORDER_CANCEL_E:
                showToast(msg.obj.toString());
                break;
            case MallMediator.CHECK_ORDER_OK:
                // A check reply that is not a RespCheckOrderProduct is treated like an error, and
                // its toString is shown as a toast.
                if (msg.obj instanceof RespCheckOrderProduct) {
                    RespCheckOrderProduct respCheck = (RespCheckOrderProduct) msg.obj;
                    checkOrderid = respCheck.orderid;
                    // The checked order id is stored in manager before the pay screen opens;
                    // AppointmentPayActivity reads manager.getOrderId() when the UnionPay result
                    // returns.
                    manager.setOrderId(checkOrderid);
                    manager.setPayCallbackType(pagePayType);
                    if (respCheck.isNormal()) {
                        // On a normal check, only orderType "3" leads to the pay screen, passing
                        // totalAmount formatted by StringUtil.numberString and then subDotTwo; any
                        // other type does nothing here.
                        if ("3".equals(sOrder.orderType)) {
                            startActivity(AppointmentPayActivity.getIntent(this, sOrder.orderId, StringUtil.subDotTwo(StringUtil.numberString(sOrder.totalAmount))));
                        }
                    } else {
                        // On an abnormal check, the dialog shows the server's showmsg, and
                        // confirming cancels the order, which ends in the MSG_ORDER_CANCEL branch.
                        IOSDialogUtils.showCheckOrderDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
                            @Override
                            public void whatTodoWhenClick() {
                                showLoadingView();
                                mallMediator.cancelOrder(checkOrderid);
                            }
                        }, respCheck.showmsg);
                    }
                } else {
                    showToast(msg.obj.toString());
                }
                break;
            case MallMediator.CHECK_ORDER_E:
                showToast(msg.obj.toString());
                break;
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_appointment_order_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.order_detail);
        init();
        // The mediator posts its replies to mUIHandler; it is created after init because init
        // sends no requests.
        mallMediator = new MallMediator(this, mUIHandler);
    }

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with registEventBus in init, so a destroyed screen gets no
        // further PayOkEvent.
        unregistEventBus();
        super.onDestroy();
    }

    private void init() {
        registEventBus();
        // The intent must carry an Order under ORDER, with non-null orderStatus and a non-empty
        // data list, because the lines below use both directly.
        sOrder = (Order) getIntent().getSerializableExtra(ORDER);


        layoutOd = (LinearLayout) super.findViewById(R.id.layout_od);
        btn1 = (Button) findViewById(R.id.btn_od1);
        btn2 = (Button) findViewById(R.id.btn_od2);

        txtAppointOrderNumber = (TextView) super.findViewById(R.id.txt_appint_ordernumber);
        txtAppointOrderNumber.setText("预约订单：" + sOrder.orderId);
        txtAppointStatus = (TextView) super.findViewById(R.id.txt_appoint_status);
        // Status mapping: "1" shows the bar with the cancel and pay buttons, "2" and "3" hide the
        // bar, "4" and "5" use showOverBtn, and any other value leaves the layout's default
        // visibility.
        if (sOrder.orderStatus.equals("1")) {
            txtAppointStatus.setText("待付款");
            layoutOd.setVisibility(View.VISIBLE);
            btn1.setVisibility(View.VISIBLE);
            // When payType is "4", the pay button is hidden and only cancel remains.
            if ("4".equals(sOrder.payType)) {
                btn2.setVisibility(View.GONE);
            } else {
                btn2.setVisibility(View.VISIBLE);
            }

        } else if (sOrder.orderStatus.equals("2")) {
            txtAppointStatus.setText("等待商家联系");
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
            layoutOd.setVisibility(View.GONE);
        } else if (sOrder.orderStatus.equals("3")) {
            txtAppointStatus.setText("商家已联系");
            layoutOd.setVisibility(View.GONE);
            btn1.setVisibility(View.GONE);
            btn2.setVisibility(View.GONE);
        } else if (sOrder.orderStatus.equals("4")) {
            txtAppointStatus.setText("已完成");
           showOverBtn();
        } else if (sOrder.orderStatus.equals("5")) {
            txtAppointStatus.setText("已取消");
            showOverBtn();
        }

        txtAppointOrderTime = (TextView) super.findViewById(R.id.txt_appoint_order_time);
        txtAppointOrderTime.setText("下单时间：" + sOrder.createDate);
        txtAppointOderPrice = (TextView) super.findViewById(R.id.txt_appoint_order_price);
        txtAppointOderPrice.setText(sOrder.totalAmount + "元");
        txtAppointName = (TextView) super.findViewById(R.id.txt_appoint_name);
        // Merchant name, introduction, address, picture, phone and product id all come from the
        // first element of sOrder.data only.
        txtAppointName.setText(sOrder.data.get(0).businessmanName);
        txtAppointDetailIntro = (TextView) super.findViewById(R.id.txt_appointdetail_intro);
        // The introduction is passed through StringUtil.nullString and then rendered as HTML
        // markup.
        txtAppointDetailIntro.setText(Html.fromHtml(StringUtil.nullString(sOrder.data.get(0).introduction)));
        txtAppointAddress = (TextView) super.findViewById(R.id.txt_appoint_address);
        txtAppointAddress.setText(sOrder.data.get(0).businessmanAddr);
        txtAppointCustomerName = (TextView) super.findViewById(R.id.txt_appoint_customer_name);
        txtAppointCustomerName.setText("姓名：" + sOrder.receiver);
        txtAppointCustomerPhone = (TextView) super.findViewById(R.id.txt_appoint_customer_phone);
        txtAppointCustomerPhone.setText("电话：" + sOrder.mobile);
        txtAppointCustomerAddress = (TextView) super.findViewById(R.id.txt_appoint_customer_adderss);
        txtAppointCustomerAddress.setText("住址：" + sOrder.address);
        txtAppointCustomerRemark = (TextView) super.findViewById(R.id.txt_appoint_customer_remark);
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the "无"
        // placeholder.
        if (TextUtils.isEmpty(sOrder.remarks)) {
            txtAppointCustomerRemark.setText("备注：无");
        } else {
            txtAppointCustomerRemark.setText("备注：" + sOrder.remarks);
        }
        imageAppointDetial = (ImageView) super.findViewById(R.id.image_appiontdetail);
        // The picture loads asynchronously with the shared ImageLoaderUtil.picOptions.
        ImageLoader.getInstance().displayImage(sOrder.data.get(0).homepicurl, imageAppointDetial, ImageLoaderUtil.picOptions);
        imageAppointCallPhone = (ImageView) super.findViewById(R.id.image_appoint_callphone);
        imageAppointCallPhone.setOnClickListener(this);
        relaAppointProductOrder = (RelativeLayout) findViewById(R.id.rela_appoint_product_order);
        relaAppointProductOrder.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_appoint_callphone) {
            // A null or empty merchant phone gives a toast instead of a call.
            if (TextUtils.isEmpty(sOrder.data.get(0).businessmanPhone)){
                showToast("暂无商家电话");
            }else {
                CallUtil.call(this, sOrder.data.get(0).businessmanPhone);
            }
        } else if (v.getId() == R.id.rela_appoint_product_order) {
            Intent intent = new Intent(this, AppointmentProductDetailActivity.class);
            intent.putExtra("productId", sOrder.data.get(0).productId);
            // productType must be numeric, or Integer.parseInt throws NumberFormatException; this
            // screen closes once the product page opens.
            intent.putExtra("page_type", Integer.parseInt(sOrder.data.get(0).productType));
            startActivity(intent);
            finish();
        }
    }
    /**
     * Used for finished ("4") and cancelled ("5") orders: only btn1 shows, relabelled to delete,
     * and btn2 is labelled but stays hidden.
     */
    private void showOverBtn() {

        btn1.setVisibility(View.VISIBLE);
        btn2.setVisibility(View.GONE);
        layoutOd.setVisibility(View.VISIBLE);
        btn1.setText("删除订单");
        btn2.setText("再次购买");

    }
    /**
     * Status "1" asks for confirmation and then cancels; status "4" or "5" asks and then deletes;
     * any other status does nothing. The reply returns to handleMessage.
     */
    public void onClickBtn1(View view) {//取消订单
        if (sOrder.orderStatus.equals("1")) {
            IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
                @Override
                public void whatTodoWhenClick() {
                    showLoadingView();
                    mallMediator.cancelOrder(sOrder.orderId);
                }
            }, "取消此订单");
        } else if (sOrder.orderStatus.equals("4") || sOrder.orderStatus.equals("5")) {
            IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
                @Override
                public void whatTodoWhenClick() {
                    showLoadingView();
                    mallMediator.delOrder(sOrder.orderId);
                }
            }, "删除此订单");
        }

    }

    public void onClickBtn2(View view) { //支付
        // Only a pending-payment order acts: it starts a product check, and the loading view stays
        // up until handleMessage gets CHECK_ORDER_OK or CHECK_ORDER_E.
        if (sOrder.orderStatus.equals("1")) {
            String orderId = sOrder.orderId;
            showLoadingView();
            mallMediator.checkOrderProducts(orderId);
        } else if (sOrder.orderStatus.equals("4")) {


        } else if (sOrder.orderStatus.equals("5")) {

        }

    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("预约订单详情"); //手动统计页面
        MobclickAgent.onResume(this);       //统计时长
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("预约订单详情"); // 保证 onPageEnd 在onPause 之前调用
        MobclickAgent.onPause(this);
    }
    /**
     * Called through EventBus when payment succeeds; it asks order lists to refresh and closes
     * this stale detail screen.
     */
    public void onEvent(PayOkEvent event) {
        if (event != null) {

            EventBus.getDefault().post(new RefreshOrderEvent(true));
            finish();
        }
    }
}
