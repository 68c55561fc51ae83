/*
 * Shows a cached advert as a partial-screen overlay. It also records how many times that kind of
 * advert has been shown today. The advert arrives as a serializable extra built by newIntent. The
 * image is taken from the cache when a bitmap is stored under its URL, and otherwise loaded from
 * the network. The screen closes only through the close or enter handlers, because the back key is
 * not passed on.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.AdverRecord;
import cn.com.dalbeno.smartcloud.commons.entity.RespAdScreen;
import cn.com.dalbeno.smartcloud.commons.service.AdvertisingService;
import cn.com.dalbeno.smartcloud.commons.storage.ACache;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;
import cn.com.dalbeno.smartcloud.commons.util.StartActivityUtil;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.shapeimage.PorterShapeImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class StartAdvertActivity extends Activity {

    private static final String BANNER = "ads";
    private ACache aCache;
    private PreferencesManager manager;

    private LinearLayout partLayout;
    private PorterShapeImageView partImage;

    private RespAdScreen ads;
    private Bitmap bm;
    private String imgUrl;
    private String weburl;
    private RelativeLayout.LayoutParams paramslayout;
    PushAgent mPushAgent;

    /**
     * Packs the advert under the "ads" key that onCreate reads back. onCreate finishes at once if
     * this extra is absent.
     */
    public static Intent newIntent(Activity context, RespAdScreen ads) {
        Intent intent = new Intent(context, StartAdvertActivity.class);
        intent.putExtra(BANNER, ads);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_advertising);
        enablePush();
        aCache = MainApplication.getACache();
        manager = MainApplication.getPreferenceManager();
        ads = (RespAdScreen) getIntent().getSerializableExtra(BANNER);
        if (ads == null) {
            finish();
            return;
        }
        // The cache key is the image URL itself, so a bitmap is found only if it was stored under
        // exactly ads.image.
        bm = MainApplication.getACache().getAsBitmap(ads.image);

        if (ads != null) {
            stopService(new Intent(this, AdvertisingService.class));
            weburl = ads.url;
            imgUrl = ads.image;
        }
        initParamsLayout();
        partLayout = (LinearLayout) findViewById(R.id.view_part_screem_ads);
        partLayout.setLayoutParams(paramslayout);
        partImage = (PorterShapeImageView) findViewById(R.id.img_part_ads);
        partLayout.setVisibility(View.VISIBLE);
        if (bm != null) {
            partImage.setImageBitmap(bm);
        } else {
            ImageLoader.getInstance().displayImage(imgUrl, partImage);
        }

        // Counts shows per day in the cached "plug_in_adver_record". If the stored date differs
        // from today, the count restarts. For example, a record from yesterday with times 3
        // becomes 1, while today's record with times 2 becomes 3. The record is rewritten with
        // today's date and the current community id.
        int times = 0;
        AdverRecord adverRecord = (AdverRecord) aCache.getAsObject("plug_in_adver_record");
        if (adverRecord != null) {
            times = adverRecord.times;
        }
        String date = adverRecord == null ? "" : adverRecord.date;
        if (!DateUtil.getYMD().equals(date)) {
            times = 0;
        }
        times++;
        aCache.put("plug_in_adver_record", new AdverRecord(DateUtil.getYMD(), times, manager.getComid()));
    }


    private void enablePush() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        Log.i("MainActivity", "mPushAgent.getRegistrationId():" + mPushAgent.getRegistrationId());
    }

    public void onClickClose(View view) {
        finish();
    }

    public void onClickIn(View view) {
        // Link type and id go through StringUtil.nullString before they are handed over. The other
        // advert fields are passed as they are.
        StartActivityUtil.startBannerPage(this,
                StringUtil.nullString(ads.linkType), StringUtil.nullString(ads.linkId),
                ads.title, ads.content, ads.image, ads.url);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns false without calling super, so the default back handling is
        // skipped and the overlay stays until one of the buttons is used.
        return keyCode == KeyEvent.KEYCODE_BACK ? false : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("插屏广告");
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("插屏广告");
        MobclickAgent.onPause(this);
    }

    private void initParamsLayout() {
        // Integer arithmetic gives a 29:43 box at 29/36 of the window width. For example, a width
        // of 1080 gives 1080/36*29 = 870 wide and 870/29*43 = 1290 tall. Constants.WINDOW_WIDHT
        // must already be set, as StartActivity does through Constants.getWindowSize.
        paramslayout = new RelativeLayout.LayoutParams(Constants.WINDOW_WIDHT / 36 * 29,
                Constants.WINDOW_WIDHT / 36 * 29 / 29 * 43);
    }

}
