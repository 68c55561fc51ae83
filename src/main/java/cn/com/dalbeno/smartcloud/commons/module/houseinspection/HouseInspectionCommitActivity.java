/*
 * Shows the inspection result for one inspection id in a fragment and lets the user move on to the
 * result activity. onCreate reads the id from the intent, passes it with status 0 as arguments to
 * a HouseInspectionResultFragment, and places that fragment in the problem_content container. The
 * commit button then opens HouseInspectionResultActivity with the same id. The activity handles no
 * messages of its own and only records page analytics on resume and pause.
 */
package cn.com.dalbeno.smartcloud.commons.module.houseinspection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.base.BaseFragment;

import com.umeng.analytics.MobclickAgent;

public class HouseInspectionCommitActivity extends BaseActivity {


    /**
     * Taken from the "inspection_id" extra set by newIntent and passed both to the fragment and to
     * the next activity.
     */
    private String inspectionId;

    private HouseInspectionResultFragment resultFragment;
    private FragmentTransaction transaction;

    private Button mCommitBtn;

    /**
     * 提交检查内容
     *
     * @param activity
     * @param inspectionId
     * @return
     */
    public static Intent newIntent(Activity activity, String inspectionId) {
        Intent intent = new Intent(activity, HouseInspectionCommitActivity.class);
        intent.putExtra("inspection_id", inspectionId);
        return intent;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_commit_house_inspection;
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
        bundle.putInt("status", 0);
        bundle.putString("inspection_id", inspectionId);
        resultFragment = new HouseInspectionResultFragment();
        resultFragment.setArguments(bundle);
        loadFragment(resultFragment);
        mCommitBtn = (Button) findViewById(R.id.btn_commit);
        mCommitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(HouseInspectionResultActivity.newIntent(HouseInspectionCommitActivity.this, inspectionId));
            }
        });
    }

    private void loadFragment(BaseFragment fragment) {
        if (fragment != null) {
            transaction = getSupportFragmentManager().beginTransaction();
            // A fragment that is already attached is only shown; a new one replaces whatever sits
            // in problem_content.
            if (fragment.isAdded()) {
                transaction.show(fragment);
            } else {
                transaction.replace(R.id.problem_content, fragment);
                // commitAllowingStateLoss lets the commit go through even after the activity state
                // has been saved, at the cost that the change can be lost when the state is
                // restored.
                transaction.commitAllowingStateLoss();
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Analytics pages are named by the report title string.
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
