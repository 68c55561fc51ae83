/*
 * Shows one text message under the title "扫描结果". newIntent stores the text under KEY_TIP, and
 * init, called from onCreate after super.onCreate, reads it back, sets up back navigation and
 * writes it into tv_tip.
 */
package cn.com.dalbeno.smartcloud.commons.module.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

/**
 * 扫码的提示页面
 */

public class TipsActivity extends BaseActivity {

    public static final String KEY_TIP = "tip";
    TextView tipView;
    private String tip = "";

    public static Intent newIntent(Activity context, String tip) {
        Intent i = new Intent(context, TipsActivity.class);
        i.putExtra(KEY_TIP, tip);
        return i;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_tips;
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        tip = getIntent().getStringExtra(KEY_TIP);
        initNavigationBack("扫描结果");
        tipView = (TextView) findViewById(R.id.tv_tip);
        // The tip is passed through StringUtil.nullString before display, so that helper also
        // receives the null that getStringExtra returns when the Intent lacks KEY_TIP.
        tipView.setText(StringUtil.nullString(tip));
    }
}
