/*
 * Shows the page laid out in activity_declare. The back control only finishes the activity, which
 * returns to whatever screen opened it.
 */
package cn.com.dalbeno.smartcloud.commons.module.account;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;

/**
 * 隐私声明（注册页打开，返回即关闭）
 */
public class DeclareActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_declare;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        findViewById(R.id.backfront).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Does nothing: this screen sends no requests, so no messages are expected.
     */
    @Override
    public void handleMessage(Message msg) {
    }
}
