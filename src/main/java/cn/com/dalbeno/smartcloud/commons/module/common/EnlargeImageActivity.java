/*
 * Shows a single image on its own screen. newIntent stores the image address in the Intent under
 * KEY_URL. onCreate calls init after super.onCreate, and init reads that address back, sets up
 * back navigation with the title "查看图片" and asks the shared ImageLoader to load the image into
 * img_max.
 */
package cn.com.dalbeno.smartcloud.commons.module.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.base.BaseActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 大图显示页面
 */
public class EnlargeImageActivity extends BaseActivity {

    public static final String KEY_URL = "url";
    ImageView imgView;
    private String url = "";

    public static Intent newIntent(Activity context, String url) {
        Intent i = new Intent(context, EnlargeImageActivity.class);
        i.putExtra(KEY_URL, url);
        return i;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_image;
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
        // getStringExtra returns null when the Intent lacks KEY_URL, so the empty default is
        // overwritten and the loader receives null.
        url = getIntent().getStringExtra(KEY_URL);
        initNavigationBack("查看图片");
        imgView = (ImageView) findViewById(R.id.img_max);
        ImageLoader.getInstance().displayImage(url, imgView);
    }
}
