/*
 * Shows a paged pull-to-refresh list of photo-show items, filtered by a search text that can be
 * passed in the fragment arguments under SEARCH_TXT. onCreate reads that text, onCreateView
 * registers with the event bus, and init builds the adapter and mediator and asks for page one.
 * Refresh, load-more, the reload text and each PublishNewsEvent all go through getData. Responses
 * return to handleMessage, which replaces the list on page one, appends on later pages, and turns
 * off load-more once mPage reaches the page total. Tapping a row opens the news detail screen for
 * that item.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.ZhuangAdapter;
import cn.com.dalbeno.smartcloud.commons.dailynews.entity.RespPhotoShowList;
import cn.com.dalbeno.smartcloud.commons.dailynews.mediator.NewsMediator;
import cn.com.dalbeno.smartcloud.commons.entity.PublishNewsEvent;
import cn.com.dalbeno.smartcloud.commons.entity.ZhuangItem;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

public class ZhuangFragment extends BaseFragment implements PullRefreshListView.PullRefreshListener, AdapterView.OnItemClickListener, View.OnClickListener {
	private ArrayList<ZhuangItem> mListaData = new ArrayList<ZhuangItem>();
	private ZhuangAdapter mAdapter;
	private PullRefreshListView mListView;
	private RelativeLayout nodataView, reloadView;
	private TextView reloadText;
	/**
	 * mTotal starts at 0 and is replaced by msg.arg1 on each successful response.
	 */
	private int mPage = 1, mTotal = 0;
	/**
	 * Replaced in onCreate when arguments are present. onCreate runs before onCreateView, so the
	 * adapter and every request use the passed text.
	 */
	private String mSearchTxt = "";

	private static final String PAGE_SIZE = "10"; // 每页10条记录

	private NewsMediator mNewsMediator;

	@Override
	protected int getContentViewResId() {
		return R.layout.fragment_zhuang;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View convertView = null;
		if (convertView == null) {
			convertView = super.onCreateView(inflater, container, savedInstanceState);
			// Registration is undone in onDestroy; between the two, onEvent receives
			// PublishNewsEvent.
			registEventBus();
		}
		init(convertView);
		return convertView;
	}

	private void init(View root) {
		nodataView = (RelativeLayout) root.findViewById(R.id.view_no_data);
		reloadView = (RelativeLayout) root.findViewById(R.id.view_reload);
		reloadText = (TextView) root.findViewById(R.id.tv_reload);
		reloadText.setOnClickListener(this);

		mListView = (PullRefreshListView) root.findViewById(R.id.list_recommend);
		mListView.setPullRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setCanRefresh(true);
		mListView.setCanLoadMore(true);

		mAdapter = new ZhuangAdapter(getActivity(), mSearchTxt);
		mListView.setAdapter(mAdapter);
		mNewsMediator = new NewsMediator(getActivity(), mUIHandler);

		// The first load of page one happens as soon as the view is built.
		mPage = 1;
		getData();
	}

	private void getTopData() {
		if (NetSetting.isConn(context)) {
			reloadView.setVisibility(View.GONE);
			showActivityLoadingView();
			getTestTopData();
		} else {
			showToast(R.string.check_net_setting);
			reloadView.setVisibility(View.VISIBLE);
		}
	}

	private void getTestTopData() {
	}

	private void getData() {
		// The request is skipped when the fragment is not attached, because getString needs an
		// attached fragment and refresh or event callbacks can arrive after detach.
		if (isAdded()) {
			Log.i("Zhuang", "getData-mSearchTxt:" + mSearchTxt);
			if (NetSetting.isConn(context)) {
				reloadView.setVisibility(View.GONE);
				showActivityLoadingView();
				mNewsMediator.getPhotoShow(getString(R.string.app_id), manager.getUserId(), mSearchTxt, String.valueOf(mPage), PAGE_SIZE);
			} else {
				showToast(R.string.check_net_setting);
				reloadView.setVisibility(View.VISIBLE);
				// A load-more attempt without network rolls mPage back. For example, it goes from
				// 2 to 1, so the next attempt asks for page 2 again.
				if (mPage > 1) {
					mPage--;
					mListView.onLoadMoreComplete();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tv_reload) {
			// 重新加载数据
			mPage = 1;
			getData();

		}
	}

	@Override
	public void handleMessage(Message msg) {
		hideActivityLoadingView();
		switch (msg.what) {
		case NewsMediator.MSG_PHOTO_SHOW_SUCCESS:
			Log.e("ZhuangFragment", "get_data:" + msg.obj);

			if (msg.obj instanceof RespPhotoShowList) {
				mTotal = msg.arg1;
				RespPhotoShowList result = (RespPhotoShowList) msg.obj;
				// With mTotal = 2, page 1 keeps load-more on and page 2 shows the all-loaded toast
				// and turns it off.
				if (mPage >= mTotal) {
					showToast(R.string.load_all);
					mListView.setCanLoadMore(false);
				} else {
					mListView.setCanLoadMore(true);
				}

				if (mPage == 1) {
					mListaData.clear();
					mAdapter.clearData();

					mListaData.addAll(result.data);
					mAdapter.addAllDataAndNorify(mListaData);
					nodataView.setVisibility(ListUtil.isEmpty(mListaData) ? View.VISIBLE : View.GONE);
					mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
				} else {
					mListaData.addAll(result.data);
					mAdapter.addAllDataAndNorify(result.data);
					mListView.onLoadMoreComplete();
				}
			} else if (msg.obj instanceof String) {
				noData(String.valueOf(msg.obj));
				mListView.onLoadMoreComplete();
			}
			break;
		case NewsMediator.MSG_PHOTO_SHOW_E:
			Log.e("ZhuangFragment", "get_data_e:" + msg.obj);
			// A failed later page rolls the counter back, while a failed first page only ends the
			// refresh header.
			if (mPage > 1) {
				mPage--;
				mListView.onLoadMoreComplete();
			} else {
				mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
			}
			break;
		}
	}

	private void noData(String result) {
		// This acts only on page one and only when the message equals one of the two no-data
		// strings; it ends the refresh, shows the message as a toast and empties both the list and
		// the adapter.
		if ((result.equals(getString(R.string.no_data)) || result.equals(getString(R.string.collect_no_data))) && mPage == 1) {
			mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
			showToast(result);
			mListaData.clear();
			mAdapter.clearData();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The clicked position is shifted down by one to index into mListaData.
		startActivity(NewsDetailActivity.newIntent(context, mListaData.get(position - 1).id, "1"));
	}

	public void onEvent(PublishNewsEvent event) {
		// Any non-null event reloads from page one.
		if (event != null) {
			reloadData();
		}
	}

	public void reloadData() {
		mPage = 1;
		getData();
	}

	@Override
	public void onRefresh() {
		reloadData();
	}

	@Override
	public void onLoadMore() {
		mPage++;
		getData();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			mSearchTxt = bundle.getString("SEARCH_TXT");
		}
		Log.i("Zhuang", "onCreate:" + mSearchTxt + "," + savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregistEventBus();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing starts here and ends in onPause under the same tab name.
		MobclickAgent.onPageStart(getString(R.string.news_tab_2));
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.news_tab_2));
	}
}
