/*
 * Shows the result screen after a payment or booking finishes. The page extra, one of four codes,
 * sets the title and texts, while the order id extra alone decides where the detail button leads,
 * so the two can differ. Leaving by the back arrow or the back key posts a PayOkEvent on the
 * default EventBus and then finishes. The home button instead clears the activities ActUtil tracks
 * and opens MainActivity.
 */
package cn.com.dalbeno.smartcloud.commons.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.PayOkEvent;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.PersonnalTailorNewFragment;
import cn.com.dalbeno.smartcloud.commons.module.mine.OrderActivity;
import cn.com.dalbeno.smartcloud.commons.module.property.PayRecordActivity;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.util.ActUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import de.greenrobot.event.EventBus;

public class PayCallbackActivity extends BaseActivity {
    /**
     * Extra key for the order id; init reads it back with the same key.
     */
    public static final String KEY_ORDER_ID = "order_id";
    private String orderId = "";

    /**
     * 启动PayCallbackActivity
     */
    public static Intent newIntent(Activity context, String orderId,int page){
        Intent i = new Intent(context, PayCallbackActivity.class);
        i.putExtra(KEY_ORDER_ID, orderId);
        i.putExtra("page",page);
        return i;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_callback;
    }

    TextView tipView;
    TextView orderIdView;
    Button detailBtn;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init(){
        Intent i = getIntent();
        // A missing page gives 0, which falls to default; a missing order id gives null, which
        // TextUtils.isEmpty treats as empty.
        page = i.getIntExtra("page",0);
        orderId = i.getStringExtra(KEY_ORDER_ID);
        tipView = (TextView) findViewById(R.id.tv_pay_back_tip);
        orderIdView = (TextView) findViewById(R.id.tv_pay_back_order);
        detailBtn = (Button) findViewById(R.id.btn_pay_back_detail);
        // page tells which kind of payment has finished
        switch (page){
            // Only case 2050 prints the order id; the other cases put a fixed note in orderIdView.
            case 2048:
                initNavigationBack("缴费完成");
                tipView.setText("恭喜，您已缴费成功!");
                orderIdView.setText("您如果需要缴费收据凭证，请去小区物业处领取。");
                detailBtn.setText("查看缴费记录");
                break;
            case 2050:
                initNavigationBack("订单完成");
                tipView.setText("恭喜,您的订单已提交!");
                detailBtn.setText("查看订单详情");
                orderIdView.setText("订单号:"+ StringUtil.nullString(orderId));
                break;
            case 2051:
                initNavigationBack("订单完成");
                tipView.setText("恭喜,参团成功!");
                detailBtn.setText("查看订单详情");
                orderIdView.setText("感谢参与,请耐心等待!活动结束后,会通知您开团情况。");
                break;
            case 2052:
                initNavigationBack("预约成功");
                tipView.setText("恭喜您预约成功!");
                detailBtn.setText("查看预约");
                orderIdView.setText("请留意电话或短信,以免错过服务人员的答复");
                break;
            default:
                break;
        }

        // backImageView is inherited; the arrow does the same as the back key: post PayOkEvent,
        // then finish.
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PayOkEvent());
                finish();
            }
        });
    }

    /**
     * Example: an empty or null orderId opens the payment record list with true, and any other
     * value opens the order list; this screen closes either way.
     */
    public void onClickOrder(View v){
        if(TextUtils.isEmpty(orderId)) {
            startActivity(PayRecordActivity.newIntent(this, true));
        }else{
            startActivity(OrderActivity.newIntent(this));
        }
        finish();
    }

    public void onClickMain(View v){
        // Finishes every activity ActUtil tracks, then opens MainActivity with the simple class
        // name of PersonnalTailorNewFragment; this method does not call finish itself.
        ActUtil.finishAll();
        startActivity(MainActivity.newIntent(this,new PersonnalTailorNewFragment().getClass().getSimpleName()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().post(new PayOkEvent());
            finish();
        }
        return false;
    }
}
