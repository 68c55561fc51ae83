/*
 * Lists the user's orders page by page, filtered by an order kind from the intent and a status
 * from the radio tabs. getData asks MallMediator for page pageNo with both filters. handleMessage
 * replaces the rows on page 1 and appends later pages, and compares msg.arg1 with pageNo to decide
 * whether load more stays on. Filter changes, pull refresh, the reload tap, a deletion and both
 * bus events all go through reload, which resets to page 1. Only onLoadMore advances the page, and
 * each failure path steps it back.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.NoOrderEvent;
import cn.com.dalbeno.smartcloud.commons.entity.Order;
import cn.com.dalbeno.smartcloud.commons.entity.PayOkEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RefreshOrderEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespOrderList;
import cn.com.dalbeno.smartcloud.commons.mediator.MallMediator;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.AppointmentOrderDetailActivity;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamOrderList;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.IOSDialogUtils;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import de.greenrobot.event.EventBus;

import java.util.Date;

/**
 * 我的订单: the user's orders of one kind (ParamOrderList T_*, "" = every kind), by status tab
 * (全部 / 待付款 / 待发货 / 待收货 / 已完成). A row opens its detail (appointments their own); the
 * row buttons delete, pay (in the detail) and evaluate. Reloads on RefreshOrderEvent and PayOkEvent.
 */
