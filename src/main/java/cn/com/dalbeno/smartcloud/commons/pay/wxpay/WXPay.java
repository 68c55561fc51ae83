/*
 * Wraps the WeChat open SDK for app payments. canPay checks the WeChat client before an order is
 * placed, and pay turns a server order reply into a PayReq and sends it to the client.
 */
package cn.com.dalbeno.smartcloud.commons.pay.wxpay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.entity.RespWXOrder;
import cn.com.dalbeno.smartcloud.commons.util.StringUtil;
import cn.com.dalbeno.smartcloud.commons.widget.CommenToast;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPay {
    /**
     * Returns true only when WeChat is installed and supports the API; otherwise a toast names the
     * failed check and it returns false. The app id here comes from resources, not from an order.
     */
    public static boolean canPay(Activity context) {
        String appid = context.getString(R.string.wx_app_id);
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, false);
        if (!api.isWXAppInstalled()) {
            CommenToast.showShot(context, "请安装微信客户端");
        } else if (!api.isWXAppSupportAPI()) {
            CommenToast.showShot(context, "请下载安装最新版本微信客户端");
        }else{
            return true;
        }
        return false;
    }

    public static void pay(Context context, RespWXOrder result){
        String appid = result.appid;
        IWXAPI api = WXAPIFactory.createWXAPI(context, appid, false);
        // Registers the reply's app id before sendReq; the same id is then set in the request.
        api.registerApp(appid);

        PayReq req = new PayReq();
        req.appId = appid;
        req.partnerId = result.partnerid;
        req.prepayId = result.prepayid;
        req.nonceStr = result.noncestr;
        req.timeStamp = ""+StringUtil.nullString(result.timestamp);
        req.packageValue = result.packagename;
        req.sign = result.sign;
        req.extData = "app data";
        Toast.makeText(context, "发起微信支付", Toast.LENGTH_SHORT).show();
        api.sendReq(req);
    }
}
