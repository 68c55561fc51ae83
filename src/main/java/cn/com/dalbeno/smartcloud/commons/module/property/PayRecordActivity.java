/*
 * Shows the user's bill list for their house, page by page, with pull-to-refresh and load-more.
 * Requests go through BillMediator, and results come back to handleMessage on the UI handler. page
 * is the shared cursor: onRefresh resets it to 1 and onLoadMore raises it before getData sends it.
 * handleMessage replaces the list on page 1 and appends on later pages, while onLoadFailed ends
 * the pending refresh or load-more and rolls page back. init must run before any request, because
 * it builds the adapter and the mediator and reads the user and house ids.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.Bill;
import cn.com.dalbeno.smartcloud.commons.entity.RespBillList;
import cn.com.dalbeno.smartcloud.commons.mediator.BillMediator;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 缴费记录
 *
 */
public class PayRecordActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PullRefreshListView.PullRefreshListener {

    /**
     * Intent extra read in init and sent back unchanged in the onDestroy broadcast.
     */
    public static final String KEY_FROM_PAY_OK = "from_pay_ok";// paysuccess
    /**
     * Action of the broadcast sent from onDestroy, so other screens can react when this one
     * closes.
     */
    public static final String ACTION = "cn.com.dalbeno.smartcloud.commons.module.property.PayRecordActivity.action";
    private Activity context = PayRecordActivity.this;
    private PayRecordAdapter adapter;
    TextView houseView;
    PullRefreshListView listview;
    RelativeLayout reloadView;
    RelativeLayout nodataView;
    ImageView nodataImg;
    TextView nodataText;
    Button nodataBtn;
    /**
     * Last successful bill result from the mediator.
     */
    private RespBillList response;
    /**
     * Page count taken from the result's arg1 and compared with page to decide whether more can
     * load.
     */
    private int total;
    /**
     * Bills in row order; onItemClick indexes into this list, so it must stay in step with the
     * adapter's data.
     */
    private List<Bill> dataList = new ArrayList<Bill>();

    private BillMediator billMediator;
    private String userid = "";
    private String houid = "";
    /**
     * Fixed status filter sent with every bill request.
     */
    private String status = "0";
    /**
     * 1-based page of the pending or last request.
     */
    private int page = 1;

    public static Intent newIntent(Activity context) {
        Intent intent = new Intent(context, PayRecordActivity.class);
        return intent;
    }

    /**
     * Variant that tells the screen whether it was opened after a payment; the flag is echoed in
     * the close broadcast.
     */
    public static Intent newIntent(Activity context, boolean isPayOk) {
        Intent intent = new Intent(context, PayRecordActivity.class);
        intent.putExtra(KEY_FROM_PAY_OK, isPayOk);
        return intent;
    }

