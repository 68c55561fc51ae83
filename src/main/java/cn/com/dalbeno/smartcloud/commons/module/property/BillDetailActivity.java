/*
 * Shows one bill's details and looks up the payee name; the bill and a status string arrive in the
 * Intent. init fills the bill fields and picks the unpaid or paid layout from status. getProperty
 * then asks PropertyMediator for the community's property, and handleMessage writes the first
 * entry's name into the receiver label.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Bill;
import cn.com.dalbeno.smartcloud.commons.entity.Property;
import cn.com.dalbeno.smartcloud.commons.entity.RespProperty;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import com.umeng.analytics.MobclickAgent;

/**
 * 账单详情
 */

public class BillDetailActivity extends BaseActivity {
    /**
     * Extra keys written by newIntent and read back in init.
     */
    public static final String KEY_BILL = "bill";
    public static final String KEY_STATUS = "status";
    private Bill bill;
    private Property property;
    private String status = "";
    TextView houseView;
    TextView receiveView;
    TextView typeView;
    TextView moneyView;
    TextView feeTimeView;
    TextView contentView;
    TextView idView;
    TextView statusView;
    TextView personView;
    TextView payTimeView;
    LinearLayout payTimeLay;
    LinearLayout payPersonLay;

    public static Intent newIntent(Activity context, Bill bill, String status) {
        Intent intent = new Intent(context, BillDetailActivity.class);
        intent.putExtra(KEY_STATUS, status);
        intent.putExtra(KEY_BILL, bill);
        return intent;
    }

    @Override
    public void handleMessage(Message msg) {
        // MSG_PROPERTY carries either a RespProperty or another object whose text is shown as a
        // toast; MSG_PROPERTY_E is the error case. Both hide the loading view that getProperty
        // showed.
        if (msg.what == PropertyMediator.MSG_PROPERTY) {
            hideLoadingView();
            if (msg.obj instanceof RespProperty) {
                RespProperty resp = (RespProperty) msg.obj;
                // An empty data list leaves the receiver label as laid out.
                if (!resp.data.isEmpty()) {
                    property = resp.data.get(0);
                    receiveView.setText("收款方:" + StringUtil.nullString(property.propertyName));
                }
            } else {
                showToast(msg.obj.toString());
            }
        } else if (msg.what == PropertyMediator.MSG_PROPERTY_E) {
            hideLoadingView();
            showToast(msg.obj.toString());
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bill_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initNavigationBack(R.string.bill_detail);
        Intent intent = getIntent();
        // The bill comes back through getSerializableExtra, so newIntent must store it as a
        // Serializable extra.
        bill = (Bill) intent.getSerializableExtra(KEY_BILL);
        status = intent.getStringExtra(KEY_STATUS);
        houseView = (TextView) findViewById(R.id.tv_house_address);
        receiveView = (TextView) findViewById(R.id.tv_bd_receive);
        typeView = (TextView) findViewById(R.id.tv_bd_type);
        moneyView = (TextView) findViewById(R.id.tv_bd_count);
        feeTimeView = (TextView) findViewById(R.id.tv_bd_time);
        contentView = (TextView) findViewById(R.id.tv_bd_content);
        idView = (TextView) findViewById(R.id.tv_bd_id);
        statusView = (TextView) findViewById(R.id.tv_bd_status);
        personView = (TextView) findViewById(R.id.tv_bd_person);
        payTimeView = (TextView) findViewById(R.id.tv_bd_ctime);
        payTimeLay = (LinearLayout) findViewById(R.id.lay_bd_pay_time);
        payPersonLay = (LinearLayout) findViewById(R.id.lay_bd_pay_person);
        houseView.setText("当前小区:" + manager.getComAddress());
        // The amount goes through subDotTwo and the optional text fields through nullString before
        // display.
        typeView.setText(bill.getBillType());
        moneyView.setText(getString(R.string.money_c) + StringUtil.subDotTwo(bill.amount));
        feeTimeView.setText(StringUtil.nullString(bill.billtime));
        contentView.setText(StringUtil.nullString(bill.comments));
        idView.setText(StringUtil.nullString(bill.billid));
        // Status "1" shows the unpaid text and hides the pay-time and payer rows. Any other value
        // shows the paid text in green with the payer phone and pay time.
        if (status.equals("1")) {
            statusView.setText("未缴费");
            payTimeLay.setVisibility(View.GONE);
            payPersonLay.setVisibility(View.GONE);
        } else {
            statusView.setText("已缴费");
            statusView.setTextColor(getResources().getColor(R.color.green_text));
            payTimeLay.setVisibility(View.VISIBLE);
            payPersonLay.setVisibility(View.VISIBLE);
            personView.setText(StringUtil.nullString(bill.ptrotelephone));
            payTimeView.setText(StringUtil.nullString(bill.paytime));
        }
        getProperty();
    }

    private void getProperty() {
        // Without a connection only a toast appears and the receiver label is not filled.
        if (NetSetting.isConn(this)) {
            PropertyMediator propertyMediator = new PropertyMediator(this, mUIHandler);
            showLoadingView();
            propertyMediator.getProperty(manager.getComid());
        } else {
            showToast(R.string.check_net_setting);
        }
    }
    /**
     * MobclickAgent page tracking uses the bill-detail title as the page name, and onPause ends
     * the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.bill_detail));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.bill_detail));
        MobclickAgent.onPause(this);
    }
}
