/*
 * Shows the user's comments in two tabs, received and sent, as a paginated pull-to-refresh list
 * backed by a mediator that answers through handleMessage. mPage tracks the current one-based
 * page. A refresh, a tab switch, a reload tap, or a successful return from the detail screen
 * resets it to 1. Load-more increments it, and a failed or offline load rolls it back so the same
 * page is tried again. Page 1 results replace the list, later pages append, and empty or error
 * results show the no-data layout. Tapping a row opens the detail of the article the comment
 * belongs to.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.dailynews.NewsDetailActivity;
import cn.com.dalbeno.smartcloud.commons.entity.CommentEntity;
import cn.com.dalbeno.smartcloud.commons.entity.RespMyCommentsList;
import cn.com.dalbeno.smartcloud.commons.mediator.NewsMediator;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;

/**
 * 我的评论
 *
 */
public class CommentActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,
	View.OnClickListener, AdapterView.OnItemClickListener, PullRefreshListView.PullRefreshListener {

	/**
	 * Kept as a string because the mediator's comment calls take page and size as strings.
	 */
	private static final String PAGE_SIZE = "10";

	private static final int TYPE_RECEIVE = 0;

	private static final int TYPE_SEND = 1;

	private NewsMediator mNewsMediator;

	private ArrayList<CommentEntity> mListaData = new ArrayList<>();

	private PullRefreshListView mListView;

	private CommentAdapter mAdapter;

	private RelativeLayout nodataView;

	private RelativeLayout reloadView;

	private RadioGroup mRadioGroup;

	private int mPage = 1;

	/**
	 * Compared directly with mPage to decide whether more pages exist, so it holds a page count
	 * taken from msg.arg1.
	 */
	private int mTotal = 0;

	/**
	 * Selects which mediator call getData makes; the radio group changes it and resets paging.
	 */
	private int mType = TYPE_RECEIVE;

	//无数据时显示
	private RelativeLayout mNoDataLayout;
	private ImageView      mNoDataImg;
	private TextView       mNoDataTxt;
	private Button         mNoDataBtn;
	/**
	 * Request code that matches the detail screen's result in onActivityResult, so a comment
	 * change there triggers a reload.
	 */
	public  static final int REQUEST_CODE = 546;

	public static Intent newIntent(Activity activity) {
		Intent intent = new Intent(activity, CommentActivity.class);
		return intent;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_comment;
	}

	@Override
	public void handleMessage(Message msg) {
		// Every reply, whether success, empty or error, ends the loading indicator first.
		hideLoadingView();
		switch (msg.what) {
			case NewsMediator.MSG_MY_COMMENTS:
				if (msg.obj instanceof RespMyCommentsList) {
					mTotal = msg.arg1;
					RespMyCommentsList result = (RespMyCommentsList) msg.obj;
					// For example, with mPage 3 and mTotal 3, the user is told everything is
					// loaded and load-more is turned off; with mPage 2 of 3 it stays on.
					if(mPage >= mTotal){
						showToast(R.string.load_all);
						mListView.setCanLoadMore(false);
					}else {
						mListView.setCanLoadMore(true);
					}
					// Page 1 is a fresh load: the activity copy and the adapter copy are both
					// cleared before refilling, so old rows never remain after a refresh or tab
					// switch.
					if (mPage == 1) {
						mListaData.clear();
						mAdapter.clearData();
						mNoDataLayout.setVisibility(View.GONE);
						mListaData.addAll(result.data);
						mAdapter.addAllDataAndNorify(mListaData);
						nodataView.setVisibility((ListUtil.isEmpty(mListaData) ? View.VISIBLE : View.GONE));
						if(!ListUtil.isEmpty(mListaData)){
							mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
						}
					} else {
						// Later pages append only the new batch to the adapter, while mListaData
						// also grows, keeping both in step for onItemClick lookups.
						mListaData.addAll(result.data);
						mAdapter.addAllDataAndNorify(result.data);
						mListView.onLoadMoreComplete();
					}
				}else if (msg.obj instanceof String){
					String result = String.valueOf(msg.obj);
					// The no-data message on the first page empties the screen. Any other string
					// on page 1 just ends the refresh. On later pages the page counter steps back,
					// so the next load-more asks for the same page again.
					if (result.equals(getString(R.string.no_data)) && mPage == 1)
						noDataHandle(result);
					else if (mPage == 1)
						mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
					else {
						mPage--;
						mListView.onLoadMoreComplete();
					}
				}
				break;
			// An error reply is treated like an empty result, whatever page was being loaded.
			case NewsMediator.MSG_MY_COMMENTS_E:
				String result = String.valueOf(msg.obj);
					noDataHandle(result);
				break;
		}
	}

	private void noDataHandle(String result) {
		mListView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
		mListaData.clear();
		mAdapter.clearData();
		mAdapter.notifyDataSetChanged();
		mNoDataLayout.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initNavigationBack(getString(R.string.my_comment));

		init();
	}

	/**
	 * The no-data views are looked up before the list, and the mediator is created with the UI
	 * handler before getData, which needs both.
	 */
	private void init() {
		mRadioGroup = (RadioGroup) findViewById(R.id.rg_daily_news);
		mRadioGroup.setOnCheckedChangeListener(this);
		//无数据情况
		noDataInit();
		nodataView = (RelativeLayout) findViewById(R.id.view_no_data);
		reloadView = (RelativeLayout) findViewById(R.id.view_reload);
		reloadView.setOnClickListener(this);
		mListView = (PullRefreshListView) findViewById(R.id.list_recommend);
		mListView.setPullRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setCanRefresh(true);
		mListView.setCanLoadMore(true);
		mAdapter = new CommentAdapter(this);
		mListView.setAdapter(mAdapter);
		mNewsMediator = new NewsMediator(this, mUIHandler);
		getData();
	}

	private void noDataInit() {
		mNoDataLayout  = (RelativeLayout) findViewById(R.id.layout_nodata);
		mNoDataImg     = (ImageView) findViewById(R.id.image_nodata);
		mNoDataImg.setImageResource(R.drawable.ic_no_evalueation);
		mNoDataTxt     = (TextView) findViewById(R.id.txt_nodata);
		mNoDataTxt.setText(getString(R.string.nodata_evalueation_msg));
		mNoDataBtn     = (Button) findViewById(R.id.btn_nodata);
		mNoDataBtn.setVisibility(View.GONE);
	}

	/**
	 * With no connection, no request is made: the reload view is shown, and a pending load-more is
	 * undone by stepping mPage back and ending the footer state.
	 */
	private void getData() {
		if (NetSetting.isConn(this)) {
			reloadView.setVisibility(View.GONE);
			showLoadingView();
			switch (mType) {
				case TYPE_RECEIVE:
					mNewsMediator.getRecivedComments(String.valueOf(mPage), PAGE_SIZE);
					break;
				case TYPE_SEND:
					mNewsMediator.getSentComments(String.valueOf(mPage), PAGE_SIZE);
					break;
			}
		}else{
			showToast(R.string.check_net_setting);
			reloadView.setVisibility(View.VISIBLE);
			if (mPage > 1) {
				mPage--;
				mListView.onLoadMoreComplete();
			}
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The radio group reports both the old and the new button, so only the button that is now
		// checked triggers a reload from page 1.
		RadioButton checkedBtn = (RadioButton)group.findViewById(checkedId);
		if(checkedBtn.isChecked()){
			if(checkedId == R.id.rb_receive){
				mType = TYPE_RECEIVE;
			}else{
				mType = TYPE_SEND;
			}
			mPage = 1;
			getData();
		}

	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The reload view shows only after an offline attempt; tapping it restarts from page 1.
		if (id == R.id.view_reload) {
			mPage = 1;
			getData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, NewsDetailActivity.class);
		// List positions run one ahead of indices in mListaData, so position 1 maps to element 0.
		intent.putExtra("news_id", mListaData.get(position-1).mainid);
		intent.putExtra("news_type", mListaData.get(position - 1).maintype);
		startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the detail screen started here reloads the list from page 1.
		if(requestCode == REQUEST_CODE && resultCode == RESULT_OK){
			mPage = 1;
			getData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onRefresh() {
		mPage = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; getData and handleMessage step it back when the
		// load does not succeed.
		mPage++;
		getData();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reports this screen to the analytics service under a fixed page name, paired with
		// onPageEnd in onPause.
		MobclickAgent.onPageStart("我的评论");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("我的评论");
		MobclickAgent.onPause(this);
	}


}
