/*
 * Routes commands sent from web page script to native screens. A page calls callInterfaceFromJs
 * with JSON text holding a funcname and usually a funcdata string, which is parsed again as its
 * own JSON. The name picks one branch. Most branches open an activity through the stored activity;
 * bmgo instead passes a url and title to the stored handler so its owner can act on them. Unknown
 * names do nothing, and malformed JSON or a missing key is only logged.
 */
package cn.com.dalbeno.smartcloud.commons.module.webview;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.JavascriptInterface;

import cn.com.dalbeno.smartcloud.commons.entity.ShareObj;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.AppointmentProductDetailActivity;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.IntegralExchangeActivity;
import cn.com.dalbeno.smartcloud.commons.module.lifebuy.ProductDetailNewActivity;
import cn.com.dalbeno.smartcloud.commons.util.CallUtil;

import com.alibaba.fastjson.JSON;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaScriptInterface {

    /**
     * Activity that starts each screen the page asks for, and the context passed to CallUtil for
     * phone requests.
     */
    private Activity activity;
    private Handler handler;

    public JavaScriptInterface(Activity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Exposed to page script; Android runs such methods on a background thread rather than the UI
     * thread.
     */
    @JavascriptInterface
    public void callInterfaceFromJs(String strjson) {
        try {
            JSONObject jsonObj = new JSONObject(strjson);
            String funcname = jsonObj.getString("funcname");

            // Only this name is trimmed, so a padded name matches here but not in any later
            // branch.
            if ("bmgo".equals(funcname.trim())) {
                String funcdata = jsonObj.getString("funcdata");
                JSONObject jsonObj1 = new JSONObject(funcdata);
                String url = jsonObj1.getString("url");
                String title = jsonObj1.getString("title");
                // The bundle rides in msg.obj with what left at 0, so the handler must read obj as
                // a Bundle; share is always true here.
                Message msg = new Message();

                Bundle bundle = new Bundle();
                bundle.putString("url", url);
                bundle.putString("title", title);
                bundle.putBoolean("share", true);
                msg.obj = bundle;
                handler.sendMessage(msg);
            } else if ("open".equals(funcname)) {
                String funcdata = jsonObj.getString("funcdata");
                ShareObj shareObj = JSON.parseObject(funcdata, ShareObj.class);
                activity.startActivity(WebViewShareActivity.newIntent(activity,shareObj));
            }else if("go".equals(funcname)){
                String funcdata = jsonObj.getString("funcdata");
                jsonObj = new JSONObject(funcdata);
                String productId = jsonObj.getString("id");
                String proType = jsonObj.getString("type");
                // Example: type "3" opens the appointment detail, "2" opens the product detail in
                // mode 2, and any other value, such as "5", opens the product detail in mode 0.
                if (proType.equals("1") || proType.equals("3")) {
                    activity.startActivity(AppointmentProductDetailActivity.newIntent(activity, productId, proType));
                } else if (proType.equals(String.valueOf(2))) {
                    activity.startActivity(ProductDetailNewActivity.newIntent(activity, productId, 2, null));
                } else {
                    activity.startActivity(ProductDetailNewActivity.newIntent(activity, productId, 0, null));
                }
            }else if ("goGroupBuy".equals(funcname)) {
                String funcdata = jsonObj.getString("funcdata");
                jsonObj = new JSONObject(funcdata);
                String productId = jsonObj.getString("id");
                String groupBuyId = jsonObj.getString("gbid");
                // Mode 4 carries the gbid group buy id; the other product detail calls pass null
                // for it.
                activity.startActivity(ProductDetailNewActivity.newIntent(activity, productId, 4, groupBuyId));
            }else if("goPointsList".equals(funcname)){
                activity.startActivity(IntegralExchangeActivity.newIntent(activity));
            }else if ("phone".equals(funcname)) {
                String funcdata = jsonObj.getString("funcdata");
                JSONObject jsonObj1 = new JSONObject(funcdata);
                String phone = jsonObj1.getString("no");
                CallUtil.call(activity, phone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
