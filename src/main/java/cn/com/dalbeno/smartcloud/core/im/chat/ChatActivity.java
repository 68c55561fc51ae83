/*
 * The activity reads the chosen partner once in onCreate, and every later step depends on it. When
 * no partner is set, the title is empty and load never runs, because isPartner dereferences
 * manager. load fills the shared rows list from the stored history first, then from the
 * application's pending messages. send renders each outgoing message through the same line format
 * as received ones. Both steps also update the shared ManagerObj: hasnew is cleared and msg is
 * set, and these are the fields the IM list rows read.
 */
package cn.com.dalbeno.smartcloud.core.im.chat;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.dalbeno.a.activities.BaseActivity;
import cn.com.dalbeno.a.utils.UIUtils;
import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.R;
import cn.com.dalbeno.smartcloud.core.ManagerObj;
import cn.com.dalbeno.smartcloud.core.ScProtocol;
import cn.com.dalbeno.smartcloud.core.im.ScDB;

import com.dalbeno.luoping.Globals;
import com.torvato.foundation.shdt.SHDTDefine;
import com.torvato.foundation.shdt.SHDataTransporterNative;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * The chat with the partner chosen in the IM list (ApplicationController.managerObj): the stored
 * history of the chat store (ScDB) and the messages that arrived while the chat was closed
 * (taken from the application's pending messages), and a text input. A sent text is built as the
 * protocol's plain payload (ScProtocol.getPlain), sent to the partner's account through the SIP
 * transport (SHDataTransporterNative) and stored in the chat store.
 */
public class ChatActivity extends BaseActivity {

    private ManagerObj manager;
    /**
     * This list backs the adapter, so every change to it must be followed by notifyDataSetChanged,
     * as load and send do.
     */
    private final List<String> rows = new ArrayList<String>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        manager = ApplicationController.getInstance().managerObj;
        findViewById(R.id.backfront).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.chat_title)).setText(manager == null ? "" : manager.username);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
        ((ListView) findViewById(R.id.chat_list)).setAdapter(adapter);
        final EditText input = (EditText) findViewById(R.id.chat_input);
        findViewById(R.id.chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Input that is empty after trimming, or a missing partner, sends nothing and
                // leaves the box unchanged.
                if (TextUtils.isEmpty(text) || manager == null) {
                    return;
                }
                send(text);
                input.setText("");
            }
        });
        if (manager != null) {
            load();
        }
    }

    private boolean withPartner(ChatMsgEntity msg) {
        return isPartner(msg.messageFrom) || isPartner(msg.messageTo);
    }

    /**
     * A null name never matches. Otherwise the name must equal the partner's user name or begin
     * with it followed by NAMESUFFIX, which is the account form send addresses.
     */
    private boolean isPartner(String name) {
        return name != null && (name.equals(manager.username)
                || name.startsWith(manager.username + Globals.NAMESUFFIX()));
    }

    private void load() {
        try {
            Cursor cursor = getContentResolver().query(ScDB.Messages.CONTENT_URI, null, null, null, null);
            if (cursor != null) {
                for (ChatMsgEntity msg : ChatMsgEntity.fetchAllDBMsgs(cursor)) {
                    if (withPartner(msg)) {
                        show(msg);
                    }
                }
                cursor.close();
            }
        } catch (Exception e) {
            // no chat store yet (it is opened by the home screen)
            e.printStackTrace();
        }
        List<ChatMsgEntity> temps = ApplicationController.getInstance().getTempMsgs();
        // Pending messages for this partner are removed from the shared list once seen, whether
        // shown or skipped as duplicates, so the next opening does not show them again. Messages
        // for other partners stay in the list.
        synchronized (ApplicationController.getInstance()) {
            for (Iterator<ChatMsgEntity> it = temps.iterator(); it.hasNext();) {
                ChatMsgEntity msg = it.next();
                if (withPartner(msg)) {
                    // The duplicate check compares rendered row text: a pending message whose
                    // sender, date and text match a stored row is not shown a second time.
                    if (!rows.contains(line(msg))) {
                        show(msg);
                    }
                    it.remove();
                }
            }
        }
        // Clearing hasnew removes the partner's mark and red title in CallAdapter's rows.
        manager.hasnew = false;
        adapter.notifyDataSetChanged();
    }

    private String line(ChatMsgEntity msg) {
        // Only "plain" shows its own text. "sound" shows the voice placeholder, and any other
        // type, including null, shows the image placeholder.
        String text = "plain".equals(msg.contentType) ? msg.message
                : "sound".equals(msg.contentType) ? "[语音]" : "[图片]";
        // A row is the sender, a space, the date (or nothing), a newline, then the text.
        return msg.messageFrom + " " + (msg.date == null ? "" : msg.date) + "\n" + text;
    }

    private void show(ChatMsgEntity msg) {
        rows.add(line(msg));
    }

    private void send(String text) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String payload = ScProtocol.getPlain(text, time);
        ChatMsgEntity msg = new ChatMsgEntity();
        // The sender is the saved "username" value, or "" when none is saved.
        msg.messageFrom = sp.getString("username", "");
        msg.messageTo = manager.username;
        // The fields are read back from the payload getPlain built, so the stored entry matches
        // what was sent; a key missing there gives "". If the payload is not JSON, the raw text,
        // "plain" and the local time are stored instead.
        try {
            JSONObject jo = new JSONObject(payload);
            msg.contentType = jo.optString("type");
            msg.message = jo.optString("text");
            msg.date = jo.optString("time");
        } catch (Exception e) {
            msg.contentType = "plain";
            msg.message = text;
            msg.date = time;
        }
        // The text goes to the partner's account over the SIP transport that also brings the received messages.
        boolean sent = SHDataTransporterNative.sendMessage(manager.username + Globals.NAMESUFFIX(), payload)
                == SHDTDefine.SHDT_ERROR_SUCCESS;
        // A failed send is still stored and shown; only its state carries the error status.
        msg.state = sent ? ChatMsgEntity.SEND_STATUS_OK : ChatMsgEntity.SEND_STATUS_ERROR;
        if (!sent) {
            UIUtils.showToast(this, "发送失败");
        }
        // A failed store (for example, no chat store yet) is only logged, and the message still
        // appears in this session.
        try {
            ChatMsgEntity.saveChatMsgEntitytoDB(msg, getContentResolver());
        } catch (Exception e) {
            e.printStackTrace();
        }
        show(msg);
        // The partner's last-message text, shown under the name in the IM list, becomes the sent
        // text.
        manager.msg = text;
        adapter.notifyDataSetChanged();
    }
}
