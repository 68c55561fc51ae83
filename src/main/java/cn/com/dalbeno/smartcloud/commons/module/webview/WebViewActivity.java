package cn.com.dalbeno.smartcloud.commons.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;

/**
 * A web page with a title and a back button (WebViewShareActivity without the share object).
 */
public class WebViewActivity extends BaseFragmentActivity {

    public static Intent newIntent(Activity context, String title, String url) {
        Intent i = new Intent(context, WebViewActivity.class);
        i.putExtra("title", title);
        i.putExtra("url", url);
        return i;
    }

    @Override
    protected Fragment onCreateFragment() {
        return new WebViewShareFragment();
    }
}