public class OrderActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener,
        OrderAdapter.OnItemDelClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    public static final String KEY_ORDER_TYPE = "order_type";
    private static final String PAGE_SIZE = "10";

    private PullRefreshListView listView;
    private OrderAdapter adapter;
    private RelativeLayout nodataView;
    private RelativeLayout reloadView;
    private MallMediator mallMediator;
    private String orderType;
    /**
     * "" requests every status. onCheckedChanged sets it from the selected tab.
     */
    private String status = "";
    /**
     * The page of the request in flight. It is incremented before a load-more request and
     * decremented when that request fails.
     */
    private int pageNo = 1;

    public static Intent newIntent(Activity context) {
        // With no kind given, "" lists orders of every kind.
        return newIntent(context, "");
    }

    /**
     * @param orderType ParamOrderList.T_NORMAL, T_GROUP_BUY or T_APPOINTMENT
     */
    public static Intent newIntent(Activity context, String orderType) {
        Intent intent = new Intent(context, OrderActivity.class);
        intent.putExtra(KEY_ORDER_TYPE, orderType);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.my_order);
        orderType = getIntent().getStringExtra(KEY_ORDER_TYPE);
        // Starting without the extra gives null, which is normalized to "" so that every kind is
        // requested.
        if (orderType == null) {
            orderType = "";
        }
        nodataView = (RelativeLayout) findViewById(R.id.view_no_data);
        reloadView = (RelativeLayout) findViewById(R.id.view_reload);
        ((TextView) findViewById(R.id.tv_reload)).setOnClickListener(this);
        findViewById(R.id.btn_order_no_data).setOnClickListener(this);
        ((RadioGroup) findViewById(R.id.rg_order_status)).setOnCheckedChangeListener(this);
        listView = (PullRefreshListView) findViewById(R.id.list_order);
        listView.setPullRefreshListener(this);
        listView.setOnItemClickListener(this);
        listView.setCanRefresh(true);
        listView.setCanLoadMore(false);
        adapter = new OrderAdapter(this);
        adapter.setListener(this);
        listView.setAdapter(adapter);
        mallMediator = new MallMediator(this, mUIHandler);
        // Paired with unregistEventBus in onDestroy, so RefreshOrderEvent and PayOkEvent reload
        // the list for as long as the activity exists.
        registEventBus();
        getData();
    }

    @Override
    protected void onDestroy() {
        unregistEventBus();
        super.onDestroy();
    }

    private void getData() {
        if (NetSetting.isConn(this)) {
            // The reload view is hidden whenever a request is actually sent.
            reloadView.setVisibility(View.GONE);
            showLoadingView();
            mallMediator.getOrderList(manager.getUserId(), orderType, status, String.valueOf(pageNo), PAGE_SIZE);
        } else {
            reloadView.setVisibility(View.VISIBLE);
            // An offline load more undoes the increment, so the next attempt asks for the same
            // page, while an offline page 1 only ends the refresh indicator.
            if (pageNo > 1) {
                pageNo--;
                listView.onLoadMoreComplete();
            } else {
                listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            }
        }
    }

    private void reload() {
        pageNo = 1;
        getData();
    }

    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        if (msg.what == MallMediator.MSG_ORDER_LIST) {
            // A non-RespOrderList object under the success code is treated as a message and
            // toasted, and the rows stay unchanged.
            if (!(msg.obj instanceof RespOrderList)) {
                showToast(String.valueOf(msg.obj));
                return;
            }
            RespOrderList resp = (RespOrderList) msg.obj;
            // arg1 is compared with pageNo as a page count. For example, with arg1 3, page 1 keeps
            // load more on and page 3 turns it off.
            listView.setCanLoadMore(msg.arg1 > pageNo);
            if (pageNo == 1) {
                adapter.clearData();
                adapter.addAllDataAndNorify(resp.data);
                listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                // The empty view is decided only on page 1, and later pages never change it.
                nodataView.setVisibility(ListUtil.isEmpty(resp.data) ? View.VISIBLE : View.GONE);
            } else {
                adapter.addAllDataAndNorify(resp.data);
                listView.onLoadMoreComplete();
            }
        } else if (msg.what == MallMediator.MSG_ORDER_DEL) {
            showToast("删除成功");
            // After a deletion the list restarts from page 1, because the remaining rows shift
            // across page boundaries.
            reload();
        } else if (msg.what == MallMediator.MSG_ORDER_LIST_E) {
            showToast(msg.obj.toString());
            // A failure on page 1 clears the rows and shows the empty view. A failure on a later
            // page undoes the increment and keeps the rows already loaded.
            if (pageNo == 1) {
                listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                adapter.clearData();
                adapter.notifyDataSetChanged();
                nodataView.setVisibility(View.VISIBLE);
            } else {
                pageNo--;
                listView.onLoadMoreComplete();
            }
        } else if (msg.what == MallMediator.MSG_ORDER_DEL_E) {
            showToast(msg.obj.toString());
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Each tab maps to a ParamOrderList status constant. Any other id, including the all tab,
        // gives "".
        if (checkedId == R.id.rb_order_wait_pay) {
            status = ParamOrderList.S_WAIT_PAY;
        } else if (checkedId == R.id.rb_order_wait_send) {
            status = ParamOrderList.S_WAIT_SEND;
        } else if (checkedId == R.id.rb_order_wait_receive) {
            status = ParamOrderList.S_WAIT_RECEIIVE;
        } else if (checkedId == R.id.rb_order_over) {
            status = ParamOrderList.S_ORER;
        } else {
            status = "";
        }
        reload();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            reload();
        } else if (v.getId() == R.id.btn_order_no_data) {
            // The no-orders button posts NoOrderEvent(true) for other subscribers and closes this
            // screen.
            EventBus.getDefault().post(new NoOrderEvent(true));
            finish();
        }
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onLoadMore() {
        // The increment happens before the request, and the offline and error paths step it back.
        pageNo++;
        getData();
    }

    private void openDetail(Order order) {
        // Appointment orders open their own detail screen, and every other kind opens the general
        // order detail.
        if (ParamOrderList.T_APPOINTMENT.equals(order.orderType)) {
            startActivity(AppointmentOrderDetailActivity.getIntent(this, order));
        } else {
            startActivity(OrderDetailActivity.newIntent(this, order));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // the list has one header row
        int index = position - 1;
        // Rejects the header (index -1) and any position past the last order, such as a footer
        // row.
        if (index >= 0 && index < adapter.getCount()) {
            openDetail(adapter.getItem(index));
        }
    }

    @Override
    public void onItemDelClick(View v, int position) {
        // The position from the adapter callback is used directly as a data index, with no header
        // offset, and the order is captured for the dialog callback.
        final Order order = adapter.getItem(position);
        IOSDialogUtils.showIOSDialog(this, new IOSDialogUtils.OnClickIOSDialog() {
            @Override
            public void whatTodoWhenClick() {
                showLoadingView();
                // The request is sent only after confirmation, and its result comes back as
                // MSG_ORDER_DEL or MSG_ORDER_DEL_E.
                mallMediator.delOrder(order.orderId);
            }
        }, "确定删除该订单?");
    }

    @Override
    public void onItemBtnClick(View v, int position) {
        // 付款: the detail screen offers the payment ways
        openDetail(adapter.getItem(position));
    }

    @Override
    public void onItemBtnEvaluateClick(View v, int position) {
        startActivity(EvaluateActivity.newIntent(this, adapter.getItem(position)));
    }

    /**
     * Both events restart the list from page 1, which picks up changed statuses on the current
     * filter.
     */
    public void onEvent(RefreshOrderEvent event) {
        reload();
    }

    public void onEvent(PayOkEvent event) {
        reload();
    }
}
