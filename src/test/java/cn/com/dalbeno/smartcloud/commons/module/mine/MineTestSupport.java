package cn.com.dalbeno.smartcloud.commons.module.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.com.dalbeno.smartcloud.commons.AppStatics;
import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.Screens;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Backend;

/** The stand-in server with its seed data and user 10001 of community 1001 logged in; pumps the main looper. */
final class MineTestSupport {

    private MineTestSupport() {
    }

    static Backend loggedIn() {
        Backend backend = Backend.startAndProxy();
        backend.reset();
        AppStatics.reset();
        PreferencesManager manager = MainApplication.getPreferenceManager();
        manager.setUserId("10001");
        manager.setComid("1001");
        return backend;
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
    static void pumpUntil(BooleanSupplier done) throws InterruptedException {
        Screens.await(done);
    }

    /** The list's rows of the given type (header and footer rows left out). */
    static <T> List<T> rows(ListView list, Class<T> type) {
        List<T> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (type.isInstance(adapter.getItem(i))) {
                rows.add(type.cast(adapter.getItem(i)));
            }
        }
        return rows;
    }

    /** Confirms the confirm dialog on screen. */
    static void confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
