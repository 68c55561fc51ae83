/*
 * Builds encrypted GET addresses for the REST API and turns them into OkHttp calls on one shared
 * client.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * OkHttp GET calls of the REST protocol: BASE_URL + path + "?request=" + DES(Gson(param)),
 * the same shape NetManager sends.
 */
public class OkHttpUtil {

    private static final String DES_KEY = "YOUR_DES_KEY";

    /**
     * One client serves all calls so its connection pool is reused; 15 s to connect, 30 s to read.
     */
    private static final OkHttpClient sClient = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static String getUrl(String path, Object param) {
        String request = DESUtil.encode(DES_KEY, new Gson().toJson(param));
        try {
            // The cipher text is URL-encoded so any reserved characters in it survive as a single
            // query value.
            request = URLEncoder.encode(String.valueOf(request), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        return ApiConst.BASE_URL + path + "?request=" + request;
    }

    public static Call getCall(String url) {
        // The call is returned unstarted; the caller must execute or enqueue it.
        return sClient.newCall(new Request.Builder().url(url).get().build());
    }
}
