/*
 * Fetches the current house's unpaid bills through BillMediator and shows them in one of two
 * modes, chosen by the boolean "pay" extra on the host activity's intent. In pay mode it shows the
 * total and a pay label that opens BillActivity. Otherwise it shows online and offline buttons,
 * using the RespCheckHouseInspect passed as "check_data". Replies from the mediator arrive in
 * handleMessage through mUIHandler. Every child screen starts with request code 99, and a
 * RESULT_OK reply carrying pay=true makes this fragment report pay=true to its own host and
 * finish.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.Bill;
import cn.com.dalbeno.smartcloud.commons.entity.RespAliOrder;
import cn.com.dalbeno.smartcloud.commons.entity.RespBillList;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckHouseInspect;
import cn.com.dalbeno.smartcloud.commons.mediator.BillMediator;
import cn.com.dalbeno.smartcloud.commons.module.property.BillActivity;
import cn.com.dalbeno.smartcloud.commons.pay.alipay.AliPay;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.listview.CusListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 验房缴费
 */
public class HouseInspectionFeeFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private CusListView listView;
    private TextView payCountText;
    private TextView payText;
    private Button onlineBtn;
    private Button outlineBtn;
    private LinearLayout payLayout;
    /**
     * Replaced wholesale by each bill-list reply; getMoney, getPayStr and the BillActivity launch
     * all read whatever list is here at that moment.
     */
    private List<Bill> dataList = new ArrayList<Bill>();
    private HouseInspectionFeeAdapter adapter;
    /**
     * Sent as the status argument of every bill-list request; nothing in this class changes it.
     */
    private String status = "1";
    private BillMediator billMediator;
    private boolean isPay;
    private RespCheckHouseInspect checkData;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_house_inspection_fee;
    }

    public HouseInspectionFeeFragment() {
    }

    @Override
    public void handleMessage(Message msg) {
        // Any reply ends the wait, so the loading view is hidden before the message type is
        // examined.
        hideActivityLoadingView();
        switch (msg.what) {
            // bill list loaded
            case BillMediator.MSG_BILL:
                if (msg.obj instanceof RespBillList) {
                    RespBillList response = (RespBillList) msg.obj;
                    // Replaces the list before the empty check, so an empty reply also leaves the
                    // totals methods working on an empty list.
                    dataList = response.data;
                    adapter.clearData();
                    if (ListUtil.isEmpty(dataList)) {
                        showToast(R.string.no_data);
                    } else {
                        adapter.clearData();
                        adapter.addAllData(dataList);
                        listView.setAdapter(adapter);
                        // The total label and the pay label are only refreshed when the list is
                        // non-empty, so an empty reply leaves their previous text in place.
                        payCountText.setText("合计:¥" + getMoney());
                        // The label carries the bill count, for example "去支付(3)" for three bills.
                        payText.setText("去支付" + "" + "(" + dataList.size() + ")");
                    }
                } else {
                    showToast(msg.obj.toString());
                }
                break;
            // Alipay order created
            case BillMediator.MSG_BILL_ORDER:
                if (msg.obj instanceof RespAliOrder) {
                    RespAliOrder response = (RespAliOrder) msg.obj;
                    // If toPay() is true, the Alipay screen opens with the order, the summary from
                    // getPayStr and the order amount. Otherwise the order is treated as already
                    // settled and the report screen opens with pay=true. Both branches close this
                    // screen.
                    if (response.toPay()) {
                        startActivity(AliPay.newIntent(context, 2049, getPayStr(),
                                response.aliorder, StringUtil.subDotTwo(response.orderamount), ""));
                        finish();
                    } else {
                        showToast("缴费成功");
                        startActivity(new Intent(context, HouseInspectionReportActivity.class).putExtra("pay", true));
                        finish();
                    }
                } else {
                    showToast(msg.obj.toString());
                }
                break;
            case BillMediator.MSG_BILL_E:
            case BillMediator.MSG_BILL_ORDER_E:
                showToast(msg.obj.toString());
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused, but init still runs on every call, so widgets are
        // rebound and the bill list is fetched again each time.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
        }
        init();
        return view;
    }

    private void init() {
        // This default result means that leaving by back, without a confirmed payment, reports
        // pay=false to the host's caller.
        context.setResult(Activity.RESULT_OK, new Intent().putExtra("pay", false));
        listView = (CusListView) view.findViewById(R.id.list_hi_fee);
        listView.setEnabled(false);
        onlineBtn = (Button) view.findViewById(R.id.btn_pay_online);
        onlineBtn.setOnClickListener(this);
        outlineBtn = (Button) view.findViewById(R.id.btn_pay_outline);
        outlineBtn.setOnClickListener(this);
        payLayout = (LinearLayout) view.findViewById(R.id.lay_hi_pay);
        payCountText = (TextView) view.findViewById(R.id.tv_hi_pay_all);
        payText = (TextView) view.findViewById(R.id.tv_hi_pay);
        payText.setOnClickListener(this);
        Intent intent = context.getIntent();
        // The mode is also read by onResume and onPause to pick the analytics page name.
        isPay = intent.getBooleanExtra("pay", false);
        if (isPay) {
            initNavigationBack(R.string.pay_fee);
            onlineBtn.setVisibility(View.GONE);
            outlineBtn.setVisibility(View.GONE);
            payLayout.setVisibility(View.VISIBLE);
        } else {
            // checkData is only loaded in non-pay mode, which is the only mode where the offline
            // button that reads it is visible.
            checkData = (RespCheckHouseInspect) intent.getSerializableExtra("check_data");
            initNavigationBack(R.string.pay_about_fee);
            onlineBtn.setVisibility(View.VISIBLE);
            outlineBtn.setVisibility(View.VISIBLE);
            payLayout.setVisibility(View.GONE);
        }
        // The mediator and the adapter must exist before getData, because the reply handler uses
        // the adapter.
        billMediator = new BillMediator(context, mUIHandler);
        adapter = new HouseInspectionFeeAdapter(context);

        getData();
    }

    private void getData() {
        if (NetSetting.isConn(context)) {
            showActivityLoadingView();
            // Without a connection, no request is sent and the loading view is never shown.
            billMediator.getBillList(manager.getUserId(), manager.getHouseId(), status, "1", "-1");
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    /**
     * Builds the payment description by grouping bills by type and summing each group. For
     * example, bills X 10, X 5 and Y 3 give "(X:15…,Y:3…)" followed by the community address. Each
     * amount is passed through subDotTwo before it is added. The order of the types follows
     * HashSet iteration, not the order of the list.
     */
    private String getPayStr() {
        String payStr = "(";
        if (!ListUtil.isEmpty(dataList)) {
            Set<String> set = new HashSet<String>();
            for (Bill bill : dataList) {
                set.add(bill.getBillType());
            }
            Iterator<String> iterator = set.iterator();

            String type;
            double money;
            while (iterator.hasNext()) {
                money = 0D;
                type = iterator.next();

                for (Bill bill : dataList) {
                    if (bill.getBillType().equals(type)) {
                        money += Double.parseDouble(StringUtil.subDotTwo(bill.amount));
                    }
                }
                payStr += type + ":" + StringUtil.subDotTwo(money + "") + ",";
            }
        }
        // Drops the comma after the last group so the closing bracket follows the final amount
        // directly.
        payStr = payStr.substring(0, payStr.length() - 1);
        payStr += ")" + manager.getComAddress();

        return payStr;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_pay_online) {
            // The boolean passed to the online pay screen's factory is always true here.
            startActivityForResult(HouseInspectionOnlinePayActivity.newIntent(context, true), 99);
        } else if (id == R.id.btn_pay_outline) {
            //如果有待缴费信息 则显示缴费信息
            if (checkData.hasFee()) {
                // The offline pay screen receives the same total that getMoney shows in pay mode.
                startActivityForResult(HouseInspectionOutlinePayActivity.newIntent(context).putExtra("money", getMoney()), 99);
                //如果没有待缴费信息 则显示留房问题报告
            } else {
                startActivityForResult(new Intent(context, HouseInspectionReportActivity.class).putExtra("pay", true), 99);
            }
        } else if (id == R.id.tv_hi_pay) {
            // Passes the current list with the same 2049 value used for the Alipay intent.
            startActivityForResult(BillActivity.newIntent(context, this.dataList, 2049), 99);
        }
    }

    /**
     * Sums the raw amount strings and rounds only the total, unlike getPayStr, which rounds each
     * bill first.
     */
    private String getMoney() {
        double sumMoney = 0D;

        for (int i = 0; i < dataList.size(); i++) {
            sumMoney += Double.parseDouble(dataList.get(i).amount);
        }
        return StringUtil.subDotTwo(sumMoney + "");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPay) {
            MobclickAgent.onPageStart(getString(R.string.pay_fee));
        } else {
            MobclickAgent.onPageStart(getString(R.string.pay_about_fee));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isPay) {
            MobclickAgent.onPageEnd(getString(R.string.pay_fee));
        } else {
            MobclickAgent.onPageEnd(getString(R.string.pay_about_fee));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies to code 99 with RESULT_OK and pay=true propagate. Any other reply leaves
        // the default pay=false result in place.
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            if (data.getBooleanExtra("pay", false)) {
                context.setResult(Activity.RESULT_OK, new Intent().putExtra("pay", true));
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
