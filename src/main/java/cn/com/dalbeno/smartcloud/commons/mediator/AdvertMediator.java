/*
 * Fetches advertising content and validates QR codes through AdvertClient, covering banners,
 * screen ads, opening-screen ads, ad checks and plug-in screen ads. Every request hands the result
 * back through sendMessage with a success or error code from the 0x5000 range. The payload is the
 * response object, or the server message when that object is null; failures carry count 0 and a
 * non-empty text. Two requests take the app id from the string resource app_id instead of an
 * argument. The plug-in screen request also reads the community id from the shared preferences
 * manager.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.AdvertClient;
import cn.com.dalbeno.smartcloud.commons.entity.RespAdScreen;
import cn.com.dalbeno.smartcloud.commons.entity.RespAdvers;
import cn.com.dalbeno.smartcloud.commons.entity.RespBanner;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckAdver;
import cn.com.dalbeno.smartcloud.commons.entity.RespQrCode;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

public class AdvertMediator extends BaseMediator {
    /**
     * The client is shared by all requests of this mediator and created along with it.
     */
    AdvertClient client = new AdvertClient();
    /**
     * Each success code pairs with an error code one higher, from 0x5000/0x5001 through
     * 0x5010/0x5011; success and failure callbacks pick from the same pair.
     */
    public static final int MSG_SCREEN = 0x5000;
    public static final int MSG_SCREEN_E = 0x5001;
    public static final int MSG_BANNER = 0x5002;
    public static final int MSG_BANNER_E= 0x5003;
    public static final int MSG_QRCODE=0x5004;
    public static final int MSG_QRCODE_E=0x5005;
    public static final int MSG_OPEN_SCREEN=0x5006;
    public static final int MSG_OPEN_SCREEN_E=0x5007;
    public static final int MSG_CHECK_SCREEN=0x5008;
    public static final int MSG_CHECK_SCREEN_E=0x5009;
    public static final int MSG_PLUG_IN_SCREEN=0x5010;
    public static final int MSG_PLUG_IN_SCREEN_E=0x5011;
    /**
     * The manager is captured from MainApplication when the mediator is constructed.
     * getAdPlugInScreen reads getComid() from it at call time, so that request uses whatever
     * community id is stored then.
     */
    PreferencesManager manager = MainApplication.getPreferenceManager();

    public AdvertMediator(Context context, Handler mHandler) {
        super(context, mHandler);
    }

    /**
     * App id and community id come from the caller and go to the client's banners call in that
     * order.
     */
    public void getBanner(String appId, String communityId) {
        client.banners(mContext, appId,communityId ,new OnResponseResult<RespBanner>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespBanner responseData) {
                sendMessage(MSG_BANNER, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                sendMessage(MSG_BANNER_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }
    /**
     * This uses the client's scrrenAd call with caller-supplied ids; it is distinct from the
     * opening-screen and plug-in requests, which build their ids themselves.
     */
    public void getAdScreen(String appId, String cid) {
        client.scrrenAd(mContext, appId,cid,new OnResponseResult<RespAdScreen>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespAdScreen responseData) {
                sendMessage(MSG_SCREEN, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                sendMessage(MSG_SCREEN_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }
    /**
     * The code and community id are sent for a check; MSG_QRCODE carries a RespQrCode, or the
     * message when none is returned.
     */
    public void checkQrCode(String qrCode, String comId){
        client.qrCodeCheck(mContext, qrCode, comId, new OnResponseResult<RespQrCode>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespQrCode responseData) {
                sendMessage(MSG_QRCODE, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                sendMessage(MSG_QRCODE_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }


    /**
     * The app id is read from the app_id string resource through mContext, so the caller passes
     * nothing.
     */
    public void getAdOpenScreen() {
        client.openScrrenAd(mContext, mContext.getString(R.string.app_id),new OnResponseResult<RespAdvers>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespAdvers responseData) {
                sendMessage(MSG_OPEN_SCREEN, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                sendMessage(MSG_OPEN_SCREEN_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }

    /**
     * Only the ad id is sent; the outcome arrives as a RespCheckAdver under MSG_CHECK_SCREEN.
     */
    public void checkAdScreen(String adId) {
        client.checkAd(mContext, adId,new OnResponseResult<RespCheckAdver>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespCheckAdver responseData) {
                sendMessage(MSG_CHECK_SCREEN, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                sendMessage(MSG_CHECK_SCREEN_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }

    /**
     * Combines the resource app id with the stored community id. The reply reuses RespAdScreen,
     * like getAdScreen, but is reported under its own MSG_PLUG_IN_SCREEN codes.
     */
    public void getAdPlugInScreen() {
        client.plugInScrrenAd(mContext, mContext.getString(R.string.app_id), manager.getComid(),new OnResponseResult<RespAdScreen>() {
            @Override
            public void onSuccess(String code, String message, int pageCount, RespAdScreen responseData) {
                sendMessage(MSG_PLUG_IN_SCREEN, pageCount, responseData == null ? message : responseData);
            }

            @Override
            public void onFailed(String httpCode, String message, Throwable throwable) {
                sendMessage(MSG_PLUG_IN_SCREEN_E, 0,
                        TextUtils.isEmpty(message) ? mContext.getString(R.string.server_error) : message);
            }
        });
    }
}
