/*
 * Hosts the share web page fragment and starts it from a ShareObj, optionally tagged with a page
 * string that changes what the back key does.
 */
package cn.com.dalbeno.smartcloud.commons.module.webview;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;
import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;

public class WebViewShareActivity extends BaseFragmentActivity {
    /**
     * 启动WebViewShareActivity
     */
    public static Intent newIntent(Activity context, ShareObj shareObj) {
        Intent i = new Intent(context, WebViewShareActivity.class);
        i.putExtra("shareObj",shareObj);
        return i;
    }

    /**
     * Pass open_adver as page to have back open MainActivity before this screen closes.
     */
    public static Intent newIntent(Activity context, ShareObj shareObj,String page) {
        Intent i = new Intent(context, WebViewShareActivity.class);
        i.putExtra("shareObj",shareObj);
        i.putExtra("page", page);
        return i;
    }


    @Override
    protected Fragment onCreateFragment() {
        return new WebViewShareFragment();
    }

    /**
     * The first back press hides a visible loading view and keeps the screen open. A later press
     * finishes it, relaunching MainActivity only when page was open_adver and always clearing
     * MainActivity.NORMAL_BACK. Other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mLoadingView.getVisibility() == View.VISIBLE) {
                mLoadingView.setVisibility(View.GONE);
            } else {
                String intentStr = getIntent().getStringExtra("page");
                if ("open_adver".equals(intentStr)) {
                    startActivity(MainActivity.newIntent(this));
                }
                MainActivity.NORMAL_BACK = false;
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
