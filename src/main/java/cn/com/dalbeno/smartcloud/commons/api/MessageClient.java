/*
 * Wraps the push-message endpoints for a user: listing messages, marking one as read, checking for
 * unread messages, and reading or switching the push setting for a user and site. Each method
 * packs its arguments into a parameter object, wraps it in a ComRequest with a fixed endpoint path
 * and sends it through NetManager's sendGetRequest. A DefaultResponseHandler subclass builds the
 * typed result through its parseJson override and passes it to the caller's OnResponseResult. No
 * fields are kept, so calls are independent of each other.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RespMessageList;
import cn.com.dalbeno.smartcloud.commons.entity.RespPushStatus;
import cn.com.dalbeno.smartcloud.commons.entity.RespUnReadMsg;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamMessageList;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamModifyMessageStatus;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamPushStatus;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamPushStatusChange;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamUnReadMsg;

import com.google.gson.JsonArray;

import org.json.JSONObject;

public class MessageClient {
    /**
     * 消息列表
     */
    public void messageList(Context context, String appid, String comid, String userid, String pageNo, String pageSize, OnResponseResult<RespMessageList> responseResult) {
        // The caller supplies appid here, unlike modifyMessageStatus, which reads it from
        // resources.
        ParamMessageList paramMessageList = new ParamMessageList(appid, comid, userid, pageNo, pageSize);

        NetManager.getInstance().sendGetRequest(new ComRequest(context, "umpush/pushMsg/pushMsgList", paramMessageList), new DefaultResponseHandler<RespMessageList>(responseResult) {
            @Override
            public RespMessageList parseJson(JsonArray jsonArray) {
                return new RespMessageList().parseFromResp(jsonArray);
            }
        });
    }

    /**
     * 标记已读
     */
    public void modifyMessageStatus(Context context, String id, String type, String userId,OnResponseResult<RespNone> responseResult) {
        // The app id is not a parameter: it is read from the R.string.app_id resource through the
        // context, so this request always carries the id built into the app, whatever the caller
        // passes elsewhere.
        ParamModifyMessageStatus paramModifyMessageStatus = new ParamModifyMessageStatus(id, type,userId,context.getString(R.string.app_id));
        String methord = "umpush/pushMsg/pushMsgChangeState";
        NetManager.getInstance().sendGetRequest(new ComRequest(context, methord, paramModifyMessageStatus), new DefaultResponseHandler<RespNone>(responseResult) {
            @Override
            public RespNone parseJson(JSONObject jsonElement) {
                return new RespNone().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 是否有未读消息
     */
    public void getUnReadPushMsgCount(Context context, String appid, String comid, String userid, OnResponseResult<RespUnReadMsg> result) {
        ParamUnReadMsg paramUnReadMsg = new ParamUnReadMsg(appid, comid, userid);
        String methord = "umpush/pushMsg/pushMsgUnreadNew";
        // The unread check is parsed from a JSONObject, while the message list and the push status
        // come back as a JsonArray.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, methord, paramUnReadMsg), new DefaultResponseHandler<RespUnReadMsg>(result) {
            @Override
            public RespUnReadMsg parseJson(JSONObject jsonElement) {
                return new RespUnReadMsg().parseFromResp(jsonElement);
            }
        });
    }

    public void getPushStatus(Context context, String userId, String siteCode, OnResponseResult<RespPushStatus> result) {
        // The switch is looked up by userId and siteCode; changePushStatus uses the same pair, so
        // both calls must receive matching values to refer to the same setting.
        ParamPushStatus paramPushStatus = new ParamPushStatus(userId, siteCode);
        String method = "umpush/pushMsg/qurPushSwitchStatus";
        NetManager.getInstance().sendGetRequest(new ComRequest(context, method, paramPushStatus), new DefaultResponseHandler<RespPushStatus>(result) {
            @Override
            public RespPushStatus parseJson(JsonArray jsonArray) {
                return new RespPushStatus().parseFromResp(jsonArray);
            }
        });
    }

    public void changePushStatus(Context context, String userId, String siteCode, boolean isOpen, OnResponseResult<RespNone> responseResult) {
        // isOpen goes to ParamPushStatusChange as a boolean; this method does not decide how it is
        // encoded in the request.
        ParamPushStatusChange param = new ParamPushStatusChange(userId, siteCode, isOpen);
        String methord = "umpush/pushMsg/updPushSwitchStatus";

        NetManager.getInstance().sendGetRequest(new ComRequest(context, methord, param),
                new DefaultResponseHandler<RespNone>(responseResult) {
                    @Override
                    public RespNone parseJson(JSONObject jsonElement) {
                        return new RespNone().parseFromResp(jsonElement);
                    }
                });
    }
}
