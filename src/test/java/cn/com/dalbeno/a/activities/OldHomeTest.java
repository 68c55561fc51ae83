/*
 * Exercises the home screen ScMainActivity and the screens it leads to: login into it, its tiles
 * and bottom tabs, rotation, the advert carousel, the mine tab's About and logout, and the IM
 * tab's manager list and chat. Each test builds the next activity from the Intent the previous
 * screen started (next) and waits for server replies with until. Chat tests use
 * SHDataTransporterNative to send, inject and inspect messages. Tests that read chat history first
 * clear ScDBContentProvider's helper, so the home screen opens a fresh chat store.
 */
package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static cn.com.dalbeno.a.activities.OldAppSteps.rows;
import static cn.com.dalbeno.a.activities.OldAppSteps.signedInOwner;
import static cn.com.dalbeno.a.activities.OldAppSteps.type;
import static cn.com.dalbeno.a.activities.OldAppSteps.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.com.dalbeno.smartcloud.BillRecord;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.ScDBContentProvider;
import cn.com.dalbeno.smartcloud.ScMainActivity;
import cn.com.dalbeno.smartcloud.Smart2;
import cn.com.dalbeno.smartcloud.core.im.chat.ChatActivity;

import com.dalbeno.luoping.Globals;
import com.google.gson.JsonObject;
import com.torvato.foundation.shdt.SHDTDefine;
import com.torvato.foundation.shdt.SHDataTransporterNative;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.Backend;

/** The older generation's home: it opens after login, its tiles and tabs lead on, its mine tab shows About and logs out. */
@RunWith(RobolectricTestRunner.class)
public class OldHomeTest {

    @Before
    public void server() {
        // Reseeds the backend, so each test sees the seeded owner, community 2001 and manager
        // wuye01.
        Backend.startAndProxy().reset();
        Globals.ISREADYRELEASE = false; // an earlier case's logout may end after its screen, its reply never handled
    }

    @Test
    public void homeOpensAfterLoginAndSmartTabShowsTheTiles() throws Exception {
        LoadActivity login = Robolectric.setupActivity(LoadActivity.class);
        // Logs in with the seeded owner's credentials, the same ones signedInOwner writes.
        type(login, R.id.useret, "13900000001");
        type(login, R.id.pwdet, "123456");
        login.findViewById(R.id.loginbtn).performClick();
        Intent home = next(login);
        assertEquals(ScMainActivity.class.getName(), home.getComponent().getClassName());

        ScMainActivity main = Robolectric.buildActivity(ScMainActivity.class, home).setup().get();
        // btn_3 switches to the smart tab; smartctrl is found only once that tab's view exists,
        // hence the wait.
        main.findViewById(R.id.btn_3).performClick();
        until(() -> main.findViewById(R.id.smartctrl) != null);
        main.findViewById(R.id.smartctrl).performClick();
        Intent smart = next(main);
        assertEquals(Smart2.class.getName(), smart.getComponent().getClassName());

        Smart2 tiles = Robolectric.buildActivity(Smart2.class, smart).setup().get();
        View lights = tiles.findViewById(R.id.imagedg);
        // Requires the lights tile to be laid out and visible, not merely present in the view
        // tree.
        assertTrue(lights.isShown() && lights.getHeight() > 0);
        // The tile's label is the second child of the tile's parent.
        assertEquals("灯光", ((TextView) ((ViewGroup) lights.getParent()).getChildAt(1)).getText().toString());
    }

    @Test
    public void homeTilesOpenBillsAndTheSmartTabButAskAHouselessOwnerToBind() throws Exception {
        signedInOwner();
        ScMainActivity main = Robolectric.setupActivity(ScMainActivity.class);
        main.findViewById(R.id.wuyejf).performClick();
        Intent bills = next(main);
        assertEquals(BillRecord.class.getName(), bills.getComponent().getClassName());
        assertEquals(4, bills.getIntExtra("flag", 0)); // an owner with a bound house, as every tile of the home passes it
        // anfangjk starts no screen; it switches the home to the btn_3 tab.
        main.findViewById(R.id.anfangjk).performClick();
        assertTrue(((RadioButton) main.findViewById(R.id.btn_3)).isChecked());

        // An empty houseid makes the owner houseless, and a new home is built so that it reads the
        // change.
        main.getSharedPreferences("myconfig", 0).edit().putString("houseid", "").commit();
        ScMainActivity houseless = Robolectric.setupActivity(ScMainActivity.class);
        houseless.findViewById(R.id.shequgg).performClick();
        // Accepting the dialog leads to Activate1Activity, where a house is bound.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Activate1Activity.class.getName(), next(houseless).getComponent().getClassName());
    }

