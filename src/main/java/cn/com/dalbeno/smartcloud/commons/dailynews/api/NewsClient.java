/*
 * Wraps three server calls for the daily news and photo show features. Each method packs its
 * arguments into a parameter object and builds a ComRequest for a relative endpoint path. It
 * passes that request to the NetManager singleton's sendGetRequest together with an anonymous
 * DefaultResponseHandler built around the caller's OnResponseResult. Each handler overrides
 * parseJson to turn the reply into the method's response type. No state is kept between calls, so
 * one instance can serve any number of requests.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.dailynews.entity.RespDailyNewsList;
import cn.com.dalbeno.smartcloud.commons.dailynews.entity.RespPhotoShowList;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamDailynews;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamPhotoInfo;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamPhotoShow;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamSubmitPhoto;

import com.google.gson.JsonArray;

import java.util.List;

import org.json.JSONObject;

public class NewsClient {

    // 获取每日要闻
    public void getDailyNews(Context context, String appid, String comid, String userid,
                             String searchword, String pageNo, String pageSize,
                             OnResponseResult<RespDailyNewsList> resultBack) {
        // Arguments go into the parameter object unchanged, with paging values carried as strings.
        ParamDailynews param = new ParamDailynews(appid, comid, userid, searchword, pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(new ComRequest(context,  "dailyNewsFront/getDailyNews", param),
                new DefaultResponseHandler<RespDailyNewsList>(resultBack) {
                    @Override
                    public RespDailyNewsList parseJson(JsonArray jsonArray) {
                        // The reply's JSON array is read into a fresh RespDailyNewsList through
                        // its parseFromResp.
                        return new RespDailyNewsList().parseFromResp(jsonArray);
                    }
                });
    }

    // 获取组图
    public void getPhotoShow(Context context, String appid, String userid, String searchword,
                             String version, String pageNo, String pageSize,
                             OnResponseResult<RespPhotoShowList> resultBack) {
        ParamPhotoShow param = new ParamPhotoShow(appid, userid, searchword, version, pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(new ComRequest(context,  "photoShowFront/getPhotoshow", param),
                new DefaultResponseHandler<RespPhotoShowList>(resultBack) {
                    @Override
                    public RespPhotoShowList parseJson(JsonArray jsonArray) {
                        // The photo show reply array is read the same way, into a fresh
                        // RespPhotoShowList.
                        return new RespPhotoShowList().parseFromResp(jsonArray);
                    }
                });
    }

    // 提交组图
    public void submitPhotoshow(Context context, String appid, String userid, String content,
                                String title, String speakerhide, List<ParamPhotoInfo> data,
                                OnResponseResult<RespNone> resultBack) {
        // The list of ParamPhotoInfo entries travels in the parameter object alongside the text
        // fields, and speakerhide is passed as a string.
        ParamSubmitPhoto param = new ParamSubmitPhoto(appid, userid, content, title, speakerhide, data);
        NetManager.getInstance().sendGetRequest(new ComRequest(context,  "photoShowFront/submitPhotoshow", param),
                new DefaultResponseHandler<RespNone>(resultBack) {
                    @Override
                    public RespNone parseJson(JSONObject jsonResp) {
                        return new RespNone().parseFromResp(jsonResp);
                    }
                });
    }
}
