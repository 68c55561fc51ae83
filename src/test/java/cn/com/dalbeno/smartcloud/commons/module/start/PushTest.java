/*
 * Feeds push messages into PushAgent for user 10001 and checks what the app does with them.
 * Depending on the message, it opens a web page, offers the message list in a dialog, marks the
 * backend's message row read, or posts a notification. push builds a UMessage whose title doubles
 * as its text and whose custom field carries JSON with an openType and, for web links, webUrl and
 * procid. Most tests put MainActivity in front on the first tab. One clears the activity context
 * to act as if the app were in the background.
 */
package cn.com.dalbeno.smartcloud.commons.module.start;

import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.mainOnTab;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.next;
import static cn.com.dalbeno.smartcloud.commons.module.start.StartTestSupport.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.module.mine.MessageActivity;
import cn.com.dalbeno.smartcloud.commons.module.webview.WebViewActivity;

import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Backend;
import standin.server.Store;

/** Push messages that reach the logged-in user on the main screen, and a tapped notification. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * JUnit creates a new instance for each test, so this field holds the application Robolectric
     * set up for that test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // startedBefore returns the preferences, and the user id is stored on them before any push
        // arrives.
        StartTestSupport.startedBefore().setUserId("10001");
    }

    /**
     * Returns the message so a test can later open it as if its notification were tapped.
     */
    private UMessage push(String title, String custom) {
        UMessage msg = new UMessage();
        msg.title = title;
        msg.text = title;
        msg.custom = custom;
        // The message is handed to PushAgent.receive, as an arriving push would be.
        PushAgent.getInstance(app).receive(app, msg);
        return msg;
    }

    @Test
    public void webLinkMessage_opensItsPage_andIsMarkedRead() throws Exception {
        MainActivity main = mainOnTab(0);
        // openType "7" carries a page URL. procid "m1" is the Id of the backend message row that
        // should be marked read.
        push("停水通知", "{\"openType\":\"7\",\"webUrl\":\"http://server.example/files/news.html\",\"procid\":\"m1\"}");
        Intent page = next(main, WebViewActivity.class);
        assertEquals("http://server.example/files/news.html", page.getStringExtra("url"));
        // Marking read goes through the backend, so the test polls its row until the "read" field
        // is "1".
        pumpUntil(() -> "1".equals(Store.text(Backend.get().store().first("messages", "Id", "m1"), "read")));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // "android.title" is the extras key under which a notification keeps its title.
        assertEquals("停水通知", shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void webLinkMessage_withNoScreenShown_isStillMarkedRead() throws Exception {
        // A null activity context means no screen is in front.
        MainApplication.getMyApp().setActivityContext(null); // the app runs in the background
        push("停水通知", "{\"openType\":\"7\",\"webUrl\":\"http://server.example/files/news.html\",\"procid\":\"m1\"}");
        // The read mark is still set without any screen to open the page.
        pumpUntil(() -> "1".equals(Store.text(Backend.get().store().first("messages", "Id", "m1"), "read")));
    }

    @Test
    public void typedMessage_offersTheMessageList_andItsTappedNotificationOpensTheApp() throws Exception {
        MainActivity main = mainOnTab(0);
        // openType "5" carries no URL, and the title becomes the dialog's message.
        UMessage msg = push("缴费提醒", "{\"openType\":\"5\"}");
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("缴费提醒", shadowOf(offer).getMessage().toString());
        // Idling after the positive button lets the started activity be recorded before next
        // checks it.
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        next(main, MessageActivity.class);

        // open acts as a tap on the message's notification.
        PushAgent.getInstance(app).open(app, msg);
        // The tap starts StartActivity rather than the message list.
        assertEquals(StartActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
