/*
 * Sends a POST whose body is a caller-supplied string and hands the decoded response text to a
 * BaseCallback. Cookies pass through the static AppConfig.cookie field. getHeaders sends the
 * stored cookie, and parseNetworkResponse overwrites it with any Set-Cookie it receives, so a
 * cookie from one response goes out on every later request from any instance. Response bytes are
 * decoded with the charset named in the response headers. The retry policy is built once, on first
 * use, from SOCKET_TIMEOUT.
 */
package com.android.volley;

import android.util.Log;

import cn.com.dalbeno.smartcloud.core.AppConfig;

import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class BaseRequest extends Request<String> {
    public final String TAG = "BaseRequest";
    BaseCallback<String> callback;
    String params;
    String mCookie;
    /**
     * Initial timeout in milliseconds; it is read only when getRetryPolicy first builds the
     * policy, so changing it after that has no effect on this request.
     */
    public int SOCKET_TIMEOUT = 2500;
    private RetryPolicy retryPolicy;

    /**
     * The callback is both the error listener given to Volley and the target of deliverResponse.
     * With caching off, each dispatch goes to the network.
     */
    public BaseRequest(String url, String mparams, BaseCallback<String> callback) {
        super(Request.Method.POST, url, callback);
        this.callback = callback;
        this.params = mparams;
        this.setShouldCache(false);
    }

    /**
     * Replaces only the body and the success target; the error listener fixed in the constructor
     * stays the same.
     */
    public void setRequest(String mparams, BaseCallback<String> callback) {
        this.callback = callback;
        this.params = mparams;
    }

    @Override
    protected void deliverResponse(String response) {
        callback.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Charset", "UTF-8");
        headers.put("Content-Type", "application/json; encoding=utf-8");
        headers.put("Accept", "application/json");
        // The header is added only while the shared static field is non-null, for example after an
        // earlier response carried Set-Cookie.
        if (AppConfig.cookie != null) {
            headers.put("Cookie", AppConfig.cookie);
            Log.e(TAG, "put AppConfig.cookie");
        }
        return headers;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        Response<String> result;
        try {
            // remember the session cookie for later requests
            String cokiString = response.headers.get("Set-Cookie");
            // A response without Set-Cookie leaves the stored cookie as it was.
            if (cokiString != null) {
                AppConfig.cookie = cokiString;
            }

            // parseCharset falls back to a default when the headers name no charset; a charset
            // name the platform does not know raises UnsupportedEncodingException, which becomes a
            // ParseError.
            String jsonStr = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(jsonStr,
                    HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            result = Response.error(new ParseError(e));
        }

        return result;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // One policy per request, built on the first call from SOCKET_TIMEOUT, with one retry and a
        // backoff multiplier of 1.0; Volley counts the retries on it.
        if (retryPolicy == null) {
            retryPolicy = new DefaultRetryPolicy(SOCKET_TIMEOUT, 1, 1.0F);
        }
        return retryPolicy;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {

        // A null params leaves the body to the superclass; otherwise the string is encoded with
        // the platform default charset.
        return params == null ? super.getBody() : params.getBytes();
    }

    public static void main(String[] args) {
    }
}
