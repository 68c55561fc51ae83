package cn.com.dalbeno.smartcloud.commons;

import android.content.SharedPreferences;
import android.support.v4.content.FileProvider;

import cn.com.dalbeno.smartcloud.commons.module.start.MainActivity;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.ActUtil;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;

import com.android.volley.RequestQueue;
import com.dortador.sdk.DortadorManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import org.linphone.LinphoneManager;

/**
 * The app keeps its singletons in statics, which outlive a test in the one test JVM (each test gets a new
 * Application, not a new process): this puts them back as a fresh process has them, for the tests to call first.
 */
public final class AppStatics {

    private AppStatics() {
    }

    /**
     * Empty preferences (the manager made in the first test's process stays, with its fields), no EventBus
     * subscribers, no door SDK or intercom, no open screens, no FileProvider folders of an earlier test, back on the main
     * screen exits, and a new Volley queue: the old one's requests are cancelled and stopped, so no reply of an earlier
     * test arrives in this one, and none holds back an equal request of this test.
     */
    public static void reset() {
        try {
            resetStatics();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void resetStatics() throws ReflectiveOperationException {
        PreferencesManager manager = MainApplication.getPreferenceManager();
        ((SharedPreferences) field(manager.getClass().getSuperclass(), "mPreferences").get(manager)).edit().clear().commit();
        Method load = PreferencesManager.class.getDeclaredMethod("loadData");
        load.setAccessible(true);
        load.invoke(manager);
        field(EventBus.class, "defaultInstance").set(null, null);
        field(DortadorManager.class, "instance").set(null, null); // the door SDK's, with its network listener
        LinphoneManager.destroy(); // the intercom's, and the call screens of earlier tests that listen to it
        ((List<?>) field(LinphoneManager.class, "listeners").get(null)).clear();
        ActUtil.mAct.clear();
        ((Map<?, ?>) field(FileProvider.class, "sCache").get(null)).clear(); // the package folder it knows is an earlier test's
        MainActivity.NORMAL_BACK = true;
        Field queue = field(RequestQueueUtil.class, "sQueue");
        RequestQueue old = (RequestQueue) queue.get(null);
        if (old != null) {
            old.cancelAll(request -> true);
            old.stop();
        }
        queue.set(null, null);
    }

    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
