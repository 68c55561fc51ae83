/*
 * Lets the user pay a batch of bills and optionally offset part of the total with integral points.
 * init reads the bills and pageFrom from the Intent, totals the amounts, joins the bill ids, works
 * out how many points may be used and their money value, and asks PropertyMediator for the payee
 * name. Toggling the checkbox switches realMoney and points between the full total and the
 * discounted one. onPayCommit sends the bill ids and points through BillMediator, and
 * handleMessage routes the order reply either to the AliPay screen or to a success path.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Bill;
import cn.com.dalbeno.smartcloud.commons.entity.Property;
import cn.com.dalbeno.smartcloud.commons.entity.RefreshPayEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespAliOrder;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralSum;
import cn.com.dalbeno.smartcloud.commons.entity.RespProperty;
import cn.com.dalbeno.smartcloud.commons.mediator.BillMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.IntegralMediator;
import cn.com.dalbeno.smartcloud.commons.mediator.PropertyMediator;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionReportActivity;
import cn.com.dalbeno.smartcloud.commons.pay.PayCallbackActivity;
import cn.com.dalbeno.smartcloud.commons.pay.alipay.AliPay;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.BillId;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamAliBill;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.listview.CusListView;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 账单
 */
public class BillActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * Intent extra keys shared by newIntent and init; KEY_PAGE_FORM carries pageFrom.
     */
    public static String KEY_BILL = "bill";
    public static String KEY_PAGE_FORM = "page_form";
    private String billid = "";
    private String userid = "";
    private String comid = "";
    private int pageFrom;
    private Property property;
    private List<Bill> bills;
    private PayItemAdapter adapter;
    private BillMediator billMediator;
    TextView houseView;
    TextView receiveView;
    TextView allCountView;
    CusListView listView;
    RelativeLayout zfbView;
    RelativeLayout wxView;
    RelativeLayout ylView;
    RelativeLayout hdfkView;
    TextView payCountView;
    CheckBox useIntegralView;
    TextView integralView;
    TextView integralTipView;
    /**
     * sumMoney totals all bill amounts. realMoney starts equal to it and drops by integralMoneyUse
     * while the integral checkbox is checked.
     */
    private double sumMoney = 0.00;
    private double realMoney = 0.00;//可支付金额
    private double integralMoney;//用户积分总计可抵金额
    private double integralMoneyUse;//抵扣可使用的金额
    private int integral = 0;//可用积分
    private int integralUse = 0;//可用积分
    /**
     * Sent to the server by onPayCommit; it stays "0" unless the checkbox is checked.
     */
    private String points = "0";//实际抵扣积分
    private RespAliOrder response;

    /**
     * The list is stored as a Serializable extra, so callers must pass a serializable List
     * implementation for init to read it back.
     */
    public static Intent newIntent(Activity context, List<Bill> bill, int pageForm) {
        Intent intent = new Intent(context, cn.com.dalbeno.smartcloud.commons.module.property.BillActivity.class);
        intent.putExtra(KEY_BILL, (Serializable) bill);
        intent.putExtra(KEY_PAGE_FORM, pageForm);
        return intent;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == PropertyMediator.MSG_PROPERTY) {
            hideLoadingView();
            if (msg.obj instanceof RespProperty) {
                RespProperty resp = (RespProperty) msg.obj;
                // Only the first property in the reply is used, for the payee label. An empty list
                // leaves the label unchanged.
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
        } else if (msg.what == BillMediator.MSG_BILL_ORDER) {
            // The integral sum is requested again after every order reply, before the reply itself
            // is examined.
            getIntegral();
            hideLoadingView();
            if (msg.obj instanceof RespAliOrder) {
                response = (RespAliOrder) msg.obj;
                if (response.toPay()) {
                    // When pageFrom is 2049, the payment screen is started for request 99 and this
                    // activity stays open to receive the result. For any other pageFrom it is
                    // started plainly and this activity finishes.
                    if (pageFrom == 2049) {
                        //支付宝支付
                        startActivityForResult(AliPay.newIntent(this, pageFrom, getPayStr(), response.aliorder, StringUtil.subDotTwo(response.orderamount),
                                ""), 99);
                    } else {
                        startActivity(AliPay.newIntent(this, pageFrom, getPayStr(), response.aliorder, StringUtil.subDotTwo(response.orderamount),
                                ""));
                        finish();
                    }
                } else {
                    showToast("缴费成功");
                    if (pageFrom == 2049) {
                        // The 2049 success path uses the same request code 99 and the same "pay"
                        // extra that onActivityResult checks.
                        startActivityForResult(new Intent(this, HouseInspectionReportActivity.class).putExtra("pay",true),99);
                    } else {
                        startActivity(PayCallbackActivity.newIntent(this, "", 2048));
                        // Other pages get a success screen plus a RefreshPayEvent posted on
                        // EventBus for its subscribers.
                        EventBus.getDefault().post(new RefreshPayEvent(true));
                        finish();
                    }
                }
            } else {
                showToast(msg.obj.toString());
            }
        } else if (msg.what == BillMediator.MSG_BILL_ORDER_E) {
            hideLoadingView();
            showToast(msg.obj.toString());
        }
    }

    private void getIntegral() {
        IntegralMediator integralMediator = new IntegralMediator(this, mUIHandler);
        integralMediator.getIntegralSum(userid);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        initNavigationBack(R.string.bill);
        // The stored integral string must parse as an int, or init throws before anything is
        // shown.
        integral = Integer.parseInt(manager.getIntegral());
        Intent intent = getIntent();
        pageFrom = intent.getIntExtra(KEY_PAGE_FORM, 0);
        bills = (List<Bill>) intent.getSerializableExtra(KEY_BILL);
        adapter = new PayItemAdapter(this);
        billMediator = new BillMediator(this, mUIHandler);
        userid = manager.getUserId();
        comid = manager.getComid();
        houseView = (TextView) findViewById(R.id.tv_house_address);
        receiveView = (TextView) findViewById(R.id.tv_pay_receive);
        allCountView = (TextView) findViewById(R.id.tv_all_count);
        integralView = (TextView) findViewById(R.id.tv_integral);
        integralTipView = (TextView) findViewById(R.id.tv_integral_tip);
        payCountView = (TextView) findViewById(R.id.tv_real_count);
        listView = (CusListView) findViewById(R.id.list_pay_order);
        zfbView = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        wxView = (RelativeLayout) findViewById(R.id.rl_weixin);
        ylView = (RelativeLayout) findViewById(R.id.rl_yl);
        hdfkView = (RelativeLayout) findViewById(R.id.rl_hdfk);
        wxView.setVisibility(View.GONE);
        ylView.setVisibility(View.GONE);
        hdfkView.setVisibility(View.GONE);
        useIntegralView = (CheckBox) findViewById(R.id.cb_integral);
        useIntegralView.setOnCheckedChangeListener(this);
        houseView.setText("当前小区:" + manager.getComAddress());
        getProperty();
        StringBuilder bids = new StringBuilder();
        // Each amount must parse as a double. Ids are joined with a trailing comma that the next
        // step cuts off, so bills "A" and "B" give "A,B".
        for (Bill bill : bills) {
            sumMoney += Double.parseDouble(bill.amount);
            bids.append(bill.billid + ",");
        }
        //去掉结尾逗号
        billid = bids.substring(0, bids.length() - 1);
        //支付金额
        realMoney = sumMoney;
        allCountView.setText(getString(R.string.money_c) + StringUtil.subDotTwo(sumMoney + ""));
        payCountView.setText(getString(R.string.money_c) + StringUtil.subDotTwo(realMoney + ""));
        // setIntegralAll must run first, because setIntegralUse compares sumMoney with the
        // integralMoney it sets.
        setIntegralAll();
        setIntegralUse();
        adapter.addAllData(bills);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the payment description: one "type:amount" pair per distinct bill type, summed over
     * that type's bills, inside parentheses and followed by the community address. Water bills of
     * 10 and 5.5 plus a power bill of 20 give a water pair for 15.5 and a power pair for 20, each
     * run through subDotTwo. HashSet gives the pairs no fixed order.
     */
    private String getPayStr() {
        String payStr = "(";
        if (!ListUtil.isEmpty(bills)) {
            Set<String> set = new HashSet<>();
            for (Bill bill : bills) {
                set.add(bill.getBillType());
            }
            for (String type : set) {
                double money = 0;
                for (Bill bill : bills) {
                    if (bill.getBillType().equals(type)) {
                        money += Double.parseDouble(StringUtil.subDotTwo(bill.amount));
                    }
                }
                payStr = payStr + type + ":" + StringUtil.subDotTwo(money + "") + ",";
            }
        }
        // Drops the comma after the last pair.
        payStr = payStr.substring(0, payStr.length() - 1);
        payStr = payStr + ")" + manager.getComAddress();
        return payStr;
    }

    private void setIntegralAll() {
        integralMoney = RespIntegralSum.getMoney(integral);
        String integralS = "您的积分可用" + integral + "分,可抵" + getString(R.string.money_c) + StringUtil.subDotTwo(integralMoney + "");
        integralTipView.setText(integralS);
    }

    private void setIntegralUse() {
        // If the bills cost at least what all points are worth, every point is usable. Otherwise
        // the points are capped to cover just sumMoney, converted by RespIntegralSum.getPoint and
        // cut by subInt. With points worth 50, bills of 120 use all points, while bills of 30 use
        // only the points for 30.
        if (sumMoney >= integralMoney) {
            integralUse = integral;
        } else {
            integralMoneyUse = sumMoney;
            integralUse = Integer.parseInt(StringUtil.subInt(RespIntegralSum.getPoint(integralMoneyUse)));
        }
        // The money value is recomputed from the chosen point count, so the shown discount matches
        // the points actually used.
        integralMoneyUse = RespIntegralSum.getMoney(integralUse);
        String integralS = "可用" + integralUse + "分,可抵" + getString(R.string.money_c) + StringUtil.subDotTwo(integralMoneyUse + "");
        integralView.setText(integralS);
    }

    private void getProperty() {
        if (NetSetting.isConn(this)) {
            PropertyMediator propertyMediator = new PropertyMediator(this, mUIHandler);
            showLoadingView();
            propertyMediator.getProperty(comid);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    /**
     * Sends every bill id with the current points string. The reply arrives in handleMessage as
     * MSG_BILL_ORDER or MSG_BILL_ORDER_E.
     */
    public void onPayCommit(View viw) {
        List<BillId> ids = new ArrayList<>();
        for (Bill b : bills) {
            ids.add(new BillId(b.billid));
        }
        ParamAliBill param = new ParamAliBill(ids, userid, points);
        billMediator.getBillOrder(param);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.cb_integral) {
            if (isChecked) {
                // With sumMoney 100 and integralMoneyUse 30, realMoney becomes 70 and points
                // becomes the integralUse count. Unchecking restores 100 and "0".
                realMoney = sumMoney - integralMoneyUse;
                points = integralUse + "";
            } else {
                realMoney = sumMoney;
                points = "0";
            }
            payCountView.setText(getString(R.string.money_c) + StringUtil.subDotTwo(realMoney + ""));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getString(R.string.bill));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.bill));
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 99 carrying "pay" true is forwarded. The caller
        // then gets the same "pay" extra and this screen closes.
        if (requestCode == 99 && resultCode == RESULT_OK && data.getBooleanExtra("pay", false)) {
            setResult(RESULT_OK, new Intent().putExtra("pay", true));
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
