/*
 * Hosts the shopping-cart fragment through BaseFragmentActivity and reports this screen's resume
 * and pause to Umeng analytics.
 */
package cn.com.dalbeno.smartcloud.commons.module.shopcar;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import cn.com.dalbeno.smartcloud.commons.base.BaseFragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 购物车页面：承载 ShopCarFragment（extra "page" 使购物车显示返回按钮）
 */
public class ShopCarActivity extends BaseFragmentActivity {

    public static Intent newIntent(Context context, String page) {
        Intent intent = new Intent(context, ShopCarActivity.class);
        intent.putExtra("page", page);
        return intent;
    }

    @Override
    protected Fragment onCreateFragment() {
        return new ShopCarFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume and onPause must stay paired so the analytics session for this page is opened
        // and closed.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
