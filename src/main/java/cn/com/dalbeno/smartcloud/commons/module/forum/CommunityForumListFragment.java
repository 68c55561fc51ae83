/*
 * Shows a paged, pull-to-refresh list of forum posts for the newest tab, the hot tab, section
 * lists and search results; onCreate tells these apart by the arguments it reads. Every request
 * goes through loadData, which calls ForumMediator.getBBSPost with the current page and PAGE_SIZE.
 * The reply arrives in handleMessage, which replaces the list on page 1 and appends to it
 * otherwise. reloadData resets to page 1 and is the common entry for the first load, pull to
 * refresh, filter changes and the event-bus events. mPage, mTotal and mListData are shared state
 * across these paths.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.ChangeHouseEvent;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityForumEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ForumListRefreshEvent;
import cn.com.dalbeno.smartcloud.commons.entity.LogoutEvent;
import cn.com.dalbeno.smartcloud.commons.entity.RespCommunityForumList;
import cn.com.dalbeno.smartcloud.commons.mediator.ForumMediator;
import cn.com.dalbeno.smartcloud.commons.module.forum.adapter.CommunityForumAdapter;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 论坛：社区论坛 --- 最新 或 分版块 或 搜索结果的列表
 */

public class CommunityForumListFragment extends BaseFragment implements PullRefreshListView.PullRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Argument keys read in onCreate; callers fill them with putString.
     */
    public static final String KEY_TYPE = "type_key";
    public static final String KEY_SEARCH_TXT = "search_key";
    public static final String KEY_FLAG = "flag_key";
    public static final String KEY_TIMEINTERVAL = "timeinterval_key";
    public static final String KEY_BBSTYPEID = "bbstypeid_key";
    public static final String TYPE_DISPLAY = "type_display"; // 最新 or 分版块 调本fragment
    public static final String TYPE_SEARCH = "type_search"; // 搜索 调本fragment
    public static final String TYPE_SECTION = "type_section";
    /**
     * Sent as a string with every request, alongside the page number.
     */
    private static final String PAGE_SIZE = "10";

    private PullRefreshListView mListView;
    private CommunityForumAdapter mAdapter;
    private View contentView;
    private RelativeLayout reloadView; // include_reload_layout.xml
    private TextView reloadText;
    private LinearLayout mLayoutToSearch; // 点击转到搜索栏
    /**
     * Counts from 1: reloadData and the reload button set it back to 1, and onLoadMore raises it
     * by one.
     */
    private int mPage = 1; // 需要传给后台的参数，当前加载第几页
    /**
     * Taken from arg1 of each reply and compared against mPage to decide whether another page may
     * load.
     */
    private int mTotal = 0;
    public String mType = TYPE_DISPLAY; // 标记列表的显示方式，最新、搜索等  有三种： 最新page， 搜索表头， 分区表头（最热从页面开始就没有此表头）
    public String mFlag; // 最新，最热
    public String mTimeinterval; // 最热中的条件筛选，1日，3日，7日，30日
    public String mBBStypeid; // 分区id
    private String mSearchTxt = ""; // 若是最新中列表，此search为空；若是搜索的结果，search为搜索内容
    private RelativeLayout nodataView; // 暂无数据的view
    private List<CommunityForumEntity> mListData = new ArrayList<>(); // 论坛列表数据
    private ForumMediator mForumMediator;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_community_forum_list;
    }

    @Override
    public void handleMessage(Message msg) {
        hideActivityLoadingView();
        switch (msg.what) {
            // MSG_GET_FORUM_DATA carries the list in obj and the total in arg1. Any other message, or an obj
            // of another type, changes nothing.
            case ForumMediator.MSG_GET_FORUM_DATA: // arg1=total
                if (msg.obj instanceof RespCommunityForumList) {
                    mTotal = msg.arg1;
                    RespCommunityForumList result = (RespCommunityForumList) msg.obj;
                    // Loading more is allowed only while mPage is below mTotal. With mTotal 3,
                    // pages 1 and 2 keep it on and page 3 turns it off; a total of 0 turns it off
                    // already on page 1.
                    if (mPage >= mTotal)
                        mListView.setCanLoadMore(false);
                    else
                        mListView.setCanLoadMore(true);
                    // Page 1 empties both the local list and the adapter before filling them, and
                    // shows the no-data view if nothing came back. Later pages only append the new
                    // rows.
                    if (this.mPage == 1) {
                        mListData.clear();
                        mAdapter.clearData();
                        mListData.addAll(result.data);
                        mAdapter.addAllDataAndNorify(mListData);
                        nodataView.setVisibility(ListUtil.isEmpty(mListData) ? View.VISIBLE : View.GONE);
                        // The refresh time is stamped whenever page 1 returns.
                        mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                    } else {
                        mListData.addAll(result.data);
                        mAdapter.addAllDataAndNorify(result.data);
                        mListView.onLoadMoreComplete();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the defaults stay in place: TYPE_DISPLAY and empty search text. With
        // arguments, any missing key reads as null. Callers that pass arguments must therefore set
        // KEY_TYPE, because init calls mType.equals.
        Bundle b = getArguments();
        if (b != null) {
            mSearchTxt = b.getString(KEY_SEARCH_TXT);
            mType = b.getString(KEY_TYPE);
            mFlag = b.getString(KEY_FLAG); // 最新，最热
            mTimeinterval = b.getString(KEY_TIMEINTERVAL);
            mBBStypeid = b.getString(KEY_BBSTYPEID);
            Log.i("Forum", "onCreate:" + mSearchTxt + "," + mType + "," + mFlag + "," + mTimeinterval + "," +
                    mBBStypeid);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated once and reused; init reruns, creating a new mediator and adapter and loading
        // the first page again.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        init();
        return contentView;
    }

    private void init() {
        registEventBus();
        mForumMediator = new ForumMediator(getActivity(), mUIHandler);
        mLayoutToSearch = (LinearLayout) contentView.findViewById(R.id.layout_to_search);
        Log.i("Forum", "type:" + mType);
        // The search bar is hidden for any non-display type and again for flag "hot", so among
        // display lists it stays only where the flag is not "hot".
        mLayoutToSearch.setVisibility(!mType.equals(TYPE_DISPLAY) ? View.GONE : View.VISIBLE); // 只有 “最新” 中才显示搜索条
        if ("hot".equals(mFlag))
            mLayoutToSearch.setVisibility(View.GONE); // 最热 没有 搜索条
        mLayoutToSearch.setOnClickListener(this);
        nodataView = (RelativeLayout) contentView.findViewById(R.id.view_no_data);
        reloadView = (RelativeLayout) contentView.findViewById(R.id.view_reload);
        reloadText = (TextView) contentView.findViewById(R.id.tv_reload);
        reloadText.setOnClickListener(this);
        mListView = (PullRefreshListView) contentView.findViewById(R.id.list_forum);
        mListView.setPullRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(true);
        mAdapter = new CommunityForumAdapter(getActivity(), mSearchTxt);
        Log.i("Forum", "mSearchTxt:" + mSearchTxt);
        mListView.setAdapter(mAdapter);
        reloadData();
    }

    /* 获取网络数据 */
    private void loadData() {
        // When offline, no request is made: a toast and the reload view appear, and tapping
        // tv_reload retries from page 1.
        if (NetSetting.isConn(context)) { // 判断是否连接网络
            reloadView.setVisibility(View.GONE); // include_reload_layout.xml
            showActivityLoadingView();
            Log.i("ListFrag", "getBBSPost_userid:" + manager.getUserId() + ",typeid:" + mBBStypeid + ",searchword:" +
                    mSearchTxt + ",flag:" + mFlag + ",timeinterval:" + mTimeinterval + ",");
            mForumMediator.getBBSPost(manager.getUserId(), mBBStypeid, mSearchTxt, mFlag, mTimeinterval,
                    manager.getComid(), String.valueOf(mPage), PAGE_SIZE);
        } else {
            showToast(R.string.check_net_setting);
            reloadView.setVisibility(View.VISIBLE); // include_reload_layout.xml
        }
    }

    /* 最热中的条件筛选项改变了 */
    public void changeTimeinterval(String timeinterval) {
        Log.i("ListFrag", "changeTimeinterval...reload.........................data:" + timeinterval);
        this.mTimeinterval = timeinterval;
        reloadData();
    }

    /* 改变flag，重新加载 */
    public void changeFlag(String flag) {
        this.mFlag = flag;
        reloadData();
    }

    /* 本页重新加载数据 */
    public void reloadData() {
        mPage = 1;
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_reload) { // include_reload_layout.xml
            mPage = 1;
            loadData();
        } else if (id == mLayoutToSearch.getId()) { // 列表上方进入搜索条的按钮
            startActivity(new Intent(getActivity(), CommunityForumSearchActivity.class));
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has a header row, so positions are shifted by one: tapping position 1 opens
        // mListData.get(0).
        CommunityForumEntity entity = mListData.get(position - 1); // 减一是因为有了头布局
        startActivity(ForumDetailActivity.newIntent(getActivity(), entity.id));
    }

    @Override
    public void onRefresh() {
        reloadData();
    }

    @Override
    public void onLoadMore() {
        mPage++;
        // When offline, the page number is put back and the load-more state is closed. loadData
        // then still runs, shows the offline toast and reload view, and sends no request.
        if (!NetSetting.isConn(context)) {
            mPage--;
            mListView.onLoadMoreComplete();
        }
        loadData();
    }

    /* 切换房子，重新加载 */
    public void onEvent(ChangeHouseEvent event) {
        // Each event-bus handler restarts from page 1, keeping the current flag, interval, section
        // and search text.
        reloadData();
    }

    /* 登出事件 */
    public void onEvent(LogoutEvent event) {
        reloadData();
    }

    /* eventbus 刷新列表 */
    public void onEvent(ForumListRefreshEvent event) {
        reloadData();
    }
}