    @Test
    public void aRotatedHomeKeepsTheOwnersHouse() throws Exception {
        signedInOwner();
        ActivityController<ScMainActivity> home = Robolectric.buildActivity(ScMainActivity.class).setup();
        Configuration landscape = new Configuration(home.get().getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity in landscape. The recreated screen must still
        // start BillRecord from the bills tile.
        ScMainActivity main = home.configurationChange(landscape).get();
        main.findViewById(R.id.wuyejf).performClick();
        assertEquals(BillRecord.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void advertCarouselKeepsItsPagesWhenSwipedBack() throws Exception {
        signedInOwner();
        // Adds three adverts for community 2001 with empty urls.
        for (int i = 0; i < 3; i++) {
            JsonObject advert = new JsonObject();
            advert.addProperty("comid", "2001");
            advert.addProperty("adurl", "");
            advert.addProperty("url", "");
            Backend.get().store().table("oldAdverts").add(advert);
        }
        ScMainActivity main = Robolectric.setupActivity(ScMainActivity.class);
        ViewPager carousel = main.findViewById(R.id.vp_main);
        // Waits until the pager has an adapter and its first pages are attached.
        until(() -> carousel.getAdapter() != null && carousel.getChildCount() > 0);
        carousel.setCurrentItem(4, false);
        carousel.setCurrentItem(3, false); // one page back: the page before it reuses an attached view
        // Lets the pager settle; three page views must then stay attached after the step back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, carousel.getChildCount());
    }

    @Test
    public void mineTabShowsTheOwnerLeadsToAboutAndLogsOut() throws Exception {
        signedInOwner();
        ScMainActivity main = Robolectric.setupActivity(ScMainActivity.class);
        main.findViewById(R.id.btn_4).performClick();
        // The owner's name comes from the server, so the test waits for it to fill in.
        until(() -> "王小明".contentEquals(((TextView) main.findViewById(R.id.myname)).getText()));
        assertEquals("王小明", ((TextView) main.findViewById(R.id.myname)).getText().toString());

        main.findViewById(R.id.mygyrj).performClick();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, next(main)).setup().get();
        ListView topics = about.findViewById(R.id.about_lv);
        // Topic 1 of About opens BrifeintroActivity.
        topics.performItemClick(topics.getChildAt(1), 1, 1);
        assertEquals(BrifeintroActivity.class.getName(), next(about).getComponent().getClassName());

        main.findViewById(R.id.myqhdl).performClick();
        // Accepting the logout dialog returns to LoadActivity and sets isquit in the prefs.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(LoadActivity.class.getName(), next(main).getComponent().getClassName());
        assertTrue(main.getSharedPreferences("myconfig", 0).getBoolean("isquit", false));
    }

    @Test
    public void imTabListsTheCommunitysManagersAndOneOpensTheChat() throws Exception {
        // Adds a second manager, wuye02, to community 2001, so two are expected in the list.
        JsonObject second = Backend.get().store().first("oldManagers", "username", "wuye01").deepCopy();
        second.addProperty("username", "wuye02");
        Backend.get().store().table("oldManagers").add(second);
        JsonObject elsewhere = second.deepCopy();
        elsewhere.addProperty("comid", "2999");
        Backend.get().store().table("oldManagers").add(elsewhere); // another community's: not listed
        signedInOwner();
        ScMainActivity main = Robolectric.setupActivity(ScMainActivity.class);
        main.findViewById(R.id.btn_2).performClick();
        until(() -> main.findViewById(R.id.rb_online) != null);
        assertEquals("物管在线", ((RadioButton) main.findViewById(R.id.rb_online)).getText().toString());
        main.findViewById(R.id.rb_online).performClick();
        ListView managers = main.findViewById(R.id.mListView_online);
        until(() -> rows(managers) == 2);
        // Position 1 is expected to open the second manager, wuye02.
        managers.performItemClick(null, 1, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(main)).setup().get();
        assertEquals("wuye02", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
    }

    @Test
    public void aSentChatMessageIsShownWhenTheChatOpensAgain() throws Exception {
        ScDBContentProvider.setmOpenHelper(null); // the home screen opens this test's chat store
        signedInOwner();
        ScMainActivity main = Robolectric.setupActivity(ScMainActivity.class);
        ListView managers = onlineManagers(main, 1);
        // Position 0 is the single listed manager.
        managers.performItemClick(null, 0, 0);
        Intent open = next(main);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        type(chat, R.id.chat_input, "明天几点停水");
        chat.findViewById(R.id.chat_send).performClick();

        // A second chat built from the same Intent must show the one sent message, read back from
        // the chat store.
        ChatActivity again = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        ListView shown = again.findViewById(R.id.chat_list);
        assertEquals(1, shown.getCount());
        assertTrue(String.valueOf(shown.getAdapter().getItem(0)).endsWith("明天几点停水"));
    }

    @Test
    public void aChatShowsNoMessageOfAPartnerWhoseNameStartsWithItsPartnersName() throws Exception {
        // wuye011 begins with wuye01, so a chat must match its partner's name exactly rather than
        // by prefix.
        JsonObject longer = Backend.get().store().first("oldManagers", "username", "wuye01").deepCopy();
        longer.addProperty("username", "wuye011");
        Backend.get().store().table("oldManagers").add(longer);
        ScDBContentProvider.setmOpenHelper(null); // the home screen opens this test's chat store
        signedInOwner();
        ScMainActivity main = Robolectric.setupActivity(ScMainActivity.class);
        String fromLonger = "{\"type\": \"plain\", \"text\": \"我是wuye011\", \"time\": \"2024-06-01 10:00:00\"}";
        // The message is injected only once the home screen's account is on the chat server.
        until(OldHomeTest::signedInToTheChatServer);
        // The sender address is the manager name plus Globals.NAMESUFFIX(), the same form the
        // listener receives in a later test.
        assertEquals(SHDTDefine.SHDT_ERROR_SUCCESS, SHDataTransporterNative.receiveMessage("wuye011" + Globals.NAMESUFFIX(), fromLonger));
        ListView managers = onlineManagers(main, 2);
        // The adapter's order is not fixed, so the row of wuye01 is found from item 0.
        int wuye01 = "wuye01".equals(((cn.com.dalbeno.smartcloud.core.ManagerObj) managers.getAdapter().getItem(0)).username) ? 0 : 1;

        managers.performItemClick(null, wuye01, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(main)).setup().get();
        ListView own = chat.findViewById(R.id.chat_list);
        for (int i = 0; i < own.getCount(); i++) { // earlier cases' messages may stand in wuye01's chat
            assertFalse(String.valueOf(own.getAdapter().getItem(i)).endsWith("我是wuye011"));
        }
        // 1 - wuye01 is the other row: 0 becomes 1 and 1 becomes 0.
        managers.performItemClick(null, 1 - wuye01, 0);
        ChatActivity other = Robolectric.buildActivity(ChatActivity.class, next(main)).setup().get();
        ListView shown = other.findViewById(R.id.chat_list);
        // wuye011's own chat holds exactly that one message.
        assertEquals(1, shown.getCount());
        assertTrue(String.valueOf(shown.getAdapter().getItem(0)).endsWith("我是wuye011"));
    }

    @Test
    public void aChatTextWithQuotesReachesThePartnerAsTyped() throws Exception {
        signedInOwner();
        ScMainActivity main = Robolectric.setupActivity(ScMainActivity.class);
        ListView managers = onlineManagers(main, 1);
        managers.performItemClick(null, 0, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(main)).setup().get();
        until(OldHomeTest::signedInToTheChatServer);
        // The text contains double quotes; parsing the sent payload as JSON must return it
        // unchanged.
        type(chat, R.id.chat_input, "门口贴的\"停水通知\"是哪天的");
        chat.findViewById(R.id.chat_send).performClick();

        // The last message the transporter sent is the one just typed.
        List<SHDataTransporterNative.Message> sent = SHDataTransporterNative.sentMessages();
        String payload = sent.get(sent.size() - 1).text;
        assertEquals("门口贴的\"停水通知\"是哪天的", new JSONObject(payload).getString("text"));
    }

    @Test
    public void aReceivedChatMessageIsBroadcastToThisAppOnly() throws Exception {
        signedInOwner();
        ScMainActivity main = Robolectric.setupActivity(ScMainActivity.class);
        // the listener the home screen hands the chat server
        main.SIPSERVERLISTENER.onReceiveMessage("wuye01" + Globals.NAMESUFFIX(),
                "{\"type\": \"plain\", \"text\": \"电梯已修好\", \"time\": \"2024-06-01 11:00:00\"}");
        // The last broadcast must carry the SMS_RECEIVED action and be limited to this app's
        // package.
        List<Intent> told = shadowOf(main.getApplication()).getBroadcastIntents();
        assertEquals("cn.com.dalbeno.smartclound.SMS_RECEIVED", told.get(told.size() - 1).getAction());
        assertEquals(main.getPackageName(), told.get(told.size() - 1).getPackage());
    }

    /** On the home screen, the IM tab's 物管在线 list, once it shows the given number of managers. */
    private static ListView onlineManagers(ScMainActivity main, int count) throws InterruptedException {
        // btn_2 opens the IM tab; rb_online exists only after that tab is shown.
        main.findViewById(R.id.btn_2).performClick();
        until(() -> main.findViewById(R.id.rb_online) != null);
        main.findViewById(R.id.rb_online).performClick();
        ListView managers = main.findViewById(R.id.mListView_online);
        // Returns only once the list shows count managers, so callers can click right away.
        until(() -> rows(managers) == count);
        return managers;
    }

    /** The home screen's account is on the chat server (a message to nobody is then refused as such, and not sent). */
    private static boolean signedInToTheChatServer() {
        return SHDataTransporterNative.sendMessage("", "") != SHDTDefine.SHDT_ERROR_NO_ACCOUNT;
    }
}
