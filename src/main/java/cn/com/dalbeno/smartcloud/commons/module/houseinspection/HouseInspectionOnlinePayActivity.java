/*
 * Activity for paying house-inspection fees online, hosting the same fragment class as the fee
 * screen.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;

/**
 * 验房费用在线缴纳：承载 HouseInspectionFeeFragment，extra pay=true 时列出待缴账单去支付，缴清后返回 pay=true
 */
public class HouseInspectionOnlinePayActivity extends BaseFragmentActivity {

    /**
     * The boolean is stored under the extra key pay, whereas the fee screen is launched with
     * check_data instead.
     */
    public static Intent newIntent(Activity activity, boolean pay) {
        return new Intent(activity, HouseInspectionOnlinePayActivity.class).putExtra("pay", pay);
    }

    @Override
    protected Fragment onCreateFragment() {
        return new HouseInspectionFeeFragment();
    }
}
