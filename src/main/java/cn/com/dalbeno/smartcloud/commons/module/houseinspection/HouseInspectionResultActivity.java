/*
 * Hosts HouseInspectionResultFragment for one inspection id read from the "inspection_id" extra.
 * Two factories build the launching intent; the second adds a display-type extra. Only the
 * presence of that extra matters: the fragment gets status 2 with it and status 1 without it. The
 * id and status are passed as fragment arguments, and handleMessage ignores all messages.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 验房结果
 */
public class HouseInspectionResultActivity extends BaseActivity {
    /**
     * Only whether this key is present is checked; the type value stored under it is never read.
     */
    public static final String KEY_DISPLAY_TYPE = "display_type";
    private String inspectionId;
    private HouseInspectionResultFragment resultFragment;
    private FragmentTransaction transaction;

    public static Intent newIntent(Activity activity, String inspectionId) {
        Intent intent = new Intent(activity, HouseInspectionResultActivity.class);
        intent.putExtra("inspection_id", inspectionId);
        return intent;
    }

    public static Intent newIntent(Activity activity, String inspectionId, String type) {
        Intent intent = new Intent(activity, HouseInspectionResultActivity.class);
        intent.putExtra("inspection_id", inspectionId);
        intent.putExtra(KEY_DISPLAY_TYPE, type);
        return intent;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_house_inspection_result;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initNavigationBack(R.string.title_inspection_statement_report);
        inspectionId = getIntent().getStringExtra("inspection_id");

        Bundle bundle = new Bundle();
        // For example, an intent from newIntent(activity, id, "x") gives status 2, while
        // newIntent(activity, id) gives status 1.
        if (getIntent().hasExtra(KEY_DISPLAY_TYPE)) {
            bundle.putInt("status", 2);
        } else {
            bundle.putInt("status", 1);
        }
        bundle.putString("inspection_id", inspectionId);
        resultFragment = new HouseInspectionResultFragment();
        resultFragment.setArguments(bundle);

        loadFragment(resultFragment);
    }

    /**
     * A null fragment is ignored. A fragment not yet added replaces whatever is in result_content.
     */
    private void loadFragment(BaseFragment baseFragment) {
        if (null == baseFragment) {
            return;
        }
        transaction = getSupportFragmentManager().beginTransaction();
        if (baseFragment.isAdded()) {
            transaction.show(baseFragment);
        } else {
            transaction.replace(R.id.result_content, baseFragment);
            // commitAllowingStateLoss does not throw if the activity's state has already been
            // saved, but the change can then be lost when the state is restored.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page name here is a fixed literal, unlike the title, which comes from a string
        // resource.
        MobclickAgent.onPageStart("验房报告");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("验房报告");
        MobclickAgent.onPause(this);
    }
}
