/*
 * Polls the logged-in user's door keys on a main-thread timer and publishes each key list on
 * EventBus. onStartCommand arms the timer, and each tick asks PassCheckMediator for the keys,
 * whose reply arrives in handleMessage. The tick rearms itself only while the user is logged in
 * and the interval is above zero; otherwise the service stops itself.
 */
package cn.com.dalbeno.smartcloud.commons.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.entity.RespDoorUserKeyList;
import cn.com.dalbeno.smartcloud.commons.mediator.PassCheckMediator;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.WrapHandler;

import de.greenrobot.event.EventBus;

/**
 * Refreshes the logged-in user's door keys every openDoorTime seconds (set in
 * SettingOpenDoorActivity) and posts each new key list, which MainActivity turns into Miaodou keys.
 * Stops itself when the time is switched off or the user logs out.
 */
public class OpenDoorService extends Service implements WrapHandler.HandlerCallback {

    private PreferencesManager manager;
    private WrapHandler mUIHandler;
    private PassCheckMediator mediator;
    /**
     * Created with the service on the main thread, so the ticks run there.
     */
    private final Handler timer = new Handler();

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            if (manager.isLogin() && manager.getOpenDoorTime() > 0) {
                mediator.getUserKeysList(manager.getUserId());
                // The interval is read again on each tick, so a changed setting applies from the
                // next run. Multiplying by 1000L does the seconds-to-milliseconds step in long,
                // e.g. 30 gives 30000.
                timer.postDelayed(this, manager.getOpenDoorTime() * 1000L);
            } else {
                stopSelf();
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        manager = MainApplication.getPreferenceManager();
        mUIHandler = new WrapHandler(this);
        mediator = new PassCheckMediator(this, mUIHandler);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Drops any pending tick first, so repeated starts keep one loop instead of stacking
        // several.
        timer.removeCallbacks(refresh);
        // With an interval of 0 the tick runs at once and stops the service.
        timer.postDelayed(refresh, manager.getOpenDoorTime() * 1000L);
        return START_STICKY;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other messages from the mediator are ignored.
        if (msg.what == PassCheckMediator.MSG_GET_USER_KEYS && msg.obj instanceof RespDoorUserKeyList) {
            EventBus.getDefault().post(msg.obj);
        }
    }

    @Override
    public void onDestroy() {
        // Without this, a queued tick could still run after the service is gone.
        timer.removeCallbacks(refresh);
        mUIHandler.setValid(false);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
