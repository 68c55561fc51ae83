/*
 * Searches two kinds of news for the text typed into the box and shows the paged results in one
 * pull-to-refresh list, with a radio tab choosing between a recommend list and a photo-show list.
 * Pressing search builds fresh adapters bound to the text, resets to page one and calls getData,
 * which sends the request that matches the selected tab. Refresh, load-more and tab changes all
 * reuse that same path. Results come back as messages to handleMessage, which puts the answering
 * tab's adapter on the list, replaces the data on page one or appends it on later pages, and uses
 * the page total to stop load-more. mPage, mTotal and mSelectTab are the state these steps share.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.RecommendAdapter;
import cn.com.dalbeno.smartcloud.commons.dailynews.adapter.ZhuangAdapter;
import cn.com.dalbeno.smartcloud.commons.dailynews.entity.RespDailyNewsList;
import cn.com.dalbeno.smartcloud.commons.dailynews.entity.RespPhotoShowList;
import cn.com.dalbeno.smartcloud.commons.dailynews.mediator.NewsMediator;
import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;
import cn.com.dalbeno.smartcloud.commons.entity.ZhuangItem;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import java.util.ArrayList;
import java.util.Date;

public class SearchActivity extends BaseActivity implements PullRefreshListView.PullRefreshListener, View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private ImageView mBackBtn;
	private TextView mSearchBtn, mClearBtn;
	private EditText mSearchEt;

	/**
	 * Backing list for the recommend tab, kept in step with mAdapter so page one can refill it and
	 * later pages can append to it.
	 */
	private ArrayList<RecommendNewsItem> mRecommendListData = new ArrayList<RecommendNewsItem>();
	private RecommendAdapter mAdapter;
	private ArrayList<ZhuangItem> mZhuangListData = new ArrayList<ZhuangItem>();
	private ZhuangAdapter mZhuangAdapter;
	private PullRefreshListView mListView;
	private RelativeLayout nodataView, reloadView;
	/**
	 * mPage is the page last requested, counting from 1; mTotal is replaced by the page count from
	 * each successful response (msg.arg1) and compared with mPage to decide whether more pages
	 * exist.
	 */
	private int mPage = 1, mTotal = 3;

	private static final int TAB_RECOMMEND = 0, TAB_ZHUANG = 1;
	private int mSelectTab = TAB_RECOMMEND;
	private RadioGroup mRadioGroup;

	private static final String PAGE_SIZE = "10"; // 每页10条记录

	private NewsMediator mNewsMediator;

	@Override
	protected int getContentViewId() {
		return R.layout.activity_search;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		mBackBtn = (ImageView) findViewById(R.id.nav_back);
		mBackBtn.setOnClickListener(this);
		mListView = (PullRefreshListView) findViewById(R.id.list_recommend);
		mListView.setPullRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setCanRefresh(true);
		mListView.setCanLoadMore(true);
		nodataView = (RelativeLayout) findViewById(R.id.view_no_data);
		reloadView = (RelativeLayout) findViewById(R.id.view_reload);
		reloadView.setOnClickListener(this);

		mSearchBtn = (TextView) findViewById(R.id.btn_search);
		mSearchBtn.setOnClickListener(this);
		mClearBtn = (TextView) findViewById(R.id.txt_clear);
		mClearBtn.setOnClickListener(this);
		mSearchEt = (EditText) findViewById(R.id.et_search);
		mSearchEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text made only of spaces counts as empty, so the clear button stays hidden for
				// it.
				boolean isEdit = mSearchEt.getText().toString().trim().length() > 0 ? true : false;
				mClearBtn.setVisibility(isEdit ? View.VISIBLE : View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_daily_news);
		mRadioGroup.setOnCheckedChangeListener(this);
		// The mediator is given the activity's UI handler, and its results are then handled in
		// handleMessage.
		mNewsMediator = new NewsMediator(this, mUIHandler);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.nav_back) {
			finish();
		} else if (v.getId() == R.id.txt_clear) {
			mSearchEt.getText().clear();
		} else if (v.getId() == R.id.btn_search) {
			hideSoftInput();

			String searchTxt = mSearchEt.getText().toString().trim();
			if (TextUtils.isEmpty(searchTxt)) {
				showToast(getString(R.string.toast_search_null_txt));
			} else {
				// Both adapters are rebuilt for every search so each is bound to the current text,
				// and a later tab switch finds the other one ready.
				mAdapter = new RecommendAdapter(this, searchTxt);
				mZhuangAdapter = new ZhuangAdapter(this, searchTxt);
				mPage = 1;
				getData();
			}
		}
	}

	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(), 0);
	}

	/**
	 * Undoes the increment made by onLoadMore when a later page cannot be fetched, and closes the
	 * load-more footer. For example, a failed page 2 drops mPage back to 1, so the next load-more
	 * asks for page 2 again. A failed page 1 leaves mPage unchanged.
	 */
	private void restorePageAfterFailure() {
		if (mPage > 1) {
			mPage--;
			mListView.onLoadMoreComplete();
		}
	}

	private void getData() {
		if (NetSetting.isConn(this)) {
			reloadView.setVisibility(View.GONE);
			showLoadingView();
			// Refresh, load-more and tab changes can all reach this point before a search. This
			// check keeps the mediator from being called with empty text or before a search, so the
			// adapters built in onClick exist when a response comes.
			if (TextUtils.isEmpty(mSearchEt.getText().toString()) || mAdapter == null || mZhuangAdapter == null) {
				hideLoadingView();
				if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
					showToast(getString(R.string.toast_search_null_txt));
				}
			} else {
				if (mSelectTab == TAB_RECOMMEND) {
					// The recommend request also sends the company id from getComid; the
					// photo-show request in the else branch has no company id.
					mNewsMediator.getDailyNews(getString(R.string.app_id), getComid(), manager.getUserId(), mSearchEt.getText().toString().trim(), String.valueOf(mPage), PAGE_SIZE);
				} else {
					mNewsMediator.getPhotoShow(getString(R.string.app_id), manager.getUserId(), mSearchEt.getText().toString().trim(), String.valueOf(mPage), PAGE_SIZE);
				}
			}
		} else {
			showToast(R.string.check_net_setting);
			reloadView.setVisibility(View.VISIBLE);
			// Without a network only the page counter is rolled back, and the reload view stays
			// visible until a later request succeeds.
			restorePageAfterFailure();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		hideLoadingView();

		switch (msg.what) {
		case NewsMediator.MSG_GET_DATA_SUCCESS:
			if (msg.obj instanceof RespDailyNewsList) {
				// The adapter is set on every success so the list always shows the tab whose
				// response arrived, even after a tab switch.
				mListView.setAdapter(mAdapter);
				mTotal = msg.arg1;
				RespDailyNewsList result = (RespDailyNewsList) msg.obj;
				// With arg1 = 3, pages 1 and 2 keep load-more on, while page 3 shows the
				// all-loaded toast and turns load-more off.
				if (mPage >= mTotal) {
					showToast(R.string.load_all);
					mListView.setCanLoadMore(false);
				} else {
					mListView.setCanLoadMore(true);
				}

				// Page one replaces both the activity list and the adapter contents, shows the
				// no-data view when the result is empty and ends the refresh header. Later pages
				// pass only the new items to the adapter.
				if (mPage == 1) {
					mRecommendListData.clear();
					mAdapter.clearData();

					mRecommendListData.addAll(result.data);
					mAdapter.addAllDataAndNorify(mRecommendListData);
					nodataView.setVisibility(ListUtil.isEmpty(mRecommendListData) ? View.VISIBLE : View.GONE);
					mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
				} else {
					mRecommendListData.addAll(result.data);
					mAdapter.addAllDataAndNorify(result.data);
					mListView.onLoadMoreComplete();
				}
			}
			break;
		case NewsMediator.MSG_GET_DATA_E:
			Log.e("SearchActivity", "MSG_GET_DATA_E:" + msg.obj.toString());
			restorePageAfterFailure();

			// On failure, an arg1 of 2 shows the no-data view; any other code leaves that view as
			// it was.
			if (msg.arg1 == Integer.parseInt("02")) {
				nodataView.setVisibility(View.VISIBLE);
			}

			break;
		case NewsMediator.MSG_PHOTO_SHOW_SUCCESS:
			Log.e("SearchActivity", "MSG_PHOTO_SHOW_SUCCESS:" + msg.obj);

			if (msg.obj instanceof RespPhotoShowList) {
				mListView.setAdapter(mZhuangAdapter);
				mTotal = msg.arg1;
				RespPhotoShowList result = (RespPhotoShowList) msg.obj;
				if (mPage >= mTotal) {
					showToast(R.string.load_all);
					mListView.setCanLoadMore(false);
				} else {
					mListView.setCanLoadMore(true);
				}

				if (mPage == 1) {
					mZhuangListData.clear();
					mZhuangAdapter.clearData();

					mZhuangListData.addAll(result.data);
					mZhuangAdapter.addAllDataAndNorify(mZhuangListData);
					nodataView.setVisibility(ListUtil.isEmpty(mZhuangListData) ? View.VISIBLE : View.GONE);
					mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
				} else {
					mZhuangListData.addAll(result.data);
					mZhuangAdapter.addAllDataAndNorify(result.data);
					mListView.onLoadMoreComplete();
				}
			}

			break;
		case NewsMediator.MSG_PHOTO_SHOW_E:
			Log.e("SearchActivity", "MSG_PHOTO_SHOW_E:" + msg.obj);
			restorePageAfterFailure();

			if (msg.arg1 == Integer.parseInt("02")) {
				nodataView.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh reloads page one with the text currently in the box.
		mPage = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page is raised before the request; any failure path lowers it again through
		// restorePageAfterFailure.
		mPage++;
		getData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		if (checkedId == R.id.rb_search_recommend) {
			mSelectTab = TAB_RECOMMEND;
		} else if (checkedId == R.id.rb_search_zhuang) {
			mSelectTab = TAB_ZHUANG;
		}
		// A tab switch always restarts from page one. Before any search, getData stops the request
		// and only hides the loading view.
		mPage = 1;
		getData();
	}
}
