/*
 * Shows a paged, pull-to-refresh list of product questions, split into two tabs by a status code
 * of "0" or "1". Every request goes through ProductMediator.getBusinessmanReplyList with the
 * current pageNo and status. The reply comes back as a Message to handleMessage on the UI handler.
 * pageNo and status are shared state: refresh, tab clicks and reload reset pageNo to 1, and
 * load-more increments it. handleMessage uses pageNo to decide whether to replace the list and
 * adapter or append to them, and it steps pageNo back after a failed later page.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ProductQuestionEntity;
import cn.com.dalbeno.smartcloud.commons.entity.RespProdctQuestionList;
import cn.com.dalbeno.smartcloud.commons.mediator.ProductMediator;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @ClassName: ConsultManageActivity
 * @Description: 商品咨询管理界面
 * 
 */
public class ConsultManageActivity extends BaseActivity implements View.OnClickListener, PullRefreshListView.PullRefreshListener {
	private TextView textConsultResult;// 已回复按钮
	private TextView textConsultNoResult;// 未回复按钮
	private PullRefreshListView listConsultManager;// 咨询列表

	private ProductMediator producutMeditor = null;
	private CunsultManageAdapter consultManagerAdapter = null;
	private List<ProductQuestionEntity> list_ConsultManager = null;
	/**
	 * Sent with every request; onClick switches it between "0" and "1", while refresh, load-more
	 * and reload keep the current value.
	 */
	private String status = "0";// 默认查询已回复
	/**
	 * 1-based page to request; handleMessage treats 1 as a full reload and any higher value as an
	 * append.
	 */
	private int pageNo = 1;
	private RespProdctQuestionList response;

	private RelativeLayout reloadView;// 重新加载
	private TextView txtreLoad;// 重新加载

	private RelativeLayout nodataView;

	/**
	 * Page count from msg.arg1 of the last successful reply.
	 */
	private int totalPage;

	private TextView txtNoData;

	public static Intent newIntent(Activity activity) {
		Intent intent = new Intent(activity, ConsultManageActivity.class);
		return intent;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.activity_consultmanage;
	}

