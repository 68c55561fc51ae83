package cn.com.dalbeno.smartcloud.commons.module.property;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.AppStatics;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.Screens;
import cn.com.dalbeno.smartcloud.commons.entity.RespUserLogin;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import standin.server.Backend;

/** The stand-in server with its seed data and user 10001 logged in with house H101 of community 1001 bound; pumps the main looper. */
public final class PropertyTestSupport {

    private PropertyTestSupport() {
    }

    public static Backend loggedIn() {
        Backend backend = Backend.startAndProxy();
        backend.reset();
        AppStatics.reset();
        PreferencesManager manager = MainApplication.getPreferenceManager();
        RespUserLogin user = new RespUserLogin();
        user.userid = "10001";
        user.name = "张三";
        user.mtelephone = "13800000001";
        manager.setUserInfo(user);
        manager.setUserId("10001");
        manager.setComid("1001");
        manager.setComNmae("阳光花园");
        manager.setHouseId("H101");
        manager.setStatus("1");
        manager.setComAddress("阳光花园1号楼101号房");
        manager.setIntegral("0");
        return backend;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
    public static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        Screens.await(done);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that from started last, checked to be of the given class. */
    public static Intent next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " but got " + intent);
        }
        return intent;
    }

    /** The list's rows of the given type (header and footer rows left out). */
    public static <T> List<T> rows(ListView list, Class<T> type) {
        List<T> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                rows.add(type.cast(adapter.getItem(i)));
            }
        }
        return rows;
    }
}
