/*
 * Drives the property-staff role through the older app's screens end to end: login to the home
 * screen, the community's payment records, the owner list, a chat message to an owner, and a
 * failed send once the chat transport is released. The steps share state and must run in this
 * order. The login comes first. The SIP account set after it is what the sent message's sender is
 * checked against. The release comes last, so only the final send fails.
 */
package cn.com.dalbeno.a.activities;

import static cn.com.dalbeno.a.activities.OldAppSteps.next;
import static cn.com.dalbeno.a.activities.OldAppSteps.rows;
import static cn.com.dalbeno.a.activities.OldAppSteps.type;
import static cn.com.dalbeno.a.activities.OldAppSteps.until;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.ScMainActivity;
import cn.com.dalbeno.smartcloud.core.im.chat.ChatActivity;

import com.dalbeno.luoping.Globals;
import com.torvato.foundation.shdt.ISipServerListener;
import com.torvato.foundation.shdt.SHDataTransporterNative;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.Backend;

/** The property staff (wuye01): login through to the home, the community's payment records, the owners' chat list and a message sent to an owner. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ApplicationController.class)
public class StaffTest {

    @Test
    public void staffLogsInSeesPaymentsAndChatsWithAnOwner() throws Exception {
        // Resets the Backend's data so that the single payment row and the single owner row waited
        // for below come from a known store.
        Backend.startAndProxy().reset();
        LoadActivity login = Robolectric.setupActivity(LoadActivity.class);
        ((ToggleButton) login.findViewById(R.id.roletb)).setChecked(true); // 物业人员
        type(login, R.id.useret, "wuye01");
        type(login, R.id.pwdet, "123456");
        // The click starts the next screen; next reads the intent it started, and that intent must
        // name the main activity.
        login.findViewById(R.id.loginbtn).performClick();
        Intent home = next(login);
        assertEquals(ScMainActivity.class.getName(), home.getComponent().getClassName());
        // the chat (SIP) account, registered as the home screen registers it once logged in
        SHDataTransporterNative.init(new ISipServerListener() {
            public void onServerState(int state) {
            }

            public void onReceiveMessage(String sender, String message) {
            }

            public int onConnectionRequest(String from, int type) {
                return 0;
            }

            public void onReceiveData(String from, byte[] data) {
            }
        });
        SHDataTransporterNative.setServerAddress(Globals.SH_SIP_SERVER_STUN_D(), Globals.SH_SIP_SERVER_TURN_D(), Globals.SH_SIP_SERVER_PROXY_D());
        // The account is the username joined to its suffix, which is the sender checked on the
        // sent message below.
        SHDataTransporterNative.setAccount(Globals.USERNAME + Globals.NAMESUFFIX(), Globals.PASSWORD);

        ChargeRecordActivity payments = Robolectric.setupActivity(ChargeRecordActivity.class);
        ListView records = (ListView) payments.findViewById(R.id.xListView);
        // The records arrive from a reply on another thread, so until keeps waiting until the list
        // holds one row.
        until(() -> rows(records) == 1);
        // The position passed to getView is the header count, so a list with one header view reads
        // position 1, the first data row.
        assertEquals("王小明", ((TextView) records.getAdapter().getView(records.getHeaderViewsCount(), null, records)
                .findViewById(R.id.payname)).getText().toString());

        WuguanOnlineActivity online = Robolectric.setupActivity(WuguanOnlineActivity.class);
        ListView owners = (ListView) online.findViewById(R.id.mListView_online);
        until(() -> rows(owners) == 1);
        // Clicking position 0 opens the chat; the started intent builds the ChatActivity, whose
        // title must then show the owner's name.
        owners.performItemClick(null, 0, 0);
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, next(online)).setup().get();
        assertEquals("王小明", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        type(chat, R.id.chat_input, "您好，明天停水");
        chat.findViewById(R.id.chat_send).performClick();
        // The last entry in sentMessages is the message just typed, whose recipient and sender
        // both carry the server's domain.
        List<SHDataTransporterNative.Message> sent = SHDataTransporterNative.sentMessages();
        SHDataTransporterNative.Message last = sent.get(sent.size() - 1);
        assertEquals("王小明@guard-two.example", last.to);
        assertEquals("wuye01@guard-two.example", last.from);
        ListView shown = (ListView) chat.findViewById(R.id.chat_list);
        // The last shown item's text begins with the sender name and a space; substring(0, 7)
        // takes exactly those seven characters.
        assertEquals("wuye01 ", String.valueOf(shown.getAdapter().getItem(shown.getCount() - 1)).substring(0, 7));

        // With the transport released, the next send cannot go out and the screen reports it in a
        // toast.
        SHDataTransporterNative.release(); // the chat server goes away: the next message is not sent
        type(chat, R.id.chat_input, "在吗");
        chat.findViewById(R.id.chat_send).performClick();
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
    }
}
