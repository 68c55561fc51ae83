/*
 * Shows whether the current house already has an inspection report and lists decoration tips. Both
 * are requested through HouseInspectionMediator on every onResume, and the replies arrive in
 * handleMessage. The new-report button's text doubles as state: while it reads btn_report_new, a
 * press creates a new inspection; otherwise it opens the known report's items. Tapping the report
 * row opens HouseInspectionResultActivity. When it is launched with pay=true, it sets a pay=true
 * result at once so the launching fee screen learns that payment is done.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.DecorationTip;
import cn.com.dalbeno.smartcloud.commons.entity.RespDecorationTipsList;
import cn.com.dalbeno.smartcloud.commons.entity.RespExistHouseInspect;
import cn.com.dalbeno.smartcloud.commons.entity.RespHouseInspectNew;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.mediator.HouseInspectionMediator;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.adapter.MakeUpAdapter;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewShareActivity;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 留房问题报告
 */
public class HouseInspectionReportActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HouseInspectionReport";

    private LinearLayout mReportLayout;

    private Button mNewProblemBtn;

    private TextView mReportTime;

    private HouseInspectionMediator mediator;

    /**
     * Set only by a reply reporting an existing report; it identifies the report that the button
     * and the report row open.
     */
    private String mReportId;
    private ListView makeUpTipsList;
    private MakeUpAdapter makeUpAdapter;
    /**
     * Holds the same items as the adapter, so list positions from clicks index straight into it.
     */
    private ArrayList<DecorationTip> makeUpData = new ArrayList<DecorationTip>();

    private boolean fromPay = false;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_house_inspection_report;
    }

    @Override
    public void handleMessage(Message msg) {
        // The tips request and the report check share one loading view, so the first reply to
        // arrive hides it.
        hideLoadingView();
        switch (msg.what) {
            // 查询验房报告成功
            case HouseInspectionMediator.MSG_EXIST_OK:
                RespExistHouseInspect existHouseInspect = (RespExistHouseInspect) msg.obj;
                // Only the string "1" counts as an existing report; any other value takes the
                // no-report branch.
                if ("1".equals(existHouseInspect.isExits)) {
                    mReportLayout.setVisibility(View.VISIBLE);
                    mReportTime.setText(String.format(getString(R.string.inspection_report_createtime), existHouseInspect.createDate));
                    // This text differs from btn_report_new, so the next button press opens
                    // mReportId instead of creating a report.
                    mNewProblemBtn.setText(getString(R.string.btn_report_problem_new));
                    mReportId = existHouseInspect.inspectionId;
                    Log.i(TAG, "existHouseInspection...reportId:" + mReportId);
                } else {
                    mReportLayout.setVisibility(View.GONE);
                    mNewProblemBtn.setText(getString(R.string.btn_report_new));
                }
                break;
            // 查询验房报告失败
            case HouseInspectionMediator.MSG_EXIST_E: {
                Log.i(TAG, "existHouseInspection... error:" + msg);
                showToast(R.string.err_get_house_inspection);
                // A failed check is shown the same way as no report, so pressing the button will
                // try to create one.
                mReportLayout.setVisibility(View.GONE);
                mNewProblemBtn.setText(getString(R.string.btn_report_new));
                break;
            }
            // 创建验房请求成功
            case HouseInspectionMediator.MSG_REPORT_NEW_OK:
                if (msg.obj instanceof RespHouseInspectNew) {
                    RespHouseInspectNew reportInfo = (RespHouseInspectNew) msg.obj;
                    // A newly created inspection opens straight away in the item screen with the
                    // id from the reply.
                    startActivity(InspectItemActivity.newIntent(this, reportInfo.inspectionId));
                }
                break;
            // 创建验房请求失败
            case HouseInspectionMediator.MSG_REPORT_NEW_E:
                showToast(R.string.err_new_house_inspection);
                break;
            // 装修贴士列表
            case HouseInspectionMediator.MSG_DECORATION_TIPS_OK:
                if (msg.obj instanceof RespDecorationTipsList) {
                    // Both copies are cleared before refilling so repeated resumes never duplicate
                    // tips.
                    makeUpData.clear();
                    makeUpAdapter.clearData();
                    makeUpData.addAll(((RespDecorationTipsList) msg.obj).data);
                    makeUpAdapter.addAllDataAndNorify(makeUpData);
                } else if (msg.obj instanceof String) {
                    // A String payload is taken as an error text and shown as it stands.
                    showToast(String.valueOf(msg.obj));
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.title_inspection_statement_report);
        init();
    }

    private void init() {
        fromPay = getIntent().getBooleanExtra("pay", false);
        if (fromPay) {
            // The result is set before the user does anything, so even an immediate back press
            // returns pay=true.
            setResult(RESULT_OK, new Intent().putExtra("pay", true));
        }
        mediator = new HouseInspectionMediator(this, mUIHandler);
        mReportTime = (TextView) findViewById(R.id.txt_report);
        mReportLayout = (LinearLayout) findViewById(R.id.layout_report);
        mReportLayout.setOnClickListener(this);
        mNewProblemBtn = (Button) findViewById(R.id.btn_new);
        mNewProblemBtn.setOnClickListener(this);

        makeUpTipsList = (ListView) findViewById(R.id.makeup_tips_list);
        makeUpAdapter = new MakeUpAdapter(this);
        makeUpTipsList.setAdapter(makeUpAdapter);
        makeUpTipsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Builds a share object from the tapped tip and opens it in the web share screen.
                DecorationTip tip = makeUpData.get(position);
                ShareObj shareObj = new ShareObj();
                shareObj.title = tip.title;
                shareObj.content = tip.content;
                shareObj.imageurl = tip.picture;
                shareObj.url = tip.url;
                startActivity(WebViewShareActivity.newIntent(HouseInspectionReportActivity.this, shareObj));
            }
        });
    }

    private void existHouseInspection() {
        Log.i(TAG, "existHouseInspection...");
        if (NetSetting.isConn(this)) {
            showLoadingView();
            mediator.existHouseInspection(manager.getHouseId(), manager.getUserId());
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    private void getTipsData() {
        if (NetSetting.isConn(this)) {
            showLoadingView();
            // The two arguments are passed as decimal strings.
            mediator.getDecorationTipsList(String.valueOf(1), String.valueOf(2));
        } else {
            showToast(R.string.check_net_setting);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mNewProblemBtn.getId()) {
            Log.i(TAG, "onclick_btn_new_reportId:" + mReportId);
            // The decision rests on the button's current label, which handleMessage sets from the
            // last report check.
            if (mNewProblemBtn.getText().toString().equals(getString(R.string.btn_report_new))) {
                showLoadingView();
                mediator.createHouseInspection(manager.getHouseId(), manager.getUserId());
            } else if (!TextUtils.isEmpty(mReportId)) {
                startActivity(InspectItemActivity.newIntent(this, mReportId));
            }
        } else if (v.getId() == mReportLayout.getId()) {
            // The report row is only visible after a reply showing an existing report, which also
            // sets mReportId.
            startActivity(HouseInspectionResultActivity.newIntent(this, mReportId));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both requests repeat on every resume, so returning from creating a report refreshes the
        // button and the row.
        getTipsData();
        existHouseInspection();
        MobclickAgent.onPageStart(getString(R.string.title_inspection_statement_report));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.title_inspection_statement_report));
        MobclickAgent.onPause(this);
    }
}
