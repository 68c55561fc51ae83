package cn.com.dalbeno.smartcloud.commons.module.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.dao.HomeTabDao;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;
import cn.com.dalbeno.smartcloud.commons.util.ActUtil;

import com.dortador.sdk.DortadorManager;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import standin.server.Backend;

/** Puts the app back to a first start for each test (the app keeps its singletons in statics) and pumps the main looper. */
final class StartTestSupport {

    private StartTestSupport() {
    }

    /** A fresh install: empty preferences, no home tabs, no subscribers or open screens; the stand-in server with its seed data. */
    static void freshInstall() throws Exception {
        Backend.startAndProxy().reset();
        PreferencesManager manager = MainApplication.getPreferenceManager();
        Field prefs = manager.getClass().getSuperclass().getDeclaredField("mPreferences");
        prefs.setAccessible(true);
        ((android.content.SharedPreferences) prefs.get(manager)).edit().clear().commit();
        Method load = PreferencesManager.class.getDeclaredMethod("loadData");
        load.setAccessible(true);
        load.invoke(manager);
        new HomeTabDao().deleteAllHomeTab();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        Field door = DortadorManager.class.getDeclaredField("instance"); // the door SDK's, with its network listener
        door.setAccessible(true);
        door.set(null, null);
        ActUtil.mAct.clear();
        MainActivity.NORMAL_BACK = true;
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads), at most 10 s. */
    static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The activity the given one started last, checked to be of the expected class. */
    static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return intent;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
