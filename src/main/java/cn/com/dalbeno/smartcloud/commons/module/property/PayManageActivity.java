/*
 * Shows the current house's unpaid bills in a pull-to-refresh, paged list, lets the user tick
 * bills, keeps a running total and opens payment for the ticked ones. Requests go through
 * BillMediator, whose replies arrive on mUIHandler in handleMessage; page 1 replaces the list,
 * later pages append, and after each successful load every row is ticked. The tick state lives in
 * isCheckedMap, keyed by dataList index and handed to PayManageAdapter by reference, so row clicks
 * (onCheckChanged), the select-all box (allCheck) and paying (isPay, getCheckList) all read and
 * write the same map. The list reloads from page 1 on every resume, on a pay-success broadcast, on
 * a RefreshPayEvent and on pull-to-refresh; when MainConfig.isHenghui holds, a separate POST first
 * asks whether the service is opened and, if so, hides the pay bar and the row checkboxes.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Bill;
import cn.com.dalbeno.smartcloud.commons.entity.RefreshPayEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespBillList;
import cn.com.dalbeno.smartcloud.commons.mediator.BillMediator;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待缴记录列表
 */
public class PayManageActivity extends BaseActivity implements AdapterView.OnItemClickListener, PayManageAdapter.OnCkeckedChangedListener, CompoundButton.OnCheckedChangeListener, PullRefreshListView.PullRefreshListener {
    private Activity context = this;
    /**
     * When true, rows show checkboxes and the pay bar stays; it is turned off in init for
     * MainConfig.isMiaoKong and in handleMessage when the service check answers opened.
     */
    private boolean isEdit = true;
    /**
     * Tick state per row, keyed by index into dataList; a LinkedHashMap so iteration follows
     * insertion order, which isPay relies on to compare neighbouring rows. setAdapter hands this
     * same instance to the adapter.
     */
    private LinkedHashMap<Integer, Boolean> isCheckedMap = new LinkedHashMap<Integer, Boolean>();
    private List<Bill> dataList = new ArrayList<Bill>();
    /**
     * Scratch list rebuilt by isPay from isCheckedMap, one entry per row in map order.
     */
    private List<Boolean> toPay = new ArrayList<Boolean>();
    private String userid = "";
    private String houid = "";
    /**
     * Bill status filter sent with every getBillList request.
     */
    private String status = "1";

    /**
     * 1-based page of the current or pending request; onLoadMore raises it before asking and the
     * failure paths lower it again.
     */
    private int page = 1;
    /**
     * Running total of the ticked bills' amounts, kept up to date by onCheckChanged and allCheck;
     * onPay only proceeds while it is above zero.
     */
    private double sumMoney = 0;

    TextView houseView;
    CheckBox allCheckBox;
    TextView allCountView;
    private PayManageAdapter adapter;
    PullRefreshListView listView;
    Button nodataBtn;
    TextView payView;
    ImageView nodataImg;
    // 重新加载视图布局
    RelativeLayout reloadView;
    // 无数据视图布局
    RelativeLayout nodataView;
    // 账单列表响应
    private RespBillList response;
    // 总页数
    private int total;
    private BillMediator billMediator;

    LinearLayout bottomPayLayout;
    TextView nodataText;


