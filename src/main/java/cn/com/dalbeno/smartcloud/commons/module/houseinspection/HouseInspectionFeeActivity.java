/*
 * Activity for the house-inspection fee screen; the base activity hosts the fragment that
 * onCreateFragment returns.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckHouseInspect;

/**
 * 验房费用页：承载 HouseInspectionFeeFragment（未缴账单，线上/线下缴费），extra check_data 为验房检测结果
 */
public class HouseInspectionFeeActivity extends BaseFragmentActivity {

    /**
     * The check result goes under the extra key check_data. putExtra only accepts it if
     * RespCheckHouseInspect is Serializable or Parcelable.
     */
    public static Intent newIntent(Activity activity, RespCheckHouseInspect checkData) {
        return new Intent(activity, HouseInspectionFeeActivity.class).putExtra("check_data", checkData);
    }

    @Override
    protected Fragment onCreateFragment() {
        return new HouseInspectionFeeFragment();
    }
}
