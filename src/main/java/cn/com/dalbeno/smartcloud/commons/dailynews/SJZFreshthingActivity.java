/*
 * Shows the news list for getComid() with an empty search text, as a pull-to-refresh list paged 10
 * at a time. loadData sends the request for mPage through NewsMediator, and handleMessage applies
 * the reply: page 1 replaces mData and the adapter, and later pages append to both. onLoadMore
 * advances mPage first, and the failure paths step it back so a failed page is asked for again.
 * onItemClick opens the detail screen of the tapped mData entry.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.NewThingAdapter;
import cn.com.dalbeno.smartcloud.commons.dailynews.entity.RespDailyNewsList;
import cn.com.dalbeno.smartcloud.commons.dailynews.mediator.NewsMediator;
import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 新鲜事：本小区资讯的完整列表（分页），点一条进入资讯详情
 */
public class SJZFreshthingActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener,
        AdapterView.OnItemClickListener {

    private static final String PAGE_SIZE = "10";
    private PullRefreshListView mListView;
    private View mNoDataView;
    private NewThingAdapter mAdapter;
    private NewsMediator mNewsMediator;
    /**
     * Kept in the adapter's order; onItemClick indexes it, so it must change together with the
     * adapter.
     */
    private final List<RecommendNewsItem> mData = new ArrayList<>();
    private int mPage = 1;

    /**
     * Builds the intent that opens this screen; it carries no extras.
     */
    public static Intent newIntent(Activity activity) {
        return new Intent(activity, SJZFreshthingActivity.class);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_sjz_freshthing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.fresh_things_title);
        mListView = (PullRefreshListView) findViewById(R.id.list_fresh_things);
        mNoDataView = findViewById(R.id.view_no_data);
        mAdapter = new NewThingAdapter(this);
        mListView.setAdapter(mAdapter);
        mListView.setPullRefreshListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(true);
        mNewsMediator = new NewsMediator(this, mUIHandler);
        loadData();
    }

    private void loadData() {
        if (NetSetting.isConn(this)) {
            showLoadingView();
            mNewsMediator.getDailyNews(getString(R.string.app_id), getComid(), manager.getUserId(), "",
                    String.valueOf(mPage), PAGE_SIZE);
        } else {
            showToast(R.string.check_net_setting);
            // Offline during load-more: step the page back and end the load-more indicator. On
            // page 1 only the toast is shown.
            if (mPage > 1) {
                mPage--;
                mListView.onLoadMoreComplete();
            }
        }
    }

    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        if (msg.what == NewsMediator.MSG_GET_DATA_SUCCESS && msg.obj instanceof RespDailyNewsList) {
            RespDailyNewsList result = (RespDailyNewsList) msg.obj;
            // Load-more stays on while mPage is below arg1. For example, arg1 = 2 allows one more
            // page after page 1.
            mListView.setCanLoadMore(mPage < msg.arg1);
            if (mPage == 1) {
                mData.clear();
                mAdapter.clearData();
                mData.addAll(result.data);
                mAdapter.addAllDataAndNorify(mData);
                mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            } else {
                mData.addAll(result.data);
                mAdapter.addAllDataAndNorify(result.data);
                mListView.onLoadMoreComplete();
            }
            mNoDataView.setVisibility(ListUtil.isEmpty(mData) ? View.VISIBLE : View.GONE);
        } else if (msg.what == NewsMediator.MSG_GET_DATA_E) {
            showToast(String.valueOf(msg.obj));
            if (mPage == 1) {
                mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            } else {
                mPage--;
                mListView.onLoadMoreComplete();
            }
        }
    }

    @Override
    public void onRefresh() {
        // Returns to page 1; the old rows stay until the reply replaces them.
        mPage = 1;
        loadData();
    }

    @Override
    public void onLoadMore() {
        mPage++;
        loadData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecommendNewsItem item = mData.get(position - 1); // 列表有头部
        startActivity(NewsDetailActivity.newIntent(this, item.id, "0"));
    }
}
