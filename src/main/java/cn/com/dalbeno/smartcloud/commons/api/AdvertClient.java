/*
 * Wraps the advertising and QR-code endpoints: each method builds a parameter object, places it
 * with an endpoint path in a ComRequest, and sends it through the shared NetManager instance with
 * sendGetRequest. A DefaultResponseHandler subclass per call overrides either the Gson JsonArray
 * or the org.json JSONObject form of parseJson and builds a fresh response object, which goes to
 * the caller's OnResponseResult. Three ad calls take an appId/comId pair, but only banners and
 * scrrenAd pass the extra true argument to ComRequest.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.RespAdScreen;
import cn.com.dalbeno.smartcloud.commons.entity.RespAdvers;
import cn.com.dalbeno.smartcloud.commons.entity.RespBanner;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckAdver;
import cn.com.dalbeno.smartcloud.commons.entity.RespQrCode;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.ParamPlugIn;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamAdScreen;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamAppId;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamBanner;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamCode;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamId;

import com.google.gson.JsonArray;

import org.json.JSONObject;

public class AdvertClient {
    /**
     * 获取横幅广告
     */
    public void banners(Context context, String appId, String comId, OnResponseResult<RespBanner> responseResult) {
        ParamBanner ptype = new ParamBanner(appId, comId);
        // Uses the four-argument ComRequest with true, which only scrrenAd shares; what the flag
        // changes is decided inside ComRequest.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "opencontrol/frontControl/bannerList", ptype, true), new DefaultResponseHandler<RespBanner>(responseResult) {
            @Override
            public RespBanner parseJson(JsonArray jsonElement) {
                // Banners are read through the JsonArray overload, while both screen-ad calls read
                // a JSONObject.
                return new RespBanner().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 开屏广告
     */
    public void scrrenAd(Context context, String appId, String comId, OnResponseResult<RespAdScreen> responseResult) {
        ParamAdScreen ptype = new ParamAdScreen(appId, comId);
        // Same path prefix and flag as banners, but the reply is parsed as a JSONObject into
        // RespAdScreen, the same type plugInScrrenAd produces.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "opencontrol/frontControl/openScreen", ptype, true), new DefaultResponseHandler<RespAdScreen>(responseResult) {
            @Override
            public RespAdScreen parseJson(JSONObject json) {
                return new RespAdScreen().parseFromResp(json);
            }
        });
    }

    public void qrCodeCheck(Context context, String code, String comId, OnResponseResult<RespQrCode> responseResult) {
        // ParamCode takes code first and comId second; both are Strings, so their order matters,
        // and this path sits under productFront rather than opencontrol.
        ParamCode p = new ParamCode(code, comId);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "productFront/checkQRCode", p), new DefaultResponseHandler<RespQrCode>(responseResult) {
            @Override
            public RespQrCode parseJson(JSONObject json) {
                return new RespQrCode().parseFromResp(json);
            }
        });
    }

    /**
     * 开机广告
     */
    public void openScrrenAd(Context context, String appId, OnResponseResult<RespAdvers> responseResult) {
        ParamAppId paramObject = new ParamAppId(appId);
        // Only appId is sent, with no comId, and the three-argument ComRequest is used.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "opencontrol/frontControl/openLoadingScreen", paramObject), new DefaultResponseHandler<RespAdvers>(responseResult) {
            @Override
            public RespAdvers parseJson(JsonArray json) {
                // The reply is read as a JsonArray into RespAdvers, whereas scrrenAd reads a
                // JSONObject into RespAdScreen.
                return new RespAdvers().parseFromResp(json);
            }
        });
    }

    /**
     * 检测广告播放状态
     */
    public void checkAd(Context context, String id, OnResponseResult<RespCheckAdver> responseResult) {
        ParamId paramObject = new ParamId(id);
        // The id is the only value sent, and the reply is parsed from a JSONObject into
        // RespCheckAdver.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "opencontrol/frontControl/checkShowOpenScreen", paramObject), new DefaultResponseHandler<RespCheckAdver>(responseResult) {
            @Override
            public RespCheckAdver parseJson(JSONObject jsonElement) {
                return new RespCheckAdver().parseFromResp(jsonElement);
            }
        });
    }
    /**
     * 插屏广告
     */
    public void plugInScrrenAd(Context context, String appId, String comId, OnResponseResult<RespAdScreen> responseResult) {
        ParamPlugIn ptype = new ParamPlugIn(appId, comId);
        // ParamPlugIn comes from the rest.request package rather than rest.request.param like the
        // other parameter types here, and unlike banners and scrrenAd the request is built without
        // the true argument.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "opencontrol/frontControl/plugInScreen", ptype), new DefaultResponseHandler<RespAdScreen>(responseResult) {
            @Override
            public RespAdScreen parseJson(JSONObject json) {
                return new RespAdScreen().parseFromResp(json);
            }
        });
    }

}
