/*
 * Shows the about screen with a back navigation bar titled introduction_title. It fills the
 * version line by formatting introduction_version with the app's version name, and all other text
 * comes from the layout.
 */
package cn.com.dalbeno.smartcloud.commons.module.mine;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;

/**
 * 关于我们: the app's name, version and introduction, from the settings.
 */
public class IntroductionActivity extends BaseActivity {

    @Override
    protected int getContentViewId() {
        return R.layout.activity_introduction;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initNavigationBack(R.string.introduction_title);
        ((TextView) findViewById(R.id.tv_introduction_version))
                .setText(getString(R.string.introduction_version, MainApplication.getVersionName(this)));
    }

    /**
     * Left empty because this screen sends no requests.
     */
    @Override
    public void handleMessage(Message msg) {
    }
}
