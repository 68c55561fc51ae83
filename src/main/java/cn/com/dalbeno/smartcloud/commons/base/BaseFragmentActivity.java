/*
 * Builds its content in code: a frame with the fragment container id and, added above it, a
 * full-screen loading view that stays hidden until showLoadingView is called. The fragment from
 * onCreateFragment is added once under FRAGMENT_TAG. Notifications need initService before
 * clearNotify, and initNotify before mBuilder is used.
 */
package cn.com.dalbeno.smartcloud.commons.base;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.NotificationCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.widget.LoadingView;

import com.umeng.message.PushAgent;

/**
 * Activity that shows one fragment, the one onCreateFragment() makes, under the tag "main",
 * with the loading overlay and notification helpers of BaseActivity. A back press first closes
 * the loading overlay, then asks the OnBackListener; when that answers false the activity goes
 * back as usual.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

    public static final String FRAGMENT_TAG = "main";

    protected LoadingView mLoadingView;
    private OnBackListener mOnBackListener;

    /**
     * May return null, in which case no fragment is added.
     */
    protected abstract Fragment onCreateFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.fragment_container);
        setContentView(container);
        mLoadingView = new LoadingView(this);
        // Touching the overlay hides it and consumes the touch, so views below do not receive it.
        mLoadingView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mLoadingView.setVisibility(View.GONE);
                return true;
            }
        });
        mLoadingView.setVisibility(View.GONE);
        addContentView(mLoadingView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // After recreation the fragment manager already holds the restored fragment, and adding
        // another would stack two.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG) == null) {
            Fragment fragment = onCreateFragment();
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, fragment, FRAGMENT_TAG).commit();
            }
        }
    }

    public void setOnBackListener(OnBackListener listener) {
        mOnBackListener = listener;
    }

    @Override
    public void onBackPressed() {
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
            return;
        }
        // The listener returns true when it has handled the back press itself.
        if (mOnBackListener != null && mOnBackListener.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    public void showLoadingView() {
        showLoadingView(null);
    }

    /**
     * Takes a string resource id and shows its text.
     */
    public void showLoadingView(int res) {
        showLoadingView(getString(res));
    }

    public void showLoadingView(String msg) {
        // Keeps the overlay above anything added to the window after it.
        mLoadingView.bringToFront();
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadingView.setMsg(msg);
    }

    public void hideLoadingView() {
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Replaces + and / with their percent codes, so "a+b/c" becomes "a%2Bb%2Fc"; other characters
     * stay as they are.
     */
    protected String paraRep(String s) {
        return s.replace("+", "%2B").replace("/", "%2F");
    }

    public NotificationManager mNotificationManager;
    public NotificationCompat.Builder mBuilder;
    protected PushAgent mPushAgent;

    public void initService() {
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Requires initService first, since the manager is null until then.
     */
    public void clearNotify(int notifyId) {
        mNotificationManager.cancel(notifyId);
    }

    public PendingIntent getDefalutIntent(int flags) {
        // An empty intent with request code 1; FLAG_IMMUTABLE is always added to the caller's
        // flags.
        return PendingIntent.getActivity(this, 1, new Intent(), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public void initNotify() {
        int imgIcon = R.drawable.ic_launcher_miaokong;
        // The icon depends on MainConfig.isHaiHui; otherwise the miaokong launcher icon is used.
        if (MainConfig.isHaiHui(this)) {
            imgIcon = R.drawable.ic_launcher_haihui;
        }
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setWhen(System.currentTimeMillis())
                .setContentIntent(getDefalutIntent(0))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setOngoing(false)
                .setSmallIcon(imgIcon);
    }
}
