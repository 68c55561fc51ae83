/*
 * Wraps the message-center calls of MessageClient and turns each asynchronous result into a
 * numbered message for the handler given to the constructor. Each public method starts one request
 * and returns at once. Its success branch posts the operation's code with the reported total and
 * the response object, or the server msg when that object is null. Its failure branch posts the
 * paired _E code with 0 and the server msg, or the server_error string when msg is null or empty.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.MessageClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespMessageList;
import cn.com.dalbeno.smartcloud.commons.entity.RespPushStatus;
import cn.com.dalbeno.smartcloud.commons.entity.RespUnReadMsg;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;

/**
 * 消息中间人
 */
public class MessageMediator extends BaseMediator {

    /**
     * 获取消息列表
     */
    public static final int MSG_MESSAGE = 0x1501;
    /**
     * Failure code for getMessage; each _E constant pairs with the success code above it, and only
     * these pairs are posted by this class.
     */
    public static final int MSG_MESSAGE_E = 0x1502;
    /**
     * 获取未读信息数量
     */
    public static final int MSG_MSG_UNREAD_COUNT = 0x1503;
    public static final int MSG_MSG_UNREAD_COUNT_E = 0x1504;
    /**
     * 消息状态设置
     */
    public static final int MSG_MESSAGE_STATUS = 0x1505;
    public static final int MSG_MESSAGE_STATUS_E = 0x1506;
    /**
     * 消息推送状态获取
     */
    public static final int MSG_MESSAGE_PUSH_STATUS = 0x1507;
    public static final int MSG_MESSAGE_PUSH_STATUS_E = 0x1508;
    /**
     * 消息推送状态设置
     */
    public static final int MSG_MESSAGE_PUSH_STATUS_CHANGE = 0x1509;
    public static final int MSG_MESSAGE_PUSH_STATUS_CHANGE_E = 0x1510;

    /**
     * One client per mediator, built in the constructor and reused by every request below.
     */
    private MessageClient client;

    /**
     * Values for the type argument of getModifyMessageStatus; the method forwards type unchanged,
     * so callers pass one of these.
     */
    public static final String TYPEREAD = "1";
    public static final String TYPEDELETE = "2";

    /**
     * mContext is used both to issue requests and to read the app_id, app_code and server_error
     * string resources.
     */
    public MessageMediator(Context context, Handler handler) {
        super(context, handler);
        client = new MessageClient();
    }

    /**
     * 获取消息列表
     *
     * @param appid    apk身份标识
     * @param comid    公司ID
     * @param userid   用户ID
     * @param pageNo   页码
     * @param pageSize 页大小
     */
    public void getMessage(String appid, String comid, String userid, String pageNo, String pageSize) {

        // Page number and size are strings forwarded as given, and appid comes from the caller,
        // not from resources.
        client.messageList(mContext, appid, comid, userid, pageNo, pageSize, new OnResponseResult<RespMessageList>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespMessageList respMessageList) {
                // The payload is either a RespMessageList or, when the response object is null,
                // the msg string, so the receiver has to check its type before casting.
                sendMessage(MSG_MESSAGE, total, respMessageList != null ? respMessageList : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                // Failures always post total 0, and the payload is always a String.
                sendMessage(MSG_MESSAGE_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 消息状态设置
     *
     * @param id     消息ID，多个以逗号分隔
     * @param type   类型：1，已读；2，删除
     * @param userId 用户ID
     */
    public void getModifyMessageStatus(String id, String type, String userId) {
        // id may hold several message ids separated by commas, and all of them get the same type.
        client.modifyMessageStatus(mContext, id, type, userId, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespNone respNone) {
                sendMessage(MSG_MESSAGE_STATUS, total, respNone != null ? respNone : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_MESSAGE_STATUS_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 获取未读信息数量
     */
    public void getUnReadPushMsgCount(String comid, String userid) {
        // The app id here is read from the app_id string resource instead of being passed in, as
        // it is in getMessage.
        client.getUnReadPushMsgCount(mContext, mContext.getString(R.string.app_id), comid, userid, new OnResponseResult<RespUnReadMsg>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespUnReadMsg respUnReadMsg) {
                sendMessage(MSG_MSG_UNREAD_COUNT, total, respUnReadMsg != null ? respUnReadMsg : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_MSG_UNREAD_COUNT_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 获取推送消息状态
     *
     * @param userid 用户ID
     */
    public void getPushStatus(String userid) {
        // Push status is keyed by user id and the app_code resource, not the app_id resource used
        // by the unread count.
        client.getPushStatus(mContext, userid, mContext.getString(R.string.app_code), new OnResponseResult<RespPushStatus>() {
            @Override
            public void onSuccess(String result, String msg, int total, RespPushStatus respPushStatus) {
                sendMessage(MSG_MESSAGE_PUSH_STATUS, total, respPushStatus != null ? respPushStatus : msg);
            }

            @Override
            public void onFailed(String result, String msg, Throwable e) {
                sendMessage(MSG_MESSAGE_PUSH_STATUS_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    /**
     * 消息推送状态变更
     *
     * @param userId 用户ID
     * @param isOpen 推送开关状态
     */
    public void changePushStatus(String userId, boolean isOpen) {
        // isOpen is forwarded unchanged; success carries only a RespNone or msg with no status, so
        // the current setting has to be read back through getPushStatus.
        client.changePushStatus(mContext, userId, mContext.getString(R.string.app_code),
                isOpen, new OnResponseResult<RespNone>() {
                    @Override
                    public void onSuccess(String result, String msg, int total, RespNone respNone) {
                        sendMessage(MSG_MESSAGE_PUSH_STATUS_CHANGE, total, respNone != null ? respNone : msg);
                    }

                    @Override
                    public void onFailed(String result, String msg, Throwable e) {
                        sendMessage(MSG_MESSAGE_PUSH_STATUS_CHANGE_E, 0, TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
                    }
                });
    }
}
