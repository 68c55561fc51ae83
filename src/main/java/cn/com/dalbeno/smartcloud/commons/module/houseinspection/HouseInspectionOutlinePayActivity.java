/*
 * Shows the offline-payment notice with the total due, taken from the money extra. Tapping next
 * moves on to the inspection report.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;

/**
 * 线下缴费提示：请到物业处缴费（显示待缴合计 money），下一步进入验房报告；费用只在物业处缴纳，这一页不报告已缴（pay=false）
 */
public class HouseInspectionOutlinePayActivity extends BaseActivity {

    public static Intent newIntent(Activity activity) {
        return new Intent(activity, HouseInspectionOutlinePayActivity.class);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_house_inspection_outline_pay;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.house_inspection_outline_pay);
        // The result is set as soon as the screen is created rather than on a button. A plain back
        // press therefore still returns RESULT_OK with pay false to the caller.
        setResult(RESULT_OK, new Intent().putExtra("pay", false));
        ((TextView) findViewById(R.id.tv_outline_fee)).setText("合计:¥" + getIntent().getStringExtra("money"));
        findViewById(R.id.btn_outline_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report is started without finishing this screen, so pressing back from the
                // report returns here.
                startActivity(new Intent(HouseInspectionOutlinePayActivity.this, HouseInspectionReportActivity.class));
            }
        });
    }

    /**
     * Nothing on this screen uses the UI handler, so the override is empty.
     */
    @Override
    public void handleMessage(Message msg) {
    }
}
