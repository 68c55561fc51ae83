/*
 * Opens the web-page screen under this activity's own class, passing the title and URL in the same
 * extras WebViewActivity's newIntent uses.
 */
package cn.com.dalbeno.smartcloud.commons.module.webview;

import android.app.Activity;
import android.content.Intent;

/**
 * 房屋/车位租售详情页：标题加网页（与 WebViewActivity 相同）
 */
public class LeaseOfHouseWebviewActivity extends WebViewActivity {

    public static Intent newIntent(Activity context, String title, String url) {
        return new Intent(context, LeaseOfHouseWebviewActivity.class).putExtra("title", title).putExtra("url", url);
    }
}
