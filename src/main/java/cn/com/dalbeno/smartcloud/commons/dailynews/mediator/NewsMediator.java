/*
 * Sends news and photo-show requests through a NewsClient and reports each outcome to the owning
 * Handler as a message. Each request method pairs with one success code and one error code from
 * the constants below. Results arrive asynchronously in OnResponseResult callbacks, and
 * sendMessage forwards them together with an int argument and a payload object.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.dailynews.api.NewsClient;
import cn.com.dalbeno.smartcloud.commons.dailynews.entity.RespDailyNewsList;
import cn.com.dalbeno.smartcloud.commons.dailynews.entity.RespPhotoShowList;
import cn.com.dalbeno.smartcloud.commons.mediator.BaseMediator;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamPhotoInfo;

import java.util.List;

public class NewsMediator extends BaseMediator {

    /**
     * The what codes come in success/error pairs, one pair per request method: 100/101 daily news,
     * 102/103 photo show, 104/105 photo submit.
     */
    public static final int MSG_GET_DATA_SUCCESS = 100;
    public static final int MSG_GET_DATA_E = 101;
    public static final int MSG_PHOTO_SHOW_SUCCESS = 102;
    public static final int MSG_PHOTO_SHOW_E = 103;
    public static final int MSG_PHOTO_SUBMIT_SUCCESS = 104;
    public static final int MSG_PHOTO_SUBMIT_E = 105;
    public static final String NO_DATA_CODE = "02";

    /**
     * A single client instance serves every request this mediator makes.
     */
    private NewsClient client = new NewsClient();

    public NewsMediator(Context mContext, Handler mHandler) {
        super(mContext, mHandler);
    }

    public void getDailyNews(String appid, String comid, String userid, String searchword, String pageNo,String pageSize) {
        client.getDailyNews(mContext, appid, comid, userid, searchword, pageNo, pageSize, new OnResponseResult<RespDailyNewsList>() {
            @Override
            public void onSuccess(String code, String msg, int arg2, RespDailyNewsList arg3) {
                // The payload is the parsed list when present and otherwise the server message
                // string, so the receiver must check its type before casting. arg2 is passed
                // through unchanged as the message's int argument.
                sendMessage(MSG_GET_DATA_SUCCESS, arg2, arg3 == null ? msg : arg3);
            }

            @Override
            public void onFailed(String code, String msg, Throwable t) {
                // An empty or null server message is replaced by the localized server_error text,
                // so the receiver always gets a non-empty string.
                sendMessage(MSG_GET_DATA_E, 0, TextUtils.isEmpty(msg)
                        ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    public void getPhotoShow(String appid, String userid, String searchword, String pageNo,
                             String pageSize) {
        // Besides the caller's arguments, the fixed string "Miao_Kong" is passed along to the
        // client on every photo-show request.
        client.getPhotoShow(mContext, appid, userid, searchword, "Miao_Kong", pageNo, pageSize, new OnResponseResult<RespPhotoShowList>() {
            @Override
            public void onSuccess(String code, String msg, int arg2, RespPhotoShowList arg3) {
                sendMessage(MSG_PHOTO_SHOW_SUCCESS, arg2, arg3 == null ? msg : arg3);
            }

            @Override
            public void onFailed(String code, String msg, Throwable t) {
                sendMessage(MSG_PHOTO_SHOW_E, 0,
                        TextUtils.isEmpty(msg) ? mContext.getString(R.string.server_error) : msg);
            }
        });
    }

    public void submitPhotoshow(String appid, String userid, String content, String title, String speakerhide, List<ParamPhotoInfo> data) {
        client.submitPhotoshow(mContext, appid, userid, content, title, speakerhide, data, new OnResponseResult<RespNone>() {

            @Override
            public void onSuccess(String code, String msg, int arg2, RespNone arg3) {
                // Submission results carry only the server message with arg fixed at 0. Unlike the
                // two fetch paths, the failure branch sends msg unchanged, even when it is empty.
                sendMessage(MSG_PHOTO_SUBMIT_SUCCESS, 0, msg);
            }

            @Override
            public void onFailed(String code, String msg, Throwable t) {
                sendMessage(MSG_PHOTO_SUBMIT_E, 0, msg);
            }
        });
    }
}
