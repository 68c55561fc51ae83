/*
 * Shows the user's points records as a paged pull-to-refresh list, filtered by three radio
 * buttons, plus a link to the points rules. A checked button sets status, resets page to 1 and
 * calls getData. getData asks IntegralMediator for that page and for the rule URL, and the replies
 * reach handleMessage through mUIHandler. page is shared state: onLoadMore raises it before
 * requesting, and a failed, empty later or offline load-more lowers it again. IntegralAdapter
 * renders the rows.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegral;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralRule;
import cn.com.dalbeno.smartcloud.commons.mediator.IntegralMediator;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewActivity;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.widget.listview.PullRefreshListView;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * 积分记录
 *
 */

public class IntegralActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener,
        PullRefreshListView.PullRefreshListener {

    /**
     * userid comes from the manager. status is the filter sent with every list request: "" for the
     * left button, "0" for the center one and "1" for the right one.
     */
    private String userid = "";
    private String status = "";

    /**
     * One-based number of the page most recently requested.
     */
    private int page = 1;

    private IntegralAdapter adapter;
    private IntegralMediator integralMediator;
    /**
     * Total page count taken from the last list reply's arg1.
     */
    private int total;

    public static Intent newIntent(Activity context) {
        Intent intent = new Intent(context, IntegralActivity.class);
        return intent;
    }

    RadioButton allRBtn;
    RadioButton inRBtn;
    RadioButton outRBtn;
    PullRefreshListView listview;
    RelativeLayout reloadView;
    RelativeLayout nodataView;

    private RespIntegral response;

    /**
     * Rules page address; it stays empty until a MSG_INTEGRAL_RULE reply sets it.
     */
    private String ruleUrl = "";

    @Override
    protected int getContentViewId() {
        return R.layout.activity_integral;
    }

    @Override
    public void handleMessage(Message msg) {
        hideLoadingView();
        // MSG_INTEGRAL carries a page of records with the total page count in arg1. MSG_INTEGRAL_E carries failure
        // text, and MSG_INTEGRAL_RULE carries the rule URL.
        if(msg.what == IntegralMediator.MSG_INTEGRAL){
            if (msg.obj instanceof RespIntegral) {
                total = msg.arg1;
                response = (RespIntegral) msg.obj;
                if (response != null && !ListUtil.isEmpty(response.data)) {
                    // Example: page 2 of total 3 keeps load-more on, while page 3 of 3 turns it
                    // off.
                    if (page >= total) {
                        listview.setCanLoadMore(false);
                    } else {
                        listview.setCanLoadMore(true);
                    }
                    nodataView.setVisibility(View.GONE);
                    // A first page replaces the list and sets the adapter again; later pages
                    // append and notify.
                    if(page == 1){
                        adapter.clearData();
                        adapter.addAllData(response.data);
                        listview.setAdapter(adapter);
                        listview.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                    }else{
                        adapter.addAllDataAndNorify(response.data);
                        listview.onLoadMoreComplete();
                    }
                } else {
                    // An empty first page shows the no-data view. An empty later page ends the
                    // load-more and keeps the loaded records.
                    showToast(R.string.no_data);
                    if (page == 1) {
                        nodataView.setVisibility(View.VISIBLE);
                        listview.onRefreshComplete(new Date(DateUtil.getSystemTime()));
                    } else {
                        page--;
                        listview.onLoadMoreComplete();
                    }
                }
            }
        } else if(msg.what == IntegralMediator.MSG_INTEGRAL_E){
            showToast(msg.obj.toString());
            // A failed load-more gives its page number back, so the next attempt asks for the same
            // page.
            if (page > 1) {
                page--;
                listview.onLoadMoreComplete();
            } else {
                listview.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            }
        } else if(msg.what == IntegralMediator.MSG_INTEGRAL_RULE){
            if(msg.obj instanceof RespIntegralRule){
                RespIntegralRule rule = (RespIntegralRule) msg.obj;
                ruleUrl = rule.url;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Order matters: the list and views are looked up before allRBtn is checked at the end.
     * Checking it calls onCheckedChanged, which resets the page and runs the first getData using
     * listview.
     */
    private void init() {
        adapter = new IntegralAdapter(this);
        integralMediator = new IntegralMediator(this,mUIHandler);
        userid = manager.getUserId();
        initNavigationBackOption(R.string.integral_record, R.string.integral_rule);
        // Compound drawables need bounds before setCompoundDrawables; here they are the drawable's
        // own minimum size.
        Drawable drawable = getResources().getDrawable(R.drawable.rule_ico);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        optionTextView.setCompoundDrawables(drawable, null, null, null);
        optionTextView.setCompoundDrawablePadding(5);
        optionTextView.setTextColor(getResources().getColor(R.color.blue_option_text));
        optionTextView.setTextSize(12);
        allRBtn = (RadioButton) findViewById(R.id.rb_integral_left);
        allRBtn.setOnCheckedChangeListener(this);
        inRBtn = (RadioButton) findViewById(R.id.rb_integral_center);
        inRBtn.setOnCheckedChangeListener(this);
        outRBtn = (RadioButton) findViewById(R.id.rb_integral_right);
        outRBtn.setOnCheckedChangeListener(this);

        listview = (PullRefreshListView) findViewById(R.id.list_integral);
        listview.setPullRefreshListener(this);
        listview.setCanLoadMore(true);
        listview.setCanRefresh(true);
        reloadView = (RelativeLayout) findViewById(R.id.view_reload);
        nodataView = (RelativeLayout) findViewById(R.id.view_no_data);

        /* 设置默认显示全部 */
        allRBtn.setChecked(true);
    }

    private void getData(){
        // When offline, the reload view is shown and any pending refresh or load-more indicator is
        // ended (rolling back the advanced page) instead of sending a request.
        if(NetSetting.isConn(this)){
            reloadView.setVisibility(View.GONE);
            showLoadingView();
            integralMediator.getIntegralList(userid, status, page + "", "");

            // The rule URL is requested again alongside every page request, keyed by the app code
            // string resource.
            String appcode = getString(R.string.app_code);
            integralMediator.getIntegralRule(appcode);
        }else{
            reloadView.setVisibility(View.VISIBLE);
            if (page > 1) {
                page--;
                listview.onLoadMoreComplete();
            } else {
                listview.onRefreshComplete(new Date(DateUtil.getSystemTime()));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking also calls this listener, so only the newly checked button acts. Changing the
        // filter re-enables load-more and restarts from page 1.
        if(isChecked){
            int id = buttonView.getId();
            if (id == R.id.rb_integral_left) {
                allRBtn.setChecked(isChecked);
                status = "";
            } else if (id == R.id.rb_integral_center) {
                inRBtn.setChecked(isChecked);
                status = "0";
            } else if (id == R.id.rb_integral_right) {
                outRBtn.setChecked(isChecked);
                status = "1";
            }
            listview.setCanLoadMore(true);
            page = 1;
            getData();
        }
    }

    public void onOptionText(View view){
        // Does nothing until a MSG_INTEGRAL_RULE response has set ruleUrl.
        if(!TextUtils.isEmpty(ruleUrl)){
            startActivity(WebViewActivity.newIntent(this,getString(R.string.integral_rule),ruleUrl));
        }
    }

    /**
     * Pull-down restarts at page 1; the reply then replaces the whole list.
     */
    @Override
    public void onRefresh() {
        page = 1;
        getData();
    }

    /**
     * Advances the page before fetching; handleMessage or getData steps it back if nothing new
     * arrives. Example: a request for page 2 fails, page returns to 1, and the next load-more asks
     * for 2 again.
     */
    @Override
    public void onLoadMore() {
        page++;
        getData();
    }

    /**
     * Handler for the reload view; it restarts at page 1.
     */
    public void onReload(View view) {
        page = 1;
        getData();
    }

    /**
     * Analytics page tracking, paired with onPause under the same page name.
     */
    @Override
    public void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(getString(R.string.integral_record));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(getString(R.string.integral_record));
        MobclickAgent.onPause(this);
    }
}
