/*
 * Shows the news for manager's comid as a pull-to-refresh list, optionally filtered by a search
 * text taken from the fragment arguments. getData sends a page request through NewsMediator, and
 * the reply arrives in handleMessage: page 1 replaces the list and later pages append to it.
 * onLoadMore moves mPage forward, and it is moved back when a request cannot be sent or fails, so
 * the next load-more asks for the same page again. mListData mirrors the adapter's rows, and
 * onItemClick indexes it to open the detail screen.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.RecommendAdapter;
import cn.com.dalbeno.smartcloud.commons.dailynews.entity.RespDailyNewsList;
import cn.com.dalbeno.smartcloud.commons.dailynews.mediator.NewsMediator;
import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.Date;

/**
 * 每日新闻"推荐"页：本小区的新闻列表（参数 SEARCH_TXT 为搜索词），每页10条，点击进入新闻详情
 */
public class RecommendFragment extends BaseFragment implements PullRefreshListView.PullRefreshListener,
        AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String PAGE_SIZE = "10";
    /**
     * Holds the same items in the same order as the adapter; onItemClick reads it, so every add or
     * clear here must be matched on the adapter.
     */
    private final ArrayList<RecommendNewsItem> mListData = new ArrayList<RecommendNewsItem>();
    private RecommendAdapter mAdapter;
    private PullRefreshListView mListView;
    private RelativeLayout nodataView, reloadView;
    private NewsMediator mNewsMediator;
    /**
     * Stays empty unless the arguments carry a search text; the value goes both to the adapter and
     * to every request.
     */
    private String mSearchTxt = "";
    /**
     * The 1-based page of the last request. For example, after pages 1 and 2 have loaded,
     * onLoadMore makes it 3, and a failure puts it back to 2.
     */
    private int mPage = 1;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().getString(DailyNewsSearchActivity.EXTRA_KEY_SEARCH) != null) {
            mSearchTxt = getArguments().getString(DailyNewsSearchActivity.EXTRA_KEY_SEARCH);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = super.onCreateView(inflater, container, savedInstanceState);
        nodataView = (RelativeLayout) root.findViewById(R.id.view_no_data);
        reloadView = (RelativeLayout) root.findViewById(R.id.view_reload);
        root.findViewById(R.id.tv_reload).setOnClickListener(this);
        mListView = (PullRefreshListView) root.findViewById(R.id.list_recommend);
        mListView.setPullRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(true);
        mAdapter = new RecommendAdapter(getActivity(), mSearchTxt);
        mListView.setAdapter(mAdapter);
        mNewsMediator = new NewsMediator(getActivity(), mUIHandler);
        // Reset here because the view can be rebuilt while the fragment instance, and its old page
        // number, survives.
        mPage = 1;
        getData();
        return root;
    }

    private void getData() {
        if (NetSetting.isConn(context)) {
            reloadView.setVisibility(View.GONE);
            showActivityLoadingView();
            mNewsMediator.getDailyNews(getString(R.string.app_id), manager.getComid(), manager.getUserId(), mSearchTxt,
                    String.valueOf(mPage), PAGE_SIZE);
        } else {
            showToast(R.string.check_net_setting);
            reloadView.setVisibility(View.VISIBLE);
            // Offline: undo the step onLoadMore made, and stop both the refresh and load-more
            // indicators, because no reply will come.
            if (mPage > 1) {
                mPage--;
            }
            mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            mListView.onLoadMoreComplete();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        hideActivityLoadingView();
        if (msg.what == NewsMediator.MSG_GET_DATA_SUCCESS && msg.obj instanceof RespDailyNewsList) {
            RespDailyNewsList result = (RespDailyNewsList) msg.obj;
            // arg1 is compared with the current page: with arg1 = 3, page 2 still allows load-more
            // and page 3 turns it off.
            mListView.setCanLoadMore(mPage < msg.arg1);
            // Page 1 comes from a refresh or a reload, so the old rows are dropped only now that
            // new data has arrived.
            if (mPage == 1) {
                mListData.clear();
                mAdapter.clearData();
                mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            } else {
                mListView.onLoadMoreComplete();
            }
            mListData.addAll(result.data);
            mAdapter.addAllDataAndNorify(result.data);
            nodataView.setVisibility(ListUtil.isEmpty(mListData) ? View.VISIBLE : View.GONE);
        } else if (msg.what == NewsMediator.MSG_GET_DATA_SUCCESS || msg.what == NewsMediator.MSG_GET_DATA_E) {
            if (mPage > 1) {
                mPage--;
            }
            mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            mListView.onLoadMoreComplete();
            nodataView.setVisibility(ListUtil.isEmpty(mListData) ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表有一个头部，第 position 行对应 mListData[position - 1]
        startActivity(NewsDetailActivity.newIntent(context, mListData.get(position - 1).id, "0"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            // The reload link starts over from page 1, which clears the list when the reply
            // arrives.
            mPage = 1;
            getData();
        }
    }

    @Override
    public void onRefresh() {
        mPage = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        mPage++;
        getData();
    }
}
