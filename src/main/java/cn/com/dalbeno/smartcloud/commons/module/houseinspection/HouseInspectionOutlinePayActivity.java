package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;

/**
 * 线下缴费提示：请到物业处缴费，下一步进入验房报告（pay=true）；报告返回 pay=true 时把结果交回上一页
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
        setResult(RESULT_OK, new Intent().putExtra("pay", false));
        findViewById(R.id.btn_outline_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HouseInspectionOutlinePayActivity.this, HouseInspectionReportActivity.class)
                        .putExtra("pay", true), 99);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 99 && resultCode == RESULT_OK && data != null && data.getBooleanExtra("pay", false)) {
            setResult(RESULT_OK, new Intent().putExtra("pay", true));
            finish();
        }
    }

    @Override
    public void handleMessage(Message msg) {
    }
}