    /**
     * 跳转到该Activity
     *
     * @param activity
     * @return
     */
    public static Intent newIntent(Activity activity) {
        Intent intent = new Intent(activity, PayManageActivity.class);
        return intent;
    }

    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        // Replies from BillMediator and from getManagerInfo all land here on the UI handler, so
        // the loading view is hidden first for every kind.
        switch (msg.what) {
            case BillMediator.MSG_BILL://获取待缴费列表
                if (msg.obj instanceof RespBillList) {
                    // Resetting the select-all box to unchecked makes the later setChecked(true) a
                    // real state change, so CompoundButton calls onCheckedChanged and allCheck
                    // recomputes sumMoney over the whole list.
                    allCheckBox.setChecked(false);
                    isCheckedMap.clear();
                    sumMoney = 0;
                    setSumText(sumMoney + "");
                    response = (RespBillList) msg.obj;
                    // arg1 carries the page count: with total 3, loading page 3 turns load-more
                    // off, while page 2 keeps it on.
                    total = msg.arg1;
                    if (page >= total) {
                        listView.setCanLoadMore(false);
                    } else {
                        listView.setCanLoadMore(true);
                    }
                    if (page == 1) {
                        // Page 1 replaces dataList with the response list itself, so later pages
                        // are appended into that same list.
                        dataList = response.data;
                        adapter.clearData();
                        if (ListUtil.isEmpty(dataList)) {
                            nodataView.setVisibility(View.VISIBLE);
                            listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                        } else {
                            nodataView.setVisibility(View.GONE);
                            //如果有，则默认是全部选中状态
                            allCheckBox.setChecked(true);
                            adapter.clearData();
                            setAdapter(response.data);
                            listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                        }
                    } else {
                        // Later pages are appended and every index from 0 upward is re-marked as
                        // ticked, so choices made on earlier pages are reset too.
                        dataList.addAll(response.data);
                        for (int i = 0; i < dataList.size(); i++) {
                            isCheckedMap.put(i, true);
                        }
                        allCheckBox.setChecked(true);
                        adapter.addAllDataAndNorify(response.data);
                        listView.onLoadMoreComplete();
                    }
                } else {
                    // Any payload that is not a RespBillList is shown as error text.
                    showToast(msg.obj.toString());
                    if (page == 1) {
                        nodataView.setVisibility(View.VISIBLE);
                        listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                    } else {
                        // Undo the increment made in onLoadMore so the next load-more asks for the
                        // same page again.
                        page--;
                        listView.onLoadMoreComplete();
                    }
                }
                break;

            case BillMediator.MSG_BILL_E:
                showToast(msg.obj.toString());
                if (page == 1) {
                    nodataView.setVisibility(View.VISIBLE);
                    listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                } else {
                    page--;
                    listView.onLoadMoreComplete();
                }
                break;

            // Service check answered opened: paying here is switched off and rows lose their
            // checkboxes.
            case KAITONG:
                bottomPayLayout.setVisibility(View.GONE);
                isEdit = false;
                adapter.setIsEdit(isEdit);

                break;

            case NO_KAITONG:
                break;

        }

    }

    /**
     * 设置显示
     *
     * @param list
     */
    private void setAdapter(List<Bill> list) {
        // Marks indices 0 to size-1 as ticked, then binds the adapter to that same map; the rows
        // shown come from dataList, which on page 1 is the same list handleMessage passes in.
        for (int i = 0; i < list.size(); i++) {
            isCheckedMap.put(i, true);
        }
        adapter.setIsEdit(isEdit);
        adapter.setIsChecked(isCheckedMap);
        adapter.clearData();
        adapter.addAllData(dataList);
        listView.setAdapter(adapter);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_manage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.com.dalbeno.smartcloud.commons.module.property.PayRecordActivity.action");
        if (android.os.Build.VERSION.SDK_INT >= 34) { // from API 34 on, a receiver must say whether it is exported
            registerReceiver(receiveBroadCast, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiveBroadCast, filter);
        }
        initNavigationBackOption(R.string.pay, R.string.record);
        adapter = new PayManageAdapter(context);
        adapter.setListener(this);

        // The mediator posts its results to mUIHandler, which delivers them to handleMessage.
        billMediator = new BillMediator(context, mUIHandler);

        userid = manager.getUserId();
        houid = manager.getHouseId();
        houseView = (TextView) findViewById(R.id.tv_house_address);

        reloadView = (RelativeLayout) findViewById(R.id.view_reload);
        nodataView = (RelativeLayout) findViewById(R.id.view_no_data);
        nodataView = (RelativeLayout) findViewById(R.id.layout_nodata);
        nodataImg = (ImageView) findViewById(R.id.image_nodata);
        nodataImg.setImageResource(R.drawable.no_fee);
        nodataText = (TextView) findViewById(R.id.txt_nodata);
        nodataText.setText(getString(R.string.no_pay_tip));
        nodataBtn = (Button) findViewById(R.id.btn_nodata);
        nodataBtn.setVisibility(View.GONE);
        listView = (PullRefreshListView) findViewById(R.id.list_pay_manage);
        listView.setOnItemClickListener(this);
        listView.setPullRefreshListener(this);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(true);
        allCheckBox = (CheckBox) findViewById(R.id.check_all);
        allCheckBox.setOnCheckedChangeListener(this);
        allCountView = (TextView) findViewById(R.id.tv_pay_all);
        payView = (TextView) findViewById(R.id.tv_pay);
        bottomPayLayout = (LinearLayout) findViewById(R.id.lay_check_pay);
        // On MiaoKong setups rows are read-only and the pay bar is hidden before any data arrives.
        if (MainConfig.isMiaoKong(context)) {
            isEdit = false;
            bottomPayLayout.setVisibility(View.GONE);
        }
        houseView.setText("\u5f53\u524d\u5c0f\u533a:" + manager.getComAddress());
        setSumText("0");
        //衡辉物业，需要先查询是否已开通
        if (MainConfig.isHenghui(this))
            getManagerInfo();
    }

    private void setSumText(String sum) {
        // The total is formatted by StringUtil.subDotTwo and shown after a fixed label; callers
        // pass sumMoney as text, so 30.5 arrives as "30.5".
        allCountView.setText("\u5408\u8ba1:\u00a5" + StringUtil.subDotTwo(sum));
    }

    private void getData() {
        // Offline: no request is made and the reload view is shown. A load-more page step is
        // undone.
        if (NetSetting.isConn(context)) {
            // Online: hide the reload view and request the current page; the reply comes back
            // through handleMessage.
            reloadView.setVisibility(View.GONE);
            showLoadingView();
            billMediator.getBillList(userid, houid, status, page + "", "");
        } else {
            showToast(R.string.check_net_setting);
            reloadView.setVisibility(View.VISIBLE);
            if (page > 1) {
                page--;
                listView.onLoadMoreComplete();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // position is one ahead of the dataList index, so the first bill sits at list position 1;
        // the detail screen is opened with the extra argument "1".
        startActivity(BillDetailActivity.newIntent(context, dataList.get(position - 1), "1"));
    }

    public void onReload(View view) {
        // Restarts from page 1.
        page = 1;
        getData();
    }

    public void onOptionText(View view) {
        startActivity(PayRecordActivity.newIntent(context));
    }

    @Override
    public void onCheckChanged(int position, CheckBox view, boolean isChecked) {
        // isChecked is the box's state after the click; the toggle flips the view back, and the
        // notifyDataSetChanged at the end redraws it from isCheckedMap, so the map decides what is
        // shown.
        view.toggle();
        isCheckedMap.put(position, isChecked);
        if (isChecked) {
            // amount is parsed as a double on each change; ticking a 12.50 bill while the total is
            // 20 gives 32.5.
            sumMoney = sumMoney + Double.parseDouble(dataList.get(position).amount);
            // Setting the select-all box to true triggers allCheck only when it was unchecked, and
            // that recomputes the total from every row.
            allCheckBox.setChecked(isAllChecked());
        } else {
            sumMoney = sumMoney - Double.parseDouble(dataList.get(position).amount);
            // Once nothing is ticked the total is forced to exactly 0, so rounding left over from
            // repeated double adds and subtracts can't keep onPay's sumMoney > 0 test passing.
            if (isAllNoChecked()) {
                sumMoney = 0;
            }
            // Clearing the select-all box calls allCheck, which keeps the other rows ticked while
            // some remain and clears them only when none are.
            allCheckBox.setChecked(isChecked);
        }
        setSumText(sumMoney + "");
        adapter.notifyDataSetChanged();
    }


    /**
     * True when no value in the map is false, including an empty map; {0:true, 1:false} gives
     * false.
     */
    private boolean isAllChecked() {
        boolean ck = true;
        Iterator<Map.Entry<Integer, Boolean>> it = isCheckedMap.entrySet().iterator();
        while (it.hasNext()) {//遍历LinkedHashMap
            Map.Entry<Integer, Boolean> entry = it.next();
            ck = entry.getValue();
            if (!ck) {
                return ck;
            }
        }
        return ck;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.check_all) {
            allCheck();
        }
    }

    /**
     * True when no value is true, so an empty map also gives true; {0:false, 1:true} gives false.
     */
    private boolean isAllNoChecked() {
        boolean ck = true;
        Iterator<Map.Entry<Integer, Boolean>> it = isCheckedMap.entrySet().iterator();
        while (it.hasNext()) {//遍历LinkedHashMap
            Map.Entry<Integer, Boolean> entry = it.next();
            ck = entry.getValue();
            if (ck) {
                ck = !ck;
                return ck;
            }
        }
        return ck;
    }


    /**
     * Runs whenever the select-all box changes, both from the user and from setChecked calls
     * elsewhere in this class.
     */
    private void allCheck() {
        if (ListUtil.isEmpty(dataList)) {
            allCheckBox.setChecked(false);
            showToast(R.string.no_data);
        } else {
            // Box just cleared: if rows are all ticked or all unticked, every row is unticked and
            // the total drops to 0; with a mix, rows and total stay as they are, which is how
            // unticking one row avoids clearing the rest.
            if (!allCheckBox.isChecked()) {
                if (isAllNoChecked() || isAllChecked()) {
                    sumMoney = 0;
                    if (allCheckBox.isChecked()) {
                        for (int i = 0; i < dataList.size(); i++) {
                            adapter.getIsChecked().put(i, allCheckBox.isChecked());
                            sumMoney = sumMoney + Double.parseDouble(dataList.get(i).amount);
                        }
                    } else {
                        for (int i = 0; i < dataList.size(); i++) {
                            adapter.getIsChecked().put(i, allCheckBox.isChecked());
                        }
                    }
                    setSumText(sumMoney + "");
                    adapter.notifyDataSetChanged();
                } else {
                    allCheckBox.setChecked(false);
                    setSumText(sumMoney + "");
                    adapter.notifyDataSetChanged();
                }
            } else {
                // Box ticked: every row is marked and the total is rebuilt from scratch, so
                // amounts 10.5 and 20 give 30.5.
                sumMoney = 0;
                if (allCheckBox.isChecked()) {
                    for (int i = 0; i < dataList.size(); i++) {
                        // adapter.getIsChecked() is isCheckedMap itself once setAdapter has run.
                        adapter.getIsChecked().put(i, allCheckBox.isChecked());
                        sumMoney = sumMoney + Double.parseDouble(dataList.get(i).amount);
                    }
                } else {
                    for (int i = 0; i < dataList.size(); i++) {
                        adapter.getIsChecked().put(i, allCheckBox.isChecked());
                    }
                }
                setSumText(sumMoney + "");
                adapter.notifyDataSetChanged();
            }
        }
    }

    private ReceiveBroadCast receiveBroadCast;

    /**
     * Listens for the action registered in init; only an intent whose from_pay_ok extra is true
     * reloads the list from page 1.
     */
    class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isRefesh = intent.getBooleanExtra("from_pay_ok", false);
            if (isRefesh) {
                page = 1;
                getData();
            }
        }
    }

    /**
     * Opens payment only when something is ticked and the ticks form one unbroken run from the
     * first row, as isPay checks; the ticked bills go to BillActivity in list order.
     */
    public void onPay(View view) {
        if (sumMoney > 0) { // 有选中的待缴费用
            if (isPay()) {
                //只有按顺序缴费才可以进行缴费
                startActivity(BillActivity.newIntent(context, getCheckList(), 2048));
            } else {
                showToast(R.string.choose_option_time_item);
            }
            Log.d("张三缴费", getCheckList().size() + "");
        } else {
            showToast(R.string.choose_option_item);
        }
    }

    /*
     * 按顺序收集各项的选中状态到toPay
     *
     * */
    private void getPay() {
        Iterator<Map.Entry<Integer, Boolean>> it = isCheckedMap.entrySet().iterator();
        while (it.hasNext()) {//遍历LinkedHashMap
            Map.Entry<Integer, Boolean> entry = it.next();
            boolean flag = entry.getValue();
            toPay.add(flag);

        }
        Log.d("张三缴费222", toPay.size() + "");
    }

    /*
    *
    * false: 存在未选中项之后又有选中项
    * true：选中项是按顺序连续的
    * */
    private boolean isPay() {
        // Fails if any unticked row is directly followed by a ticked one, so ticks must start at
        // the top with no gaps: [T,T,F] passes, [F,T] and [T,F,T] fail. toPay index i matches row
        // i because keys are first inserted in ascending order and later puts keep their place.
        toPay.clear();
        getPay();
        Boolean isPay = true;

        if (dataList.size() >= 0) {

            // The loop stops one short of the end because each step also reads row i+1.
            for (int i = 0; i < dataList.size() - 1; i++) {

                if (!toPay.get(i).booleanValue() && toPay.get(i + 1).booleanValue()) {
                    isPay = false;
                }

                Log.d("张三缴费44444", String.valueOf(toPay.get(i)));

            }
        }
        return isPay;
    }

    /**
     * Collects the bills whose map entry is true, in map order, looking each one up in dataList by
     * its key.
     */
    private List<Bill> getCheckList() {
        List<Bill> checkList = new ArrayList<Bill>();
        Iterator<Map.Entry<Integer, Boolean>> it = isCheckedMap.entrySet().iterator();
        while (it.hasNext()) {//遍历LinkedHashMap
            Map.Entry<Integer, Boolean> entry = it.next();
            int key = entry.getKey();
            boolean flag = entry.getValue();
            if (flag) { //选中的账单
                Bill bill = dataList.get(key);
                checkList.add(bill);
            }
        }
        return checkList;
    }


    /**
     * Reloads from page 1 when the event asks for a refresh; a null event or a false refresh flag
     * is ignored.
     */
    public void onEvent(RefreshPayEvent refreshPayEvent) {
        if (refreshPayEvent != null) {
            if (refreshPayEvent.refresh) {
                page = 1;
                getData();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1; handleMessage then replaces the list.
        page = 1;
        getData();
        String name = getString(R.string.pay);
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request; handleMessage or getData lowers it again if the
        // load fails.
        page++;
        getData();
    }

    /**
     * 从服务器查询是否已经开通
     */
    private void getManagerInfo() {
        // Posts a CheckOpenedWyb call for the current house to the property service; the house id
        // goes through JSONObject.quote so it lands in the body as an escaped JSON string.
        if (NetSetting.isConn(this)) {
            showLoadingView();
            que();
            String data = "{\"method\": \"CheckOpenedWyb\",\"params\": {\"houseid\": " + JSONObject.quote(String.valueOf(manager.getHouseId())) + "}}";
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            JsonObjectRequest mJsonObjectRequest = new JsonObjectRequest(Request.Method.POST,
                    "http://service.example/property/propertyWeb.do", jsonObject, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("WYB", "onResponse:" + response);
                    hideLoadingView();
                    if (response != null) {
                        String result = null;
                        try {
                            // A missing result key leaves result null, which matches neither
                            // constant and falls through to the failure toast.
                            result = response.getString(RESULT_WYB_KEY);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (RESULT_WYB_KAITONG.equals(result)) {
                            // The outcome is forwarded to handleMessage through mUIHandler rather
                            // than acted on here.
                            mUIHandler.sendEmptyMessage(KAITONG);
                        } else if (RESULT_WYB_NO_KAITONG.equals(result)) {
                            mUIHandler.sendEmptyMessage(NO_KAITONG);
                        } else {
                            showToast(getString(R.string.get_wyb_info_fail));
                        }
                    } else {
                        showToast(getString(R.string.get_wyb_info_fail));
                    }
                }
            },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            hideLoadingView();
                            // Network or server errors become a toast through VolleyErrorUtiles.
                            VolleyErrorUtiles.toastError(context, error);
                            error.printStackTrace();
                        }
                    }
            );
            queue.add(mJsonObjectRequest);
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    protected static final String RESULT_WYB_KEY = "result";
    protected static final String RESULT_WYB_KAITONG = "1";        //已开通
    protected static final String RESULT_WYB_NO_KAITONG = "0";    //未开通
    /**
     * Message codes for mUIHandler; they share one switch with BillMediator's codes, so they must
     * stay distinct from them.
     */
    protected static final int NO_KAITONG = 0x69;
    protected static final int KAITONG = 0x6a;

    @Override
    public void onPause() {
        super.onPause();
        String name = getString(R.string.pay);
        MobclickAgent.onPageEnd(name);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads page 1, so coming back from bill detail, payment or the record
        // screen refreshes the list; it also marks the page start for MobclickAgent, paired with
        // onPageEnd in onPause.
        page = 1;
        getData();
        String name = getString(R.string.pay);
        MobclickAgent.onPageStart(name);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in init.
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
        }
    }
}
