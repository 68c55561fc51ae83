/*
 * Holds one chat message and moves it between JSON, database rows and the message content
 * provider. An entity parsed from JSON or built with the constructor is stored by
 * saveChatMsgEntitytoDB, which keys the row on messageid. fetchOneMsg and fetchAllDBMsgs rebuild
 * entities from a cursor over the same column names, so the column strings in the save and fetch
 * methods must stay in step. Saves are serialized on one static lock shared by every instance.
 */
package cn.com.dalbeno.smartcloud.core.im.chat;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.com.dalbeno.smartcloud.ApplicationController;
import cn.com.dalbeno.smartcloud.core.AppConfig;
import cn.com.dalbeno.smartcloud.core.common.FileUtils;
import cn.com.dalbeno.smartcloud.core.im.ScDB;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMsgEntity {

    /**
     * 发送状态,
     * 0发送中,1发送成功,2发送失败
     */
    public static final int SEND_STATUS_ING = 0;
    public static final int SEND_STATUS_OK = 1;
    public static final int SEND_STATUS_ERROR = 2;
    /**
     * Code 3 is not covered by the comment above.
     */
    public static final int SEND_STATUS_UP_ERROR = 3;
    /**
     * Static, so one monitor serializes saveChatMsgEntitytoDB across all instances and threads in
     * the process; without it two threads saving the same id could both see zero updated rows and
     * both insert.
     */
    private static final Object lock = new Object();
    /**
     * 消息来源
     */
    public String messageFrom;


    /**
     * 消息去向
     */
    public String messageTo;
    /**
     * Defaults to true and is read and written through getMsgType and setMsgType rather than a
     * like-named accessor.
     */
    public boolean isComMeg = true;
    // 消息ID
    public long messageid = System.currentTimeMillis();
    /**
     * 内容类型
     */
    public String contentType;
    /**
     * 语音长度
     */
    public String duration;
    /**
     * Date
     */
    public String date;
    /**
     * 聊天内容
     */
    public String message;
    /**
     * May be empty; getLocalPath then derives a path from message instead.
     */
    public String localPath;
    /**
     * 聊天状态
     */
    public int state;

    public ChatMsgEntity() {
    }

    /**
     * Copies each argument as given; messageid keeps its creation-time default and state stays 0,
     * which is SEND_STATUS_ING.
     */
    public ChatMsgEntity(String messageFrom, String messageTo, String date, String text,
                         boolean isComMsg, String contentType, String duration, String localpath) {
        super();
        this.messageFrom = messageFrom;
        this.messageTo = messageTo;
        this.date = date;
        this.message = text;
        this.isComMeg = isComMsg;
        this.contentType = contentType;
        this.duration = duration;
        this.localPath = localpath;
    }

    /**
     * Returns localPath when it is set; otherwise builds a path in the application's internal
     * files directory from the file name FileUtils extracts from message, so in that case the
     * result depends only on message. The derived path is not stored back into localPath.
     */
    public String getLocalPath() {
        String path = localPath;
        if (AppConfig.isNull(localPath)) {
            String filename = FileUtils.getFileName(message);
            path = ApplicationController.getInstance().getFilesDir() + File.separator + filename;
        }
        return path;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getMessageFrom() {
        return messageFrom;
    }

    public void setMessageFrom(String messageFrom) {
        this.messageFrom = messageFrom;
    }

    public String getMessageTo() {
        return messageTo;
    }

    public void setMessageTo(String messageTo) {
        this.messageTo = messageTo;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean getMsgType() {
        return isComMeg;
    }

    public void setMsgType(boolean isComMsg) {
        this.isComMeg = isComMsg;
    }

    /**
     * 得到消息体对象
     *
     * @param json
     * @return
     */
    public ChatMsgEntity getFormJson(String json) {
        // Ignores the fields of this instance and fills a fresh entity, whose messageid is its own
        // creation time; optString yields an empty string for an absent key.
        ChatMsgEntity msgEntity = new ChatMsgEntity();
        try {
            JSONObject jo = new JSONObject(json);
            msgEntity.contentType = jo.optString("type");
            msgEntity.date = jo.optString("time");
            msgEntity.message = jo.optString("text");
            // A present "url" replaces "text" as the message, e.g. {"text":"hi","url":"a.amr"}
            // gives message "a.amr", while {"text":"hi"} keeps "hi".
            msgEntity.message = jo.optString("url", msgEntity.message);
            msgEntity.duration = jo.optString("duration");
        } catch (JSONException e) {
            // On malformed JSON the stack trace is printed and an entity with only default fields
            // is returned.
            e.printStackTrace();
        }
        return msgEntity;
    }

    /**
     * 从数据库读取Message对象
     *
     * @param cursor
     * @return
     */
    public static ChatMsgEntity fetchOneMsg(Cursor cursor) {
        // The cursor must already be positioned on a row.
        ChatMsgEntity chat = new ChatMsgEntity();
        chat.contentType = cursor.getString(cursor.getColumnIndex("messageType"));
        chat.date = cursor.getString(cursor.getColumnIndex("messageDate"));
        chat.message = cursor.getString(cursor.getColumnIndex("messageContent"));
        chat.duration = cursor.getString(cursor.getColumnIndex("duration"));
        chat.messageFrom = cursor.getString(cursor.getColumnIndex("messageFrom"));
        chat.messageTo = cursor.getString(cursor.getColumnIndex("messageTo"));
        chat.localPath = cursor.getString(cursor.getColumnIndex("localpath"));
        chat.messageid = cursor.getLong(cursor.getColumnIndex("messageId"));
        // state is not among the columns saveChatMsgEntitytoDB writes, so every message read back
        // is marked sent.
        chat.state = SEND_STATUS_OK;

        return chat;
    }

    public static ArrayList<ChatMsgEntity> fetchAllDBMsgs(Cursor cursor) {
        ArrayList<ChatMsgEntity> ret = new ArrayList<ChatMsgEntity>();
        // moveToNext advances from the cursor's current position, so a freshly queried cursor
        // yields every row and one already moved yields only the remaining rows; an empty cursor
        // gives an empty list.
        while (cursor.moveToNext()) {
            String message = cursor.getString(cursor.getColumnIndex("messageContent"));
            System.out.println("------------------------------>" + message);
            ret.add(fetchOneMsg(cursor));
        }
        return ret;
    }


    /**
     * 保存单条消息到DB中
     *
     * @param tmsg
     * @param cr
     * @return
     */
    public static Uri saveChatMsgEntitytoDB(ChatMsgEntity tmsg, ContentResolver cr) {
        synchronized (lock) {
            ContentValues values = new ContentValues();
            Uri aMsgUri = ContentUris.withAppendedId(
                    ScDB.Messages.CONTENT_URI, tmsg.messageid);
            values.put("messageType", tmsg.contentType);
            values.put("messageId", tmsg.messageid);
            values.put("messageContent", tmsg.message);
            values.put("messageDate", tmsg.date);
            values.put("duration", tmsg.duration);
            values.put("messageFrom", tmsg.messageFrom);
            values.put("messageTo", tmsg.messageTo);
            values.put("localpath", tmsg.localPath);
            // First tries to update the row addressed by messageid appended to the content URI; a
            // count of zero means no such row and leads to an insert, otherwise the row is updated
            // again through a messageId selection on the base URI.
            int count = cr.update(aMsgUri, values, null, null);
            if (count == 0) {
                cr.insert(ScDB.Messages.CONTENT_URI, values);
            } else {
                cr.update(ScDB.Messages.CONTENT_URI, values, "messageId=?", new String[]{tmsg.messageid + ""});
            }

            // The id-appended URI is returned in both cases, not the URI that insert returns.
            return aMsgUri;
        }
    }

}
