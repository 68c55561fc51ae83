/*
 * Sends a GET for a full URL on the shared Volley queue, first cancelling any pending request with
 * the same tag so only the newest one answers. The reply is DES-decoded with a fixed key, and if
 * that yields nothing the raw text is parsed instead. The JSON envelope is then routed: code "00"
 * to onMySuccess with the data as text, any other code to onMyFail with msg. Unparseable JSON and
 * transport failures go to onMyError.
 */
package cn.com.dalbeno.smartcloud.commons.widget.volley;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.RequestQueueUtil;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * GET of a full REST address on the shared Volley queue; the DES-encoded envelope
 * {"code","msg","data"} is opened and handed to a VolleyInterface.
 */
public class VolleyRequest {

    private static final String DES_KEY = "YOUR_DES_KEY";
    private static final String CODE_OK = "00";

    public static void RequestGet(Context context, String url, String tag, final VolleyInterface vif) {
        RequestQueue queue = RequestQueueUtil.getRequestQueue(context);
        queue.cancelAll(tag);
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String plain = DESUtil.decode(DES_KEY, response);
                // Falling back to the raw body lets a reply that is not encoded still parse.
                if (TextUtils.isEmpty(plain)) {
                    plain = response;
                }
                try {
                    JSONObject json = new JSONObject(plain);
                    if (CODE_OK.equals(json.optString("code"))) {
                        // A missing data key gives "", and an object or array value is passed as
                        // its JSON text.
                        vif.onMySuccess(json.has("data") ? json.get("data").toString() : "");
                    } else {
                        vif.onMyFail(json.optString("msg"));
                    }
                } catch (JSONException e) {
                    // Wrapping the parse error keeps all failures on one error callback.
                    vif.onMyError(new VolleyError(e));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vif.onMyError(error);
            }
        });
        // The tag is what a later call with the same tag uses to cancel this request.
        request.setTag(tag);
        queue.add(request);
    }
}
