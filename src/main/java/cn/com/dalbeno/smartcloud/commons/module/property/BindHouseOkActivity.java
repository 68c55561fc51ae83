/*
 * Shows the bound house address and, when opened from the house-inspection flow, runs an
 * inspection check before leaving. newIntent packs the address and page flag that init reads back.
 * onClickBindOK either finishes or asks HouseInspectionMediator to check. The mediator's reply
 * reaches handleMessage through mUIHandler, which picks the next inspection screen.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckHouseInspect;
import cn.com.dalbeno.smartcloud.commons.mediator.HouseInspectionMediator;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionFeeActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionReportActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.HouseInspectionResultActivity;
import cn.com.dalbeno.smartcloud.commons.module.houseinspection.InspectionStatementActivity;

import com.umeng.analytics.MobclickAgent;

public class BindHouseOkActivity extends BaseActivity {

    public static final String KEY_HOUSE = "house";
    TextView houseView;
    private String addr = "";
    private String pageFlag;

    /**
     * Puts the house text under KEY_HOUSE and the flag under "page", the two extras init reads.
     */
    public static Intent newIntent(Activity context, String house, String pageFlag) {
        Intent intent = new Intent(context, BindHouseOkActivity.class);
        intent.putExtra(KEY_HOUSE, house);
        intent.putExtra("page", pageFlag);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_bind_house_ok;
    }

    @Override
    public void handleMessage(Message msg) {
        // MSG_POWER_OK carries either a RespCheckHouseInspect or some other object. Only the
        // former navigates and finishes; the latter just shows its text and leaves this screen
        // open.
        if (msg.what == HouseInspectionMediator.MSG_POWER_OK) {
            if (msg.obj instanceof RespCheckHouseInspect) {
                RespCheckHouseInspect respCheckHouseInspect = (RespCheckHouseInspect) msg.obj;
                // Route order: first-time users always see the statement screen. Otherwise, an
                // existing inspectionId opens its result, then a fee opens the fee screen, and
                // anything else opens the report screen.
                if (manager.isFirstInspectHouse()) {
                    startActivity(InspectionStatementActivity.newIntent(this, respCheckHouseInspect));
                } else {
                    if (!TextUtils.isEmpty(respCheckHouseInspect.inspectionId)) {
                        startActivity(HouseInspectionResultActivity.newIntent(this, respCheckHouseInspect.inspectionId, "display_type"));
                    } else if (respCheckHouseInspect.hasFee()) {
                        startActivity(HouseInspectionFeeActivity.newIntent(this, respCheckHouseInspect));
                    } else {
                        startActivity(new Intent(this, HouseInspectionReportActivity.class));
                    }
                }
                finish();
            } else {
                showToast(msg.obj.toString());
            }
        } else if (msg.what == HouseInspectionMediator.MSG_POWER_E) {
            showToast(msg.obj.toString());
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        Intent intent = getIntent();
        addr = intent.getStringExtra(KEY_HOUSE);
        pageFlag = intent.getStringExtra("page");
        initNavigation("绑定完成");
        houseView = (TextView) findViewById(R.id.tv_bh_addr);
        // A missing house extra makes this label show "null" after the prefix.
        houseView.setText("您的房产是:" + addr);
    }

    public void onClickBindOK(View view) {
        // Only the exact "page_house_inspection" flag triggers the check; any other or missing
        // flag just closes the screen.
        if (!TextUtils.isEmpty(pageFlag) && "page_house_inspection".equals(pageFlag)) {
            showLoadingView();
            // Uses the house and user ids stored in manager, not the address passed in the intent.
            new HouseInspectionMediator(this, mUIHandler).checkHouseInspection(manager.getHouseId(), manager.getUserId());
        } else {
            finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page name is a literal here; the start and end calls must use the same text to pair up.
        MobclickAgent.onPageStart("绑定房产完成");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("绑定房产完成");
        MobclickAgent.onPause(this);
    }
}