	@Override
	public void handleMessage(Message msg) {
		// Hidden first so the loading view clears on success and on error alike.
		hideLoadingView();
		if (msg.what == ProductMediator.MSG_BUSINESSMAN_LIST) {
			if (msg.obj instanceof RespProdctQuestionList) {
				response = (RespProdctQuestionList) msg.obj;
				totalPage = msg.arg1;
				// Load-more stays enabled only while pages remain: totalPage 3 with pageNo 3 turns
				// it off, and pageNo 2 leaves it on.
				if (totalPage > pageNo) {
					listConsultManager.setCanLoadMore(true);
				} else {
					listConsultManager.setCanLoadMore(false);
				}
				// The first page replaces the list contents and builds a new adapter on that same
				// list object, then ends the pull-to-refresh state.
				if (pageNo == 1) {
					list_ConsultManager.clear();
					list_ConsultManager.addAll(response.data);
					consultManagerAdapter = new CunsultManageAdapter(this, list_ConsultManager);
					listConsultManager.setAdapter(consultManagerAdapter);
					listConsultManager.onRefreshComplete(new Date(DateUtil.getSystemTime()));
				} else {
					// Later pages append; an empty page adds nothing but still ends the load-more
					// state.
					if (!ListUtil.isEmpty(response.data)) {
						list_ConsultManager.addAll(response.data);
						consultManagerAdapter.updateListView(list_ConsultManager);
					}
					listConsultManager.onLoadMoreComplete();
				}
			} else {
				// Any obj that is not a RespProdctQuestionList is shown as error text.
				this.showToast(msg.obj.toString());
				// Undoes the increment from onLoadMore so a retry asks for the same page; a failed
				// page 3 sets pageNo back to 2.
				if (pageNo > 1) {
					pageNo = pageNo - 1;
					listConsultManager.onLoadMoreComplete();
				} else {
					listConsultManager.onRefreshComplete(new Date(DateUtil.getSystemTime()));
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initNavigationBack(R.string.consult_manager);
		// The mediator must exist before getData runs, since getData calls it; replies go to
		// mUIHandler and reach handleMessage.
		producutMeditor = new ProductMediator(this, mUIHandler);
		init();
		getData();
	}

	/*
	 * 初始化
	 */
	private void init() {
		// 存储咨询列表
		list_ConsultManager = new ArrayList<ProductQuestionEntity>();

		// 暂无数据
		nodataView = (RelativeLayout) super.findViewById(R.id.layout_nodata);

		// 重新加载
		reloadView = (RelativeLayout) super.findViewById(R.id.view_reload);
		// 重新加载
		txtreLoad = (TextView) super.findViewById(R.id.tv_reload);
		txtreLoad.setOnClickListener(this);
		// 已处理咨询
		textConsultResult = (TextView) super.findViewById(R.id.tv_consult_result);
		textConsultResult.setOnClickListener(this);
		// 未处理咨询
		textConsultNoResult = (TextView) super.findViewById(R.id.tv_consult_noresult);
		textConsultNoResult.setOnClickListener(this);

		// 列表
		listConsultManager = (PullRefreshListView) super.findViewById(R.id.list_concultmanager);
		listConsultManager.setPullRefreshListener(this);
		listConsultManager.setCanLoadMore(true);// 开启加载更多
		listConsultManager.setCanRefresh(true);// 开启刷新
	}

	@Override
	public void onClick(View v) {
		// Switching tabs restarts at page 1, swaps the highlight drawables and text colours of the
		// two tabs, and requests directly without the network check that getData makes.
		if (v.getId() == R.id.tv_consult_result) {// 已处理
			status = "0";
			pageNo = 1;
			textConsultResult.setBackgroundResource(R.drawable.l_pic);
			textConsultResult.setTextColor(Color.parseColor("#ffffff"));
			textConsultNoResult.setBackgroundResource(R.drawable.r_pic_w);
			textConsultNoResult.setTextColor(Color.parseColor("#9da0ab"));
			showLoadingView();
			producutMeditor.getBusinessmanReplyList(manager.getUserId(), "", String.valueOf(pageNo), status);
		} else if (v.getId() == R.id.tv_consult_noresult) {// 未处理
			status = "1";
			pageNo = 1;
			textConsultNoResult.setBackgroundResource(R.drawable.r_pic);
			textConsultNoResult.setTextColor(Color.parseColor("#ffffff"));
			textConsultResult.setBackgroundResource(R.drawable.l_pic_w);
			textConsultResult.setTextColor(Color.parseColor("#9da0ab"));
			showLoadingView();
			producutMeditor.getBusinessmanReplyList(manager.getUserId(), "", String.valueOf(pageNo), status);
		} else if (v.getId() == R.id.tv_reload) {
			// Reload turns both list gestures back on before retrying page 1.
			pageNo = 1;
			listConsultManager.setCanLoadMore(true);
			listConsultManager.setCanRefresh(true);
			getData();
		}
	}

	@Override
	public void onRefresh() {
		pageNo = 1;
		getData();
	}

	@Override
	public void onLoadMore() {
		// Incremented before the request; handleMessage decrements it again if the page fails.
		pageNo = pageNo + 1;
		getData();
	}

	/**
	 * 请求当前页的咨询列表，无网络时显示重新加载
	 */
	private void getData(){
		// When offline, shows the reload view and ends a pending load-more so the list footer does
		// not stay busy.
		if (!NetSetting.isConn(this)) {
			reloadView.setVisibility(View.VISIBLE);
			if(listConsultManager.isLoading()){
				listConsultManager.onLoadMoreComplete();
			}
			return ;
		}else{
			reloadView.setVisibility(View.GONE);
			showLoadingView();
			producutMeditor.getBusinessmanReplyList(manager.getUserId(), "", String.valueOf(pageNo), status);
		} 
	}

	// 统计
	@Override
	protected void onResume() {
		super.onResume();
		// Analytics page start and end are paired in onResume and onPause under the same string
		// resource.
		MobclickAgent.onPageStart(getString(R.string.my_manager));
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getString(R.string.my_manager));
		MobclickAgent.onPause(this);
	}

}
