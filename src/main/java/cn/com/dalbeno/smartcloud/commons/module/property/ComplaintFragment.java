/*
 * Shows a paged list of work orders in either complaint mode or repair mode, chosen from the host
 * intent's flags. Pull-to-refresh, load-more, tab switches, reload taps and refresh events each
 * set page and call getData. getData checks the network and asks WorkMediator for that page. The
 * reply comes back through handleMessage, and onDataLoaded replaces the list on page 1 or appends
 * to it on later pages. onLoadMore raises page before the request, and the failure paths on later
 * pages lower it again, so the failed page is asked for again next time.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.RefreshWorkEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespWorkList;
import cn.com.dalbeno.smartcloud.commons.entity.WorkOrderEntity;
import cn.com.dalbeno.smartcloud.commons.mediator.WorkMediator;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 投诉列表界面
 */
public class ComplaintFragment extends BaseFragment implements PullRefreshListView.PullRefreshListener,
        CompoundButton.OnCheckedChangeListener, View.OnClickListener, AdapterView.OnItemClickListener {

    PullRefreshListView listview;

    Button complaintBtn;

    RelativeLayout reloadView;

    RelativeLayout nodataView;

    TextView reloadText;

    ImageView nodataImg;

    TextView nodataText;

    Button nodataBtn;

    private RespWorkList response; // 在线工单列表

    private List<WorkOrderEntity> dataList; // 在线工单缓存列表

    private List<WorkOrderEntity> showList = new ArrayList<WorkOrderEntity>(); // 实际显示的工单列表

    private ComplaintAdapter adapter;

    private String userid = ""; // 用户ID

    private String type = ""; // 工单种类

    private String comid = "";

    private String ismessage = "";

    private int page = 1; // 当前页码

    private int total; // 总页数

    /**
     * Intent flags of the host activity. They decide complaint or repair mode through
     * ComplaintActivity.isComplaint and are passed on to the adapter and to the activities started
     * from here.
     */
    private int pageFlag; // 页面标识

    private WorkMediator workMediator;

    @Override
    public void handleMessage(Message msg) {
        // Hidden before dispatch because every request that getData sends shows the loading view
        // first.
        hideActivityLoadingView();
        switch (msg.what) {
            case WorkMediator.MSG_WORK_LIST: // 工单列表获取成功
                onDataLoaded(msg);
                break;
            case WorkMediator.MSG_WORK_LIST_E: // 工单列表获取失败
                showToast(msg.obj.toString());
                // A failure on page 1 leaves nothing to keep, so the empty view is shown. On later
                // pages page is stepped back, so a failed fetch of page 3 leaves page at 2 and the
                // next load-more asks for page 3 again.
                if (page == 1) {
                    nodataViewShow();
                } else {
                    page--;
                    listview.onLoadMoreComplete();
                }
                break;
        }
    }

    private void onDataLoaded(Message msg) {
        if (msg.obj instanceof RespWorkList) { // 获取成功
            // arg1 is taken as the total page count. With total 3, load-more stays on after page 2
            // arrives and is turned off after page 3.
            total = msg.arg1;
            if (page >= total) {
                listview.setCanLoadMore(false); // 已到最后一页，禁用加载更多
            } else {
                listview.setCanLoadMore(true); // 启用加载更多
            }
            response = (RespWorkList) msg.obj;
            // Page 1 replaces the cached and shown data, while later pages append to it.
            if (page == 1) {
                dataList = response.data;
                if (ListUtil.isEmpty(dataList)) { // 为空，显示提示信息
                    // The adapter is cleared and reattached even for an empty result, so rows left
                    // from the previous type or refresh disappear.
                    adapter.clearData();
                    showList = new ArrayList<WorkOrderEntity>();
                    listview.setAdapter(adapter);
                    listview.onRefreshComplete(new java.util.Date(DateUtil.getSystemTime()));
                    nodataViewShow();
                } else { // 不为空，设置适配器
                    nodataView.setVisibility(View.GONE);
                    adapter.clearData();
                    setAdapter(response.data);
                    listview.onRefreshComplete(new java.util.Date(DateUtil.getSystemTime()));
                }
            } else { // 加载更多
                // On page 1 dataList and showList are both set to the same response.data list, so
                // appending here also grows showList, which onItemClick indexes.
                dataList.addAll(response.data);
                adapter.addAllDataAndNorify(response.data);
                listview.onLoadMoreComplete();
            }
        } else { // 网络问题
            // Any payload that is not a RespWorkList is handled like MSG_WORK_LIST_E.
            showToast(msg.obj.toString());
            if (page == 1) {
                nodataViewShow();
            } else {
                page--;
                listview.onLoadMoreComplete();
            }
        }
    }

    private void nodataViewShow() {
        nodataView.setVisibility(View.VISIBLE);
        // Complaint mode sets type to "03" and gets the complaint image and text; the repair types
        // get the repair ones.
        if (type == "03") {
            nodataImg.setImageResource(R.drawable.no_complain);
            nodataText.setText(getString(R.string.no_complaint_tip));
        } else {
            nodataImg.setImageResource(R.drawable.no_repair);
            nodataText.setText(getString(R.string.no_repair_tip));
        }
    }

    private void setAdapter(List<WorkOrderEntity> list) {
        // showList keeps the list reference itself, and the adapter is attached only when the list
        // has items.
        showList = list;
        if (!ListUtil.isEmpty(list)) {
            adapter.addAllData(list);
            listview.setAdapter(adapter);
        }
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_complaint;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // init must run before initView, because initView reads pageFlag and ismessage, and its
        // getData call needs workMediator, comid and userid.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        registEventBus();
        init();
        initView(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with registEventBus in onCreateView, so onEvent stops arriving once the view is
        // gone.
        unregistEventBus();
    }

    private void init() {
        // The host activity's intent gives the mode flags and the "message" extra, which
        // preselects the public repair tab.
        Intent intent = context.getIntent();
        pageFlag = intent.getFlags();
        workMediator = new WorkMediator(context, mUIHandler);
        userid = manager.getUserId();
        comid = manager.getComid();
        ismessage = intent.getStringExtra("message");
    }

    private void initView(View v) {
        rb_person.setOnCheckedChangeListener(this);
        rb_piblic.setOnCheckedChangeListener(this);
        listview = (PullRefreshListView) v.findViewById(R.id.list_complaint);
        listview.setPullRefreshListener(this);
        listview.setOnItemClickListener(this);
        listview.setCanRefresh(true);
        listview.setCanLoadMore(true);
        complaintBtn = (Button) v.findViewById(R.id.btn_repair);
        complaintBtn.setOnClickListener(this);
        reloadView = (RelativeLayout) v.findViewById(R.id.view_reload);
        reloadText = (TextView) v.findViewById(R.id.tv_reload);
        reloadText.setOnClickListener(this);
        nodataView = (RelativeLayout) v.findViewById(R.id.layout_nodata);
        nodataImg = (ImageView) v.findViewById(R.id.image_nodata);
        nodataText = (TextView) v.findViewById(R.id.txt_nodata);
        nodataBtn = (Button) v.findViewById(R.id.btn_nodata);
        nodataBtn.setVisibility(View.GONE);
        // Complaint mode shows a plain back title and uses type "03". Repair mode shows two tabs:
        // public ("02") when the message extra is set, personal ("01") otherwise.
        if (ComplaintActivity.isComplaint(pageFlag)) {
            initNavigationBack(R.string.complaint_record);
            type = "03";
            complaintBtn.setText(getString(R.string.to_complaint));
        } else {
            initNavRadioBTn(R.string.person_repair, R.string.public_repair);
            if (!TextUtils.isEmpty(ismessage)) {
                // The checked-change listeners are already attached, so checking the public button
                // here also runs onCheckedChanged, which uses listview, already assigned above.
                rb_person.setChecked(false);
                rb_piblic.setChecked(true);
                type = "02";
            } else {
                type = "01";
            }
            complaintBtn.setText(getString(R.string.to_repair));
        }
        // Built only after pageFlag is known, because the adapter takes the mode flags.
        adapter = new ComplaintAdapter(context, pageFlag);
        getData();
    }

    private void getData() {
        if (NetSetting.isConn(context)) {
            reloadView.setVisibility(View.GONE);
            showActivityLoadingView();
            // The page number is sent as a string.
            workMediator.getWorkList(comid, userid, type, page + "", "");
        } else {
            showToast(R.string.check_net_setting);
            reloadView.setVisibility(View.VISIBLE);
            // When offline, a load-more of a later page is undone and its footer is stopped. On
            // page 1 only the reload view appears.
            if (page > 1) {
                page--;
                listview.onLoadMoreComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the button that became checked reacts; the one being unchecked also fires but is
        // ignored.
        if (isChecked) {
            int id = buttonView.getId();
            if (id == R.id.rb_person) {
                type = "01";
            } else if (id == R.id.rb_public) {
                type = "02";
            }
            // A new type starts again at page 1, so load-more is re-enabled until the reply says
            // otherwise.
            listview.setCanLoadMore(true);
            page = 1;
            getData();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reload) {
            page = 1;
            getData();
        } else if (id == R.id.btn_repair) {
            // Passes the current type so the new order matches the selected tab.
            startActivity(QuickComplaintActivity.newIntent(context, pageFlag, type));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String typeStr = "";
        // typeStr stays empty in complaint mode ("03").
        if (type.equals("02")) {
            typeStr = getString(R.string.public_repair);
        } else if (type.equals("01")) {
            typeStr = getString(R.string.person_repair);
        }
        // Position is mapped to showList with an offset of one, so position 1 opens showList index
        // 0.
        startActivity(ComplaintDetailActivity.newIntent(context, pageFlag, showList.get(position - 1), typeStr));
    }

    public void onEvent(RefreshWorkEvent event) {
        // Only events with isRefresh set reload, and always from page 1.
        if (event != null && event.isRefresh) {
            page = 1;
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name depends on the mode and must match the one ended in onPause.
        if (ComplaintActivity.isComplaint(pageFlag)) {
            MobclickAgent.onPageStart(getString(R.string.complaint_record));
        } else {
            MobclickAgent.onPageStart("投诉");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (ComplaintActivity.isComplaint(pageFlag)) {
            MobclickAgent.onPageEnd(getString(R.string.complaint_record));
        } else {
            MobclickAgent.onPageEnd("投诉");
        }
    }
}
