/*
 * Base for the app's screens. onCreate registers the activity with ActUtil, sets the subclass
 * layout from getContentViewId, looks up the shared navigation-bar views and starts push handling.
 * onDestroy undoes the registration, invalidates the UI handler and stops any Volley queue. Every
 * setContentView overload also lays a full-screen LoadingView over the content; showLoadingView
 * and hideLoadingView toggle it, and a touch or the back key dismisses it. The initNavigation
 * family sets the title and reveals the back, avatar and option views in various combinations.
 * onResume and onPause point the application's activity context at the foreground screen and pass
 * lifecycle events to MobclickAgent.
 */
package cn.com.dalbeno.smartcloud.commons.base;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.commons.Constants;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.HouseManage;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.ActUtil;
import cn.com.dalbeno.smartcloud.commons.util.WrapHandler;
import cn.com.dalbeno.smartcloud.commons.widget.CircleImageView;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;
import cn.com.dalbeno.smartcloud.commons.widget.LoadingView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclasses supply their layout through getContentViewId and receive UI-handler callbacks as a
 * WrapHandler.HandlerCallback. The nav_* and rg_title views are optional in that layout, but
 * several init methods assume they are present.
 */
public abstract class BaseActivity extends AppCompatActivity implements WrapHandler.HandlerCallback {

    protected static final int OK = 100;
    protected static final int DOEN = 101;

	protected WrapHandler mUIHandler;
    protected PreferencesManager manager;
	protected ImageView backImageView;
    TextView titleTextView;
    protected TextView optionTextView;
    protected ImageView optionImageView;
    protected CircleImageView avatarView;

    RadioGroup rg_title;
    RadioButton rb_person;
    RadioButton rb_piblic;
    
    protected LoadingView mLoadingView;
    
    protected boolean isDestroy;

    protected HouseManage houseManage;
    protected RequestQueue queue;

    protected String code = null ;
    protected String msg = null ;
    protected JSONObject objectData = null ;
    protected JSONArray arrayObjectData = null ;
    protected JSONObject objectContent;

