/*
 * Wraps the property-service endpoints. Each method builds a ComRequest from the caller's Context,
 * a relative endpoint path and a parameter object, then hands it to the shared NetManager
 * singleton as a GET request. The reply goes to an anonymous DefaultResponseHandler that wraps the
 * caller's OnResponseResult and overrides one parseJson hook, which builds a new entity through
 * parseFromResp. List-shaped replies use the Gson JsonArray hook, while sign and getSignStatus use
 * the org.json JSONObject hook. The class keeps no state, so its methods can be called in any
 * order.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.RespFWBtn;
import cn.com.dalbeno.smartcloud.commons.entity.RespHomeTab;
import cn.com.dalbeno.smartcloud.commons.entity.RespNoticeList;
import cn.com.dalbeno.smartcloud.commons.entity.RespProperty;
import cn.com.dalbeno.smartcloud.commons.entity.RespRecommendNoticeList;
import cn.com.dalbeno.smartcloud.commons.entity.RespSign;
import cn.com.dalbeno.smartcloud.commons.entity.RespSignStatus;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamComid;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamGetFWBtn;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamNotice;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamUserId;

import com.google.gson.JsonArray;

import org.json.JSONObject;

/**
 * 物业接口
 */
public class PropertyClient {

    /**
     * 获取物业信息
     * @param comid 小区ID
     */
    public void getProperty(Context context, String comid, OnResponseResult<RespProperty> result) {
        // Only the community id is sent, using the three-argument ComRequest constructor, unlike
        // getNotice, which passes an extra true flag.
        ComRequest request = new ComRequest(context, "mpropertyFront/getPropertyInfo", new ParamComid(comid));
        // A new handler is created per call, so each request's parse hook is bound to its own
        // result callback.
        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<RespProperty>(result) {
            @Override
            public RespProperty parseJson(JsonArray jsonArray) {
                // A fresh RespProperty is created for every reply and filled from the array by
                // parseFromResp.
                return new RespProperty().parseFromResp(jsonArray);
            }
        });
    }

    /**
     * 获取物业通知
     *
     * @param comid     小区ID
     */
    public void getNotice(Context context, String comid, String page, String size, OnResponseResult<RespNoticeList> result) {
        // page and size are strings passed straight into ParamNotice, so callers format the
        // numbers themselves, e.g. page "1" and size "10". The trailing true is the same extra
        // ComRequest flag that getRecommendNotice passes.
        ComRequest request = new ComRequest(context, "mproclamationFront/proclamationList", new ParamNotice(comid,page,size), true);
        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<RespNoticeList>(result) {
            @Override
            public RespNoticeList parseJson(JsonArray jsonArray) {
                return new RespNoticeList().parseFromResp(jsonArray);
            }
        });
    }

    /**
     * 获取推荐通知列表
     * @param context
     * @param comid
     * @param result
     */
    public void getRecommendNotice(Context context,String comid, OnResponseResult<RespRecommendNoticeList> result){
        // Same endpoint family as getNotice, but only the community id is sent, with the same
        // extra true flag.
        ComRequest request = new ComRequest(context, "mproclamationFront/recommendProclamation", new ParamComid(comid), true);
        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<RespRecommendNoticeList>(result) {
            @Override
            public RespRecommendNoticeList parseJson(JsonArray jsonArray) {
                return new RespRecommendNoticeList().parseFromResp(jsonArray);
            }
        });
    }

    /**
     * 签到
     *
     * @param userid 用户id号
     */
    public void sign(Context context, String userid, OnResponseResult<RespSign> result) {
        // Unlike the literal paths elsewhere in this class, the endpoint comes from ApiConst.SIGN,
        // and the request carries only the user id.
        ComRequest request = new ComRequest(context, ApiConst.SIGN, new ParamUserId(userid));
        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<RespSign>(result) {
            @Override
            public cn.com.dalbeno.smartcloud.commons.entity.RespSign parseJson(JSONObject jsonObject) {
                return new RespSign().parseFromResp(jsonObject);
            }
        });
    }

    /**
     * 获取签到状态
     *
     * @param userid 用户id
     */
    public void getSignStatus(Context context, String userid, OnResponseResult<RespSignStatus> result) {
        // The endpoint comes from ApiConst.GET_SIGN_STATUS, and like sign, the reply is parsed
        // from a JSONObject.
        ComRequest request = new ComRequest(context, ApiConst.GET_SIGN_STATUS, new ParamUserId(userid));
        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<RespSignStatus>(result) {
            @Override
            public RespSignStatus parseJson(JSONObject jsonObject) {
                return new RespSignStatus().parseFromResp(jsonObject);
            }
        });

    }

    /**
     * 获取公共服务按钮
     * @param appid 服务appid
     * @param comid 用户所属comid
     */
    public void getFWBtns(Context context, String appid, String comid, OnResponseResult<RespFWBtn> result){
        // The two-argument ParamGetFWBtn sends appid and comid, while getHomeBtns uses the
        // three-argument form that adds a type.
        ComRequest comRequest = new ComRequest(context, "fwButton/getfwButton", new ParamGetFWBtn(appid, comid));
        NetManager.getInstance().sendGetRequest(comRequest, new DefaultResponseHandler<RespFWBtn>(result) {
            @Override
            public RespFWBtn parseJson(JsonArray jsonArray) {
                return new RespFWBtn().parseFromResp(jsonArray);
            }
        });
    }

    /**
     * 获取首页底部按钮
     * @param context
     * @param appid
     * @param comid
     * @param type
     * @param result
     */
    public void getHomeBtns(Context context, String appid, String comid, String type, OnResponseResult<RespHomeTab> result){
        // Same parameter class as getFWBtns with a third type value, sent to the bottom-button
        // endpoint and parsed into RespHomeTab.
        ComRequest comRequest = new ComRequest(context, "fwButton/getfwButtonDiBu", new ParamGetFWBtn(appid, comid, type));
        NetManager.getInstance().sendGetRequest(comRequest, new DefaultResponseHandler<RespHomeTab>(result) {
            @Override
            public RespHomeTab parseJson(JsonArray jsonArray) {
                return new RespHomeTab().parseFromResp(jsonArray);
            }
        });
    }

}
