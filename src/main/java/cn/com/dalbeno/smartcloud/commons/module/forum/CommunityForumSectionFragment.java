/*
 * Lists forum sections page by page in a pull-to-refresh list. init runs on every onCreateView: it
 * builds a ForumMediator bound to mUIHandler, wires the list and reload views, and requests page
 * 1. loadData sends getBBSType for mPage, and the result arrives later in handleMessage. On page 1
 * that result replaces the list; on later pages it is appended, and load-more is enabled or
 * disabled accordingly. mPage is the shared state: refresh and reload reset it to 1, load-more
 * increments it, and handleMessage reads it. Tapping a section opens CommunityForumSectionActivity
 * with that section's name and id.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.entity.CommunityForumSectionItem;
import cn.com.dalbeno.smartcloud.commons.entity.RespCommunityForumTypeList;
import cn.com.dalbeno.smartcloud.commons.mediator.ForumMediator;
import cn.com.dalbeno.smartcloud.commons.module.forum.adapter.CommunityForumSectionAdapter;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CommunityForumSectionFragment extends BaseFragment implements AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener, View.OnClickListener {
    /**
     * Sent as a string to getBBSType, alongside the page number, which is also converted to a
     * string.
     */
    private static final String PAGE_SIZE = "10";
    private View contentView;
    private PullRefreshListView mListView;
    private CommunityForumSectionAdapter mTypeAdapter;
    /**
     * Kept in step with the adapter, replaced on page 1 and extended afterwards; onItemClick reads
     * the tapped section from it.
     */
    private List<CommunityForumSectionItem> mTypeList = new ArrayList<>();
    /**
     * 1-based page of the latest request; handleMessage reads it when the response arrives to
     * choose between replacing and appending.
     */
    private int mPage = 1;
    /**
     * Last msg.arg1 from a type-list result; load-more is turned off once mPage reaches it.
     */
    private int mTotal = 0;
    private ForumMediator mForumMediator;
    private RelativeLayout nodataView;
    private RelativeLayout reloadView;
    private TextView reloadText;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_community_forum_section;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept and reused. init() still runs on every call, so the mediator
        // and adapter are rebuilt and the first page is requested again.
        if (contentView == null) {
            contentView = super.onCreateView(inflater, container, savedInstanceState);
        }
        init();
        return contentView;
    }

    private void init() {
        mForumMediator = new ForumMediator(getActivity(), mUIHandler);

        mListView = (PullRefreshListView) contentView.findViewById(R.id.forum_section_list);
        mListView.setPullRefreshListener(this);
        mListView.setCanRefresh(true);
        mListView.setCanLoadMore(true);

        nodataView = (RelativeLayout) contentView.findViewById(R.id.view_no_data);
        reloadView = (RelativeLayout) contentView.findViewById(R.id.view_reload);
        reloadText = (TextView) contentView.findViewById(R.id.tv_reload);
        reloadText.setOnClickListener(this);

        mTypeAdapter = new CommunityForumSectionAdapter(getActivity());
        mListView.setAdapter(mTypeAdapter);
        mListView.setOnItemClickListener(this);

        reloadData();
    }

    private void loadData() {
        // With no connection, no request is sent and the reload view appears; tapping its text
        // restarts from page 1.
        if (NetSetting.isConn(context)) {
            reloadView.setVisibility(View.GONE);
            showActivityLoadingView();
            mForumMediator.getBBSType(manager.getComid(), String.valueOf(mPage), PAGE_SIZE);
        } else {
            showToast(R.string.check_net_setting);
            reloadView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Runs for every message, including ones the switch ignores, so the loading view never
        // stays up.
        hideActivityLoadingView();
        switch (msg.what) {
            // forum section type list result
            case ForumMediator.MSG_GET_FORUM_TYPE_DATA:
                if (msg.obj instanceof RespCommunityForumTypeList) {
                    RespCommunityForumTypeList result = (RespCommunityForumTypeList) msg.obj;
                    mTotal = msg.arg1;
                    // Example: arg1 is 3; at mPage 3 the load_all toast shows and load-more is
                    // disabled, while at mPage 2 load-more stays on.
                    if (mPage >= mTotal) {
                        showToast(R.string.load_all);
                        mListView.setCanLoadMore(false);
                    } else {
                        mListView.setCanLoadMore(true);
                    }
                    if (mPage == 1) {
                        // Clearing both the list and the adapter first means a refresh replaces
                        // old sections instead of duplicating them.
                        mTypeList.clear();
                        mTypeAdapter.clearData();
                        mTypeList.addAll(result.data);
                        mTypeAdapter.addAllDataAndNorify(mTypeList);
                        nodataView.setVisibility(ListUtil.isEmpty(mTypeList) ? View.VISIBLE : View.GONE);
                        // The refresh header is completed for every result. An empty result also
                        // shows the no-data view.
                        mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                    } else {
                        mTypeList.addAll(result.data);
                        // Only the new page goes to the adapter, because it already holds the
                        // earlier pages.
                        mTypeAdapter.addAllDataAndNorify(result.data);
                        mListView.onLoadMoreComplete();
                    }
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), CommunityForumSectionActivity.class);
        // List positions are one ahead of mTypeList, so position 1 maps to index 0; the extra keys
        // match what CommunityForumSectionActivity.init reads.
        intent.putExtra(CommunityForumSectionActivity.KEY_SECTION_NAME, mTypeList.get(position - 1).name);
        intent.putExtra("bbstypeid_key", mTypeList.get(position - 1).id);
        startActivity(intent);
        tongJiClickNumber(context, mTypeList.get(position - 1).name, "forumplate");
    }

    public void reloadData() {
        mPage = 1;
        loadData();
    }

    @Override
    public void onRefresh() {
        reloadData();
    }

    @Override
    public void onLoadMore() {
        // When offline, the load-more footer is closed and mPage is left unchanged, so the same
        // page is requested on the next attempt.
        if (!NetSetting.isConn(context)) {
            showToast(R.string.check_net_setting);
            mListView.onLoadMoreComplete();
            return;
        }
        // Incrementing before the request makes handleMessage take the append branch for this
        // response.
        mPage++;
        loadData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_reload) {
            // Same effect as reloadData.
            mPage = 1;
            loadData();
        }
    }

}