    /**
     * Escapes only plus and slash, e.g. "a+b/c" becomes "a%2Bb%2Fc". Every other character,
     * including spaces and percent signs, is left as is, and a null argument throws.
     */
    protected String paraRep(String s){
        s = s.replace("+","%2B").replace("/","%2F");
        return s;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // isDestroy lets subclass code that finishes late check whether the screen is gone, and
        // setValid(false) invalidates the handler built in onCreate.
        isDestroy = true;
        ActUtil.removeAct(this);
        mUIHandler.setValid(false);
        // The queue exists only if que() was called, hence the null check.
        if (queue != null) {
            queue.stop();
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Adding the overlay after the content keeps it on top. Each call adds a new overlay, and
        // mLoadingView then refers to the latest one.
        super.setContentView(layoutResID);
        addLoadingLayout();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        addLoadingLayout();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        addLoadingLayout();
    }

    private void addLoadingLayout(){
        // Built from the base context rather than the activity, and sized to fill the window so it
        // covers all content added before it.
        mLoadingView = new LoadingView(getBaseContext());
        mLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch hides the overlay, and returning true consumes the event so the tap
                // does not also reach the views underneath.
                mLoadingView.setVisibility(View.GONE);
                return true;
            }
        });
        // Starts hidden, so the overlay only appears once showLoadingView is called.
        hideLoadingView();
        addContentView(mLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showLoadingView() {
        // A null message is passed on to setMsg unchanged.
        showLoadingView(null);
    }
    
    public void showLoadingView(int res) {
        showLoadingView(getString(res));
    }

    public void showLoadingView(String msg) {
        // Creates the overlay lazily if showLoadingView runs before any setContentView.
        if (mLoadingView == null) {
            addLoadingLayout();
        }
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setMsg(msg);
    }

    public void hideLoadingView() {
        // Unlike showLoadingView there is no null check, so setContentView must have run first.
        mLoadingView.setVisibility(View.GONE);
    }

    protected void showToast(String msg) {
        CommenToast.show(this, msg, Toast.LENGTH_SHORT);
    }

    protected void showToast(int msg) {
        CommenToast.show(this, getString(msg), Toast.LENGTH_SHORT);
    }
    
    /**
     * Logs an analytics event whose id is share, with the title as its single name attribute.
     */
    protected void tongJi(String share, String title) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name",title);
        MobclickAgent.onEvent(this, share, map);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered with ActUtil before its layout is set, and it is removed
        // again in onDestroy.
        ActUtil.addAct(this);
        // Goes through the overridden setContentView, so the loading overlay is added here. The
        // lookups below need this layout in place, and any nav view missing from it stays null.
        setContentView(getContentViewId());
        Constants.getWindowSize(BaseActivity.this);
        // Created after the layout, with this activity as its callback.
        mUIHandler = new WrapHandler(this);

        manager = MainApplication.getPreferenceManager();
        // Starts each screen with an empty house list rather than null.
        houseManage = new HouseManage();
        houseManage.house = new ArrayList<>();
        avatarView = (CircleImageView) findViewById(R.id.nav_avatar);
        backImageView = (ImageView) findViewById(R.id.nav_back);
        titleTextView = (TextView) findViewById(R.id.nav_title);
        optionTextView = (TextView) findViewById(R.id.nav_option);
        optionImageView = (ImageView) findViewById(R.id.nav_option_img);
        rg_title = (RadioGroup)findViewById(R.id.rg_title);
        rb_person = (RadioButton)findViewById(R.id.rb_person);
        rb_piblic = (RadioButton)findViewById(R.id.rb_public);

        enablePush();

        // Set again in onResume and cleared in onPause.
        MainApplication.getMyApp().setActivityContext(this);
    }

    private void enablePush() {
        // Uses the mPushAgent field declared further down, and signals app start on every screen
        // creation.
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
    }

    public void loadFragment(FragmentManager fm, int containerId, BaseFragment fg) {
        // A null fragment is ignored; otherwise it replaces whatever is in containerId.
        if (fg != null) {
            FragmentTransaction ft = fm.beginTransaction();
            ft.replace(containerId, fg);
            // Allows committing after state is saved without throwing, but the change may be lost
            // if the activity is later restored.
            ft.commitAllowingStateLoss();
        }
    }

    protected String getComid() {
        // Reads the community id through the preferences manager fetched in onCreate.
        return manager.getComid();
    }

    protected abstract int getContentViewId();

    protected void initNavigation(int titleid) {
        // Does nothing when the layout has no nav_title.
        if (titleTextView != null)
            titleTextView.setText(getString(titleid));
    }

    protected void initNavigation(String title) {
        if (titleTextView != null)
            titleTextView.setText(title);
    }

    protected void initNavigationAvatar(int titleid) {
        initNavigation(titleid);
        initNavAvatar();
    }

    protected void initNavigationAvatarOptionImg(int titleid, int optionimg) {
        initNavigation(titleid);
        initNavAvatar();
        initNavOptionImg(optionimg);
    }

    protected void initNavigationBack(int titleid) {
        initNavigation(titleid);
        initNavBack();
    }

    protected void initNavigationBack(String title) {
        initNavigation(title);
        initNavBack();
    }

    protected void initNavigationBackOption(String title, String option) {
        initNavigation(title);
        initNavBack();
        initNavOption(option);
    }

    protected void initNavigationBackOption(int title, int option) {
        initNavigation(title);
        initNavBack();
        initNavOption(option);
    }

    protected void initNavigationBackOptionImg(int title, int option) {
        initNavigation(title);
        initNavBack();
        initNavOptionImg(option);
    }

    protected void initNavigationBackOptionImg(String title, int option) {
        initNavigation(title);
        initNavBack();
        initNavOptionImg(option);
    }

    private void initNavBack() {
        // Looks the back view up again if it is null, but setVisibility still throws if the layout
        // has no nav_back.
        if (backImageView == null)
            backImageView = (ImageView) findViewById(R.id.nav_back);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow simply closes this activity.
                finish();
            }
        });
    }

    private void initNavAvatar() {
        // Neither this nor the option helpers below check for null, so callers should use them
        // only when the layout has the matching view.
        avatarView.setVisibility(View.VISIBLE);
    }

    private void initNavOption(String option) {
        optionTextView.setVisibility(View.VISIBLE);
        optionTextView.setText(option);
    }

    private void initNavOption(int option) {
        optionTextView.setVisibility(View.VISIBLE);
        optionTextView.setText(getString(option));
    }

    private void initNavOptionImg(int option) {
        optionImageView.setVisibility(View.VISIBLE);
        optionImageView.setImageResource(option);
    }

    protected void initNavRadioBTn(int lefTextId, int rightTextId){
        initNavBack();
        // INVISIBLE rather than GONE, so the title keeps its layout space while the radio group is
        // shown.
        titleTextView.setVisibility(View.INVISIBLE);
        rg_title.setVisibility(View.VISIBLE);
        rb_person.setText(getString(lefTextId));
        rb_piblic.setText(getString(rightTextId));
    }

    protected void registEventBus() {
        // The check makes repeated calls harmless, since EventBus rejects registering the same
        // subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    protected void unregistEventBus() {
        // Only unregisters when registered, so it can be called regardless of whether
        // registEventBus ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
	protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Pause runs before the next screen resumes, so when A opens B the context goes A, null, B
        // and ends on the foreground screen.
        MainApplication.getMyApp().setActivityContext(this);
    }

	@Override
	protected void onPause() {
        super.onPause();
		MobclickAgent.onPause(this);
        MainApplication.getMyApp().setActivityContext(null);
    }

    protected void que() {
        // Lazily creates one Volley queue per activity, which onDestroy stops.
        if (queue == null) {
            queue = Volley.newRequestQueue(this);
        }
    }


    public NotificationManager mNotificationManager;
    public NotificationCompat.Builder mBuilder;
    /**
     * Fixed id for this screen's notification, for use with clearNotify.
     */
    public static final int notifyId = 102;

    public void initService() {
        // Must run before clearNotify, which uses mNotificationManager without a null check.
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void clearNotify(int notifyId) {
        mNotificationManager.cancel(notifyId);
    }

    public android.app.PendingIntent getDefalutIntent(int flags) {
        // Wraps an empty Intent with request code 1; flags are passed through, and initNotify uses
        // 0.
        android.app.PendingIntent pendingIntent = android.app.PendingIntent
                .getActivity(this, 1, new Intent(),
                        flags);
        return pendingIntent;
    }

    public void initNotify() {
        int imgIcon = R.drawable.ic_launcher_miaokong;
        // Picks the launcher icon by MainConfig.isHaiHui; otherwise the default icon stays.
        if (MainConfig.isHaiHui(BaseActivity.this)) {
            imgIcon = R.drawable.ic_launcher_haihui;
        }
        // Only configures mBuilder; nothing here posts the notification.
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setWhen(System.currentTimeMillis())// 通知产生的时间
                .setContentIntent(getDefalutIntent(0))// 执行intent
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)// 设置该通知优先级
                .setOngoing(false)// 不是正在进行的通知
                .setSmallIcon(imgIcon);// 设置通知小ICON
    }

    @Override
    protected void onSaveInstanceState(Bundle		outState) {
        // Adds nothing beyond the default state saving.
        super.onSaveInstanceState(outState);
    }

    protected PushAgent mPushAgent;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Switches on the event's key code rather than on the keyCode argument.
        switch (event.getKeyCode()){
            case KeyEvent.KEYCODE_BACK:
                if(mLoadingView.getVisibility() == View.VISIBLE){
                    mLoadingView.setVisibility(View.GONE);
                    // Back while the overlay is up only hides it and consumes the event.
                    return true;
                }
            // With no break, back with the overlay hidden falls through to here and reaches
            // super.onKeyUp.
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    //点击统计
    public void tongJiClickNumber(Context context,String title,String id) {
        // Like tongJi, but with a caller-supplied context and event id.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("name",title);
        MobclickAgent.onEvent(context, id, map);
    }


}
