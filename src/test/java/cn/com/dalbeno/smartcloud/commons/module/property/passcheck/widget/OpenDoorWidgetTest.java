/*
 * Checks that a tap on the door widget, with no screens recorded as running, shows the opening
 * toast and starts the key screen flagged as started from the widget.
 */
package cn.com.dalbeno.smartcloud.commons.module.property.passcheck.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.module.property.passcheck.PassCheckActivity;
import cn.com.dalbeno.smartcloud.commons.util.ActUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

/** A tap on the home-screen door widget, with the app not running, opens the door key screen. */
@RunWith(RobolectricTestRunner.class)
public class OpenDoorWidgetTest {

    @Test
    public void tapOpensPassCheck() {
        ActUtil.mAct.clear(); // the app is not running (the list is process-wide: earlier tests leave screens in it)
        Application app = RuntimeEnvironment.getApplication();
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // Creates a widget instance from the provider and its layout; getViewFor gives the
        // inflated view, so its click target can be tapped.
        int id = widgets.createWidget(OpenDoorWidgetProvider.class, R.layout.widget_open_door);
        widgets.getViewFor(id).findViewById(R.id.widget_lay).performClick();
        // Idling the main looper delivers what the click sends before the toast and the started
        // activity are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("正在开门", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PassCheckActivity.class.getName(), started.getComponent().getClassName());
        // key_widget defaults to false here, so a missing extra fails the check.
        assertTrue(started.getBooleanExtra("key_widget", false));
    }
}
