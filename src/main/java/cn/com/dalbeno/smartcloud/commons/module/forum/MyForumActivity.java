/*
 * Shows the user's own forum activity in three tabs: posts, replies sent and collections. All
 * three tabs share one pull-to-refresh list with paging. A tab change, pull-down, load-more or
 * reload calls getData, which clears the adapters on page 1 and asks ForumMediator for the current
 * tab's page. The result comes back through handleMessage, which replaces or appends rows and
 * turns load-more on or off by comparing page with totalPage. Posts and collections share one list
 * and adapter while replies have their own, and onItemClick opens the detail screen for the tapped
 * row.
 */
package cn.com.dalbeno.smartcloud.commons.module.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.CommentEntity;
import cn.com.dalbeno.smartcloud.commons.entity.ForumMyPost;
import cn.com.dalbeno.smartcloud.commons.entity.RespForumMyPost;
import cn.com.dalbeno.smartcloud.commons.entity.RespMyCommentsList;
import cn.com.dalbeno.smartcloud.commons.mediator.ForumMediator;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.List;

/**
 * 社区论坛的“我的”
 */
public class MyForumActivity extends BaseActivity
		implements CompoundButton.OnCheckedChangeListener, PullRefreshListView.PullRefreshListener, AdapterView.OnItemClickListener {
	private Activity context = this;
	
	private ForumMediator forumMediator;
	
	private RadioButton postBtn;//帖子
	private RadioButton replyBtn;//回复
	private RadioButton collectionBtn;//收藏
	/**
	 * Resource id of the checked tab; getData picks the request by it and onItemClick picks the
	 * data list by it.
	 */
	private int radioTag;
	
	private PullRefreshListView listView;
	private MyForumAdapter forumAdapter;
	private MyReplyAdapter replyAdapter;
	private List<ForumMyPost> dataListPost;
	private List<CommentEntity> dataListReply;
	/**
	 * Current page, starting at 1; onLoadMore raises it before the request and a failed response
	 * lowers it again, so it tracks the last page actually loaded.
	 */
	private int page = 1;
	/**
	 * Page count taken from arg1 of the last good response; load-more stays on only while it is
	 * greater than page.
	 */
	private int totalPage;
	
	private RelativeLayout noDataView;
	private RelativeLayout reloadView;
	
	public static Intent newIntent(Activity context) {
		Intent intent = new Intent(context, MyForumActivity.class);
		return intent;
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.activity_forum_my;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Each result closes the loading and load-more states first; the refresh header is closed
		// only for page 1, since only a refresh or first load asks for it.
		hideLoadingView();
		listView.onLoadMoreComplete();
		if (page == 1) {
			listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
		}
		if (msg.what == ForumMediator.MSG_POST) {//发帖
			if (msg.obj instanceof RespForumMyPost) {
				// arg1 carries the total page count, e.g. totalPage 3 with page 2 keeps load-more
				// on, while page 3 turns it off and shows the all-loaded toast.
				totalPage = msg.arg1;
				RespForumMyPost mData = (RespForumMyPost) msg.obj;
				if (mData != null && !ListUtil.isEmpty(mData.data)) {
					noDataView.setVisibility(View.GONE);
					if (page == 1) {
						// Page 1 replaces the kept list and reattaches the adapter that getData
						// detached.
						dataListPost = mData.data;
						forumAdapter.addAllData(dataListPost);
						listView.setAdapter(forumAdapter);
						listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
					} else {
						// The new page is appended to the attached adapter.
						dataListPost.addAll(mData.data);
						forumAdapter.addAllDataAndNorify(mData.data);
					}
					if (totalPage > page) {
						listView.setCanLoadMore(true);
					} else {
						listView.setCanLoadMore(false);
						showToast(R.string.load_all);
					}
				} else {
					// An empty result shows the no-data view and leaves load-more as it was.
					showToast(R.string.no_data);
					noDataView.setVisibility(View.VISIBLE);
				}
			} else {
				// Any other payload is treated as an error text; the page is stepped back so the
				// next load-more asks for the same page again, e.g. a failed page 3 returns page
				// to 2.
				if (page > 1) {
					page--;
				}
				showToast(msg.obj.toString());
			}
		} else if (msg.what == ForumMediator.MSG_REPLY_SEND) {//回复帖子
			// Replies keep their own list and adapter but follow the same paging steps as posts.
			if (msg.obj instanceof RespMyCommentsList) {
				totalPage = msg.arg1;
				RespMyCommentsList mData = (RespMyCommentsList) msg.obj;
				if (mData != null && !ListUtil.isEmpty(mData.data)) {
					noDataView.setVisibility(View.GONE);
					if (page == 1) {
						dataListReply = mData.data;
						replyAdapter.addAllData(dataListReply);
						listView.setAdapter(replyAdapter);
						listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
					} else {
						dataListReply.addAll(mData.data);
						replyAdapter.addAllDataAndNorify(mData.data);
					}
					if (totalPage > page) {
						listView.setCanLoadMore(true);
					} else {
						listView.setCanLoadMore(false);
						showToast(R.string.load_all);
					}
				} else {
					showToast(R.string.no_data);
					noDataView.setVisibility(View.VISIBLE);
				}
			} else {
				if (page > 1) {
					page--;
				}
				showToast(msg.obj.toString());
			}
		} else if (msg.what == ForumMediator.MSG_POST_COLLECTION) {//收藏
			// Collections arrive as the same type as posts, so they fill dataListPost and
			// forumAdapter.
			if (msg.obj instanceof RespForumMyPost) {
				totalPage = msg.arg1;
				RespForumMyPost mData = (RespForumMyPost) msg.obj;
				if (mData != null && !ListUtil.isEmpty(mData.data)) {
					noDataView.setVisibility(View.GONE);
					if (page == 1) {
						dataListPost = mData.data;
						forumAdapter.addAllData(dataListPost);
						listView.setAdapter(forumAdapter);
						listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
					} else {
						dataListPost.addAll(mData.data);
						forumAdapter.addAllDataAndNorify(mData.data);
					}
					if (totalPage > page) {
						listView.setCanLoadMore(true);
					} else {
						listView.setCanLoadMore(false);
						showToast(R.string.load_all);
					}
				} else {
					showToast(R.string.no_data);
					noDataView.setVisibility(View.VISIBLE);
				}
			} else {
				if (page > 1) {
					page--;
				}
				showToast(msg.obj.toString());
			}
		} else {
			// An unknown message kind also steps the page back and shows its payload as text.
			if (page > 1) {
				page--;
			}
			showToast(msg.obj.toString());
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		init();
	}
	
	private void init() {
		initNavigationBack(R.string.mine);
		// The mediator posts its results to mUIHandler, which delivers them to handleMessage.
		forumMediator = new ForumMediator(context, mUIHandler);
		
		forumAdapter = new MyForumAdapter(context);
		replyAdapter = new MyReplyAdapter(context);
		
		postBtn = (RadioButton) findViewById(R.id.rb_mf_post);
		// The posts tab is checked before its listener is attached, so no callback fires here; the
		// first request comes from getData at the end of init.
		postBtn.setChecked(true);
		radioTag = postBtn.getId();
		postBtn.setOnCheckedChangeListener(this);
		
		replyBtn = (RadioButton) findViewById(R.id.rb_mf_reply);
		replyBtn.setOnCheckedChangeListener(this);
		
		collectionBtn = (RadioButton) findViewById(R.id.rb_mf_collection);
		collectionBtn.setOnCheckedChangeListener(this);
		
		listView = (PullRefreshListView) findViewById(R.id.list_forum_my);
		listView.setOnItemClickListener(this);
		listView.setCanRefresh(true);
		listView.setCanLoadMore(false);
		listView.setPullRefreshListener(this);
		
		noDataView = (RelativeLayout) findViewById(R.id.view_no_data);
		reloadView = (RelativeLayout) findViewById(R.id.view_reload);
		
		getData();
	}
	
	private void getData() {
		// Both adapters are cleared before the request of a first page, so a tab switch never
		// shows the other tab's rows; a later page is appended.
		if (page == 1) {
			replyAdapter.clearData();
			forumAdapter.clearData();
			listView.setAdapter(null);
		}
		
		// Offline, no request is sent; the reload view offers a retry through onReload and the
		// refresh header is closed.
		if (NetSetting.isConn(context)) {
			if (radioTag == postBtn.getId()) {//帖子
				showLoadingView();
				forumMediator.getPost(manager.getUserId(), manager.getComid(), page + "");
			} else if (radioTag == replyBtn.getId()) {//回复
				showLoadingView();
				forumMediator.getSentReply(manager.getUserId(), manager.getComid(), page + "");
			} else if (radioTag == collectionBtn.getId()) {//收藏
				showLoadingView();
				forumMediator.getCollections(manager.getUserId(), manager.getComid(), page + "");
			}
		} else {
			showToast(R.string.check_net_setting);
			reloadView.setVisibility(View.VISIBLE);
			listView.onRefreshComplete(new Date(DateUtil.getSystemTime()));
		}
	}
	
	public void onReload(View view) {
		reloadView.setVisibility(View.GONE);
		getData();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only a button that has just become checked acts; an uncheck callback is ignored, and
		// each tab switch restarts at page 1.
		if (buttonView.isChecked()) {
			int checkedId = buttonView.getId();
			radioTag = checkedId;
			page = 1;
			if (checkedId == R.id.rb_mf_post) {
				getData();
			} else if (checkedId == R.id.rb_mf_reply) {
				getData();
			} else if (checkedId == R.id.rb_mf_collection) {
				getData();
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
		// The page is raised before the request so getData asks for the next one; handleMessage
		// lowers it again if the request fails.
		page++;
		getData();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (radioTag == R.id.rb_mf_reply) {//回复
			// The list position minus one is the data index, so position 1 opens the first row; a
			// reply opens its post through mainid, a post or collection through its own id.
			startActivity(ForumDetailActivity.newIntent(context, dataListReply.get(position - 1).mainid));
		} else {
			startActivity(ForumDetailActivity.newIntent(context, dataListPost.get(position - 1).id));
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking starts here and is ended in onPause with the same page name.
		MobclickAgent.onPageStart("社区论坛-我的");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("社区论坛-我的");
		MobclickAgent.onPause(this);
	}
}
