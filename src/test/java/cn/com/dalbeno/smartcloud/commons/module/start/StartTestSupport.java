package cn.com.dalbeno.smartcloud.commons.module.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import cn.com.dalbeno.smartcloud.commons.AppStatics;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.Screens;
import cn.com.dalbeno.smartcloud.commons.dao.HomeTabDao;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.server.Backend;

/** Puts the app back to a first start for each test (the app keeps its singletons in statics) and pumps the main looper. */
final class StartTestSupport {

    private StartTestSupport() {
    }

    /** A fresh install: empty preferences, no home tabs, no subscribers or open screens; the stand-in server with its seed data. */
    static void freshInstall() throws Exception {
        Backend.startAndProxy().reset();
        AppStatics.reset();
        new HomeTabDao().deleteAllHomeTab();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads), at most 10 s. */
    static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        Screens.await(done);
    }

    /** The activity the given one started last, checked to be of the expected class. */
    static Intent next(Activity from, Class<? extends Activity> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent);
        }
        return intent;
    }

    /** Runs the main looper for about ms milliseconds (answers that change nothing on the screen). */
    static void pump(int ms) throws InterruptedException {
        for (int i = 0; i < ms / 25; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** An earlier start went through the guides and picked community 1001; location was granted then. */
    static PreferencesManager startedBefore() throws Exception {
        freshInstall();
        PreferencesManager manager = MainApplication.getPreferenceManager();
        manager.setGuideVersion(1);
        manager.setMainPageGuideVersion(1);
        manager.setComid("1001");
        manager.setComNmae("阳光花园");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION);
        return manager;
    }

    /** The main screen once the server's five tabs show, with the given one picked. */
    static MainActivity mainOnTab(int tab) throws InterruptedException {
        MainActivity main = start(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        LinearLayout bar = (LinearLayout) main.findViewById(R.id.main_tab_bar);
        pumpUntil(() -> bar.getChildCount() == 5);
        bar.getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }
}
