/*
 * Covers how the app starts: a push received while in the background, and a start after quitting.
 * The tests set up the ActivityManager's task and process lists, pass a push message straight to
 * JpushReceiver, then read the posted notification and follow its content intent into Loading.
 * Loading's next started activity shows whether it logged in again and went home, or asked for the
 * login.
 */
package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.com.dalbeno.smartcloud.Loading;
import cn.com.dalbeno.smartcloud.ScMainActivity;
import cn.com.dalbeno.smartcloud.jpush.JpushReceiver;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.Backend;

/** The older generation's start: a push while the app is in the background leads to Loading, which logs in again. */
@RunWith(RobolectricTestRunner.class)
public class OldStartTest {

    /**
     * The application context, used for the system services, the package name and the preferences.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        // The owner signs in before each test, so Loading finds a saved account to log in with.
        Backend.startAndProxy().reset();
        OldAppSteps.signedInOwner();
    }

    @Test
    public void pushNotificationOpensLoadingWhichLogsInAndGoesHome() throws Exception {
        // The top task belongs to another app, so the app is not in front.
        ActivityManager.RunningTaskInfo other = new ActivityManager.RunningTaskInfo();
        other.topActivity = new ComponentName("other.app", "other.app.Main");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(other));
        inTheBackground();
        new JpushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"ntype\":32,\"info\":\"{\\\"words\\\":\\\"您的报修已受理\\\"}\"}"));

        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("报修受理", shown.tickerText);
        // The notification's content intent opens Loading rather than a screen of the app itself.
        Intent opened = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(Loading.class.getName(), opened.getComponent().getClassName());
        Loading loading = Robolectric.buildActivity(Loading.class, opened).setup().get();
        // Set up with that intent, Loading logs in again and goes on to the main screen.
        assertEquals(ScMainActivity.class.getName(), next(loading).getComponent().getClassName());
    }

    @Test
    public void aPushWhileInTheBackgroundIsNotifiedThoughOnlyTheAppsOwnTaskIsListed() throws Exception {
        ActivityManager.RunningTaskInfo own = new ActivityManager.RunningTaskInfo(); // all Android 5+ lists to an app
        own.topActivity = new ComponentName(app, ScMainActivity.class);
        // Even though the only task listed is the app's own, the background process importance set
        // below still leads to a notification.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(own));
        inTheBackground();
        new JpushReceiver().onReceive(app, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, "{\"ntype\":32,\"info\":\"{\\\"words\\\":\\\"您的报修已受理\\\"}\"}"));

        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("报修受理", shown.get(0).tickerText);
    }

    /** The app's process as Android reports it once another app is in front. */
    private void inTheBackground() {
        // The app's own process, with this package name and pid, marked IMPORTANCE_BACKGROUND as
        // the only running process.
        ActivityManager.RunningAppProcessInfo self = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        self.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(self));
    }

    @Test
    public void afterQuittingLoadingAsksForTheLogin() throws Exception {
        // With isquit set to true, Loading sends the user to the login screen instead of logging
        // in again.
        app.getSharedPreferences("myconfig", 0).edit().putBoolean("isquit", true).commit();
        Loading loading = Robolectric.setupActivity(Loading.class);
        assertEquals(LoadActivity.class.getName(), next(loading).getComponent().getClassName());
    }
}