    private boolean fromPayOk = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_pay_record;
    }

    @Override
    public void handleMessage(Message msg) {
        // 12288: bill list result, 12289: bill list error
        if (msg.what == BillMediator.MSG_BILL) {
            if (msg.obj instanceof RespBillList) {
                response = (RespBillList) msg.obj;
                total = msg.arg1;

                // Example: with total 3, reaching page 3 turns load-more off, while page 2 leaves
                // it on.
                if (page >= total) {
                    listview.setCanLoadMore(false);
                } else {
                    listview.setCanLoadMore(true);
                }

                if (page == 1) {
                    // A first page replaces dataList with the response list, dropping any pages
                    // loaded earlier.
                    dataList = response.data;

                    if (ListUtil.isEmpty(dataList)) {
                        nodataView.setVisibility(View.VISIBLE);
                        // Clearing and re-attaching the adapter removes rows left over from a
                        // previous refresh.
                        adapter.clearData();
                        listview.setAdapter(adapter);
                        listview.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                    } else {
                        nodataView.setVisibility(View.GONE);

                        adapter.clearData();
                        setAdapter(response.data);
                        listview.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                    }
                } else {
                    // Later pages are appended to both dataList and the adapter, so row positions
                    // keep matching.
                    dataList.addAll(response.data);
                    adapter.addAllDataAndNorify(response.data);
                    listview.onLoadMoreComplete();
                }
            } else {
                // A payload that is not a RespBillList is treated as error text and handled the
                // same way as MSG_BILL_E.
                showToast(msg.obj.toString());
                if (page == 1) nodataView.setVisibility(View.VISIBLE);
                onLoadFailed();
            }
        } else if (msg.what == BillMediator.MSG_BILL_E) {
            showToast(msg.obj.toString());
            if (page == 1) nodataView.setVisibility(View.VISIBLE);
            onLoadFailed();
        }
    }

    /**
     * Refills the adapter from dataList, not from the argument; on page 1 both are the same list,
     * assigned just before the call.
     */
    private void setAdapter(List<Bill> list) {
        adapter.clearData();

        adapter.addAllData(dataList);
        listview.setAdapter(adapter);
    }

    /**
     * Ends whichever list animation the request started. On a later page it steps page back: if
     * page 3 fails, page returns to 2, and the next load-more asks for 3 again.
     */
    private void onLoadFailed() {
        if (page == 1) {
            listview.onRefreshComplete(new Date(DateUtil.getSystemTime()));
        } else {
            page--;
            listview.onLoadMoreComplete();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The broadcast carries fromPayOk, so listeners can tell whether this screen followed a
        // successful payment.
        Intent intent = new Intent();
        intent.putExtra(KEY_FROM_PAY_OK, fromPayOk);
        intent.setAction(ACTION);
        sendBroadcast(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        // Defaults to false when the plain newIntent was used.
        fromPayOk = getIntent().getBooleanExtra(KEY_FROM_PAY_OK, false);

        houseView = (TextView) findViewById(R.id.tv_house_address);
        listview = (PullRefreshListView) findViewById(R.id.list_pay_record);
        listview.setOnItemClickListener(this);
        listview.setPullRefreshListener(this);
        listview.setCanRefresh(true);
        listview.setCanLoadMore(true);

        reloadView = (RelativeLayout) findViewById(R.id.view_reload);
        nodataView = (RelativeLayout) findViewById(R.id.layout_nodata);
        nodataImg = (ImageView) findViewById(R.id.image_nodata);
        nodataImg.setImageResource(R.drawable.no_order);
        nodataText = (TextView) findViewById(R.id.txt_nodata);
        nodataText.setText(getString(R.string.no_pay_record_tip));
        nodataBtn = (Button) findViewById(R.id.btn_nodata);
        // The no-data view shows only an image and a hint, with no button.
        nodataBtn.setVisibility(View.GONE);

        // left menu
        initNavigationBack(R.string.pay_record);

        adapter = new PayRecordAdapter(context);

        // Results arrive through mUIHandler in handleMessage.
        billMediator = new BillMediator(context, mUIHandler);
        userid = manager.getUserId();
        houid = manager.getHouseId();

        getData(); // 获取账单列表
    }

    private void getData() {
        // When offline, no request is sent, but onLoadFailed still runs so a pending spinner stops
        // and page rolls back.
        if (NetSetting.isConn(context)) {
            reloadView.setVisibility(View.GONE);
            // mediator to get pay record
            billMediator.getBillList(userid, houid, status, page + "", "");
        } else {
            showToast(R.string.check_net_setting);
            reloadView.setVisibility(View.VISIBLE);
            onLoadFailed();
        }
    }

    /**
     * Opens the detail for the tapped bill; the row position is one past the bill's index in
     * dataList, hence the minus one.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 账单详细
        startActivity(BillDetailActivity.newIntent(context, dataList.get(position - 1), "0"));
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request, and onLoadFailed lowers it again if the request
        // fails.
        page++;
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page-level analytics tracking, paired with the calls in onPause.
        MobclickAgent.onPageStart(getString(R.string.pay_record));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.pay_record));
        MobclickAgent.onPause(this);
    }

}
