/*
 * Decides where the app goes at launch, while a frame animation plays on the splash layout.
 * onCreate loads the cached open-screen advert list and picks one advert at random, fills the
 * default community constants, starts the push agent and schedules gotoMainRunnable for 1.5
 * seconds later. The runnable routes to the guide, the community picker, the main screen or a
 * server check of the chosen advert. That check answers through mUIHandler into handleMessage,
 * which opens the advert screen or the main screen and finishes this activity.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.Adver;
import cn.com.dalbeno.smartcloud.commons.entity.AdverRecord;
import cn.com.dalbeno.smartcloud.commons.entity.RespAdvers;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckAdver;
import cn.com.dalbeno.smartcloud.commons.mediator.AdvertMediator;
import cn.com.dalbeno.smartcloud.commons.storage.ACache;
import cn.com.dalbeno.smartcloud.commons.util.ListUtil;
import cn.com.dalbeno.smartcloud.commons.util.NetSetting;
import cn.com.dalbeno.smartcloud.commons.util.WrapHandler;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotifyClickActivity;

import java.util.Random;

public class StartActivity extends UmengNotifyClickActivity implements WrapHandler.HandlerCallback {
    PushAgent mPushAgent;
    private RespAdvers adScreen;
    private Adver adver;
    private ACache aCache;
    private AdverRecord adverRecord;
    private Handler handler = new Handler();
    private ImageView gifView;
    private ImageView mAppNameImgView;
    private AdvertMediator advertMediator;
    private WrapHandler mUIHandler;

    /**
     * Shows the advert only if the message is MSG_CHECK_SCREEN, carries a RespCheckAdver whose
     * isShow() is true, and there is no AdverRecord or its showOpenAdver() agrees. Every other
     * message or payload goes to MainActivity. Both paths finish this activity, so it never stays
     * on the back stack.
     */
    @Override
    public void handleMessage(Message msg) {
        if (msg.what == AdvertMediator.MSG_CHECK_SCREEN) {
            if (msg.obj instanceof RespCheckAdver) {
                RespCheckAdver checkAds = (RespCheckAdver) msg.obj;
                if (checkAds.isShow()) {
                    if (adverRecord == null || adverRecord.showOpenAdver()) {
                        startActivity(OpenScreenAdverActivity.newIntent(this, adver));
                        finish();
                    } else {
                        startActivity(MainActivity.newIntent(this));
                        finish();
                    }
                } else {
                    startActivity(MainActivity.newIntent(this));
                    finish();
                }
            } else {
                startActivity(MainActivity.newIntent(this));
                finish();
            }
        } else {
            startActivity(MainActivity.newIntent(this));
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Constants.getWindowSize(this);
        initAdvers();
        setDefaultComid();
        enablePush();
        // Must run after initAdvers, because the runnable reads adverRecord and adver. The 1500 ms
        // delay keeps the splash animation on screen for at least that long.
        handler.postDelayed(gotoMainRunnable, 1500);
        MobclickAgent.openActivityDurationTrack(false);
        MainApplication.getPreferenceManager().setUpdate("");
        gifView = (ImageView) findViewById(R.id.gif);
        mAppNameImgView = (ImageView) findViewById(R.id.img_app_name);
        gifView.setVisibility(View.VISIBLE);
        mAppNameImgView.setVisibility(View.VISIBLE);
        // The drawable set on R.id.gif must be an AnimationDrawable, or this cast throws.
        AnimationDrawable animDrawable = (AnimationDrawable) gifView.getDrawable();
        animDrawable.start();
    }

    private void initAdvers() {
        // This activity is the handler's callback, so AdvertMediator results posted to mUIHandler
        // arrive in handleMessage.
        mUIHandler = new WrapHandler(this);
        advertMediator = new AdvertMediator(this, mUIHandler);
        aCache = MainApplication.getACache();

        adverRecord = (AdverRecord) aCache.getAsObject("open_adver_record");
        adScreen = (RespAdvers) aCache.getAsObject("open_adver");

        // Picks one advert uniformly from the cached list. For example, with 3 entries nextInt(3)
        // yields 0, 1 or 2. If the cache is missing or empty, adver stays null and the runnable
        // skips the advert check.
        if (adScreen != null && !ListUtil.isEmpty(adScreen.data)) {
            int size = adScreen.data.size();
            int randomIndex = new Random().nextInt(size);
            adver = adScreen.data.get(randomIndex);
        }
    }

    private Runnable gotoMainRunnable = new Runnable() {


        // Checks run in a fixed order: guide not yet seen, then no community name stored, then a
        // record that suppresses the advert, then whether there is a usable advert and a network
        // connection.
        @Override
        public void run() {
            if (MainApplication.getPreferenceManager().getGuideVersion() < 1) {
                startActivity(new Intent(StartActivity.this, GuideActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                finish();
            } else if (MainApplication.getPreferenceManager().getComNmae().equals("")) {
                startActivity(StartSelectRecidentActivity.newIntent(StartActivity.this));
                finish();
            } else {
                if (adverRecord != null && !adverRecord.showOpenAdver()) {
                    startActivity(MainActivity.newIntent(StartActivity.this));
                    finish();
                } else {
                    if (adver != null && !TextUtils.isEmpty(adver.id)) {
                        if (NetSetting.isConn(StartActivity.this)) {
                            // Does not finish here. The activity waits for the mediator's reply,
                            // and handleMessage does the navigation and finish.
                            advertMediator.checkAdScreen(adver.id);
                        } else {
                            startActivity(MainActivity.newIntent(StartActivity.this));
                            finish();
                        }
                    } else {
                        startActivity(MainActivity.newIntent(StartActivity.this));
                        finish();
                    }
                }
            }
        }
    };

    private void enablePush() {
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        Log.i("MainActivity", "start-mPushAgent.getRegistrationId():" + mPushAgent.getRegistrationId());
    }

    private void setDefaultComid() {
        // Fills the shared default community id, app id and community name from resources. Other
        // screens read these, for example the community picker's fallback when no community is
        // chosen.
        Constants.DEFAULT_COMID = getString(R.string.def_comid);
        Constants.APPID = getString(R.string.app_id);
        Constants.DEFAULT_COMNAME = getString(R.string.def_comname);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending launch step so it cannot start another screen after this activity is
        // gone.
        handler.removeCallbacks(gotoMainRunnable);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the application's current context while it is in the
        // foreground. onPause clears it again.
        MainApplication.getMyApp().setActivityContext(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MainApplication.getMyApp().setActivityContext(null);
    }
}
