/*
 * Lets the user rate and comment on a complaint or repair order passed in the intent, and returns
 * the new grade and comment to the caller. onCreate reads the order, type and flags that newIntent
 * stored. For orders with status "2" it shows the saved rating and comment and locks the form once
 * a comment exists. commitJudgeDetail checks the input and sends it through WorkMediator. On
 * MSG_COMMIT_WORK_JUDGE, handleMessage copies the values into the order, puts them in the result
 * intent and finishes with RESULT_OK.
 */
package cn.com.dalbeno.smartcloud.commons.module.property;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.entity.WorkOrderEntity;
import cn.com.dalbeno.smartcloud.commons.mediator.WorkMediator;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;

import com.umeng.analytics.MobclickAgent;

public class ComplaintJudgeActivity extends BaseActivity implements View.OnClickListener {

    private Button mCommitBtn;
    private EditText mJudgeDetail;
    private RatingBar mRatingBar;
    /**
     * Deserialized from the "work" extra and updated in place when the commit succeeds.
     */
    private WorkOrderEntity mWorkDetail;
    private int mPageFlag;
    private String mType;
    //返回结果中评分、评价信息的键
    public static final String KEY_RADING = "rating";
    public static final String KEY_COMMENT = "comment";

    private WorkMediator workMediator;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_complaint_judge;
    }

    @Override
    public void handleMessage(Message msg) {
        // Every reply hides the loading view and toasts msg.obj; only a commit success closes the
        // screen.
        hideLoadingView();
        showToast(String.valueOf(msg.obj));
        switch (msg.what) {
            case WorkMediator.MSG_COMMIT_WORK_JUDGE:
                enableJudge(false);
                // The rating is cut to an int, so 3.5 stars is stored as "3", the same value that
                // was submitted.
                mWorkDetail.grade = String.valueOf((int) mRatingBar.getRating());
                mWorkDetail.gradecomment = mJudgeDetail.getText().toString();
                // Reuses the launching intent as the result, so the caller gets the original
                // extras plus the two new keys.
                Intent intent = getIntent();
                intent.putExtra(KEY_RADING, mWorkDetail.grade);
                intent.putExtra(KEY_COMMENT, mWorkDetail.gradecomment);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
        }
    }

    /**
     * The keys "work" and "work_type" must match the ones onCreate reads, and the flags carry the
     * complaint or repair mode.
     */
    public static Intent newIntent(Activity context, int flag, WorkOrderEntity work, String type) {
        Intent intent = new Intent(context, ComplaintJudgeActivity.class);
        intent.setFlags(flag);
        intent.putExtra("work", work);
        intent.putExtra("work_type", type);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageFlag = getIntent().getFlags();
        mWorkDetail = (WorkOrderEntity) getIntent().getSerializableExtra("work");
        mType = getIntent().getStringExtra("work_type");
        // 投诉或报修详情标题
        int title = ComplaintActivity.isComplaint(mPageFlag) ? R.string.complaint_detail : R.string.repair_detail;
        initNavigationBack(title);

        mCommitBtn = (Button) findViewById(R.id.btn_commit_judge);
        mCommitBtn.setOnClickListener(this);
        mJudgeDetail = (EditText) findViewById(R.id.et_judge);
        mRatingBar = (RatingBar) findViewById(R.id.rating_bar);
        workMediator = new WorkMediator(this, mUIHandler);
        // For status "2", grade goes through Float.parseFloat, which throws if grade is null or
        // not numeric.
        if (mWorkDetail.status.equals("2")) {
            mRatingBar.setRating(Float.parseFloat(mWorkDetail.grade));
            mJudgeDetail.setText(mWorkDetail.gradecomment);
            // 评价为空，则可以评价，否则不可评价
            enableJudge(TextUtils.isEmpty(mWorkDetail.gradecomment));
        }
        mJudgeDetail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // 虚拟键盘的enter不响应
                return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
            }
        });
    }

    /**
     * 是否可以评价 评价后就不能再评价
     */
    private void enableJudge(boolean canJudge) {
        mCommitBtn.setEnabled(canJudge);
        mJudgeDetail.setEnabled(canJudge);
        mRatingBar.setEnabled(canJudge);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == mCommitBtn.getId()) {
            commitJudgeDetail();
        }
    }

    private void commitJudgeDetail() {
        // Checks run in order: the trimmed comment must not be empty, then the int rating must not
        // be 0, so half a star counts as none, then the network must be up.
        if (TextUtils.isEmpty(mJudgeDetail.getText().toString().trim())) {
            showToast(R.string.judge_detail_null_toast);
        } else {
            int ratingBar = (int) mRatingBar.getRating();
            if (ratingBar == 0) {
                showToast(R.string.judge_rating_null_toast);
            } else {
                if (NetSetting.isConn(this)) {
                    showLoadingView();
                    // Sends the comment untrimmed and the rating as a whole number string.
                    workMediator.commitWorJudge(mWorkDetail.woid, mJudgeDetail.getText().toString(), String.valueOf(ratingBar));
                } else {
                    showToast(R.string.check_net_setting);
                }
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The page name follows the mode and matches the one ended in onPause.
        MobclickAgent.onPageStart(getString(ComplaintActivity.isComplaint(mPageFlag) ? R.string.complaint_detail : R.string.repair_detail));
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(ComplaintActivity.isComplaint(mPageFlag) ? R.string.complaint_detail : R.string.repair_detail));
        MobclickAgent.onPause(this);
    }
}
