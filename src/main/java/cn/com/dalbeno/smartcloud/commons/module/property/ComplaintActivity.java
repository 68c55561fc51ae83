/*
 * Hosts a ComplaintFragment that serves both complaints and repairs; the page kind travels as the
 * Intent's flag value, FLAG_COMPLAINT or FLAG_REPAIR, optionally with an ISMESSAGE extra, and
 * resume and pause are reported to analytics.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;

import com.umeng.analytics.MobclickAgent;

public class ComplaintActivity extends BaseFragmentActivity {

    public static final String ISMESSAGE = "message";
    public static final String KEY_STATUS = "status";

    public static final int FLAG_COMPLAINT = 16;
    public static final int FLAG_REPAIR = 18;

    public static Intent newIntent(Activity context, int flag, String isMessage) {
        Intent intent = new Intent(context, ComplaintActivity.class);
        intent.putExtra(ISMESSAGE, isMessage);
        // setFlags replaces the Intent's whole flag set with the page flag value.
        intent.setFlags(flag);
        return intent;
    }

    public static Intent newIntent(Activity context, int flag) {
        Intent intent = new Intent(context, ComplaintActivity.class);
        intent.setFlags(flag);
        return intent;
    }

    /**
     * Any flag other than FLAG_COMPLAINT, including FLAG_REPAIR, is treated as a repair page.
     */
    public static boolean isComplaint(int pageFlag) {
        return FLAG_COMPLAINT == pageFlag;
    }

    @Override
    protected Fragment onCreateFragment() {
        return new ComplaintFragment();
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
