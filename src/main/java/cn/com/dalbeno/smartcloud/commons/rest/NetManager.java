/*
 * Runs every REST call through one shared OkHttpClient and reports each one to its
 * ResponseHandler. A GET is built from the request's model_method and parameters, and an upload
 * from a file; both go to enqueue. enqueue reads the body, decrypts it with DES_KEY when it can,
 * parses the envelope and, for replies with an info field, lets the handler convert that field.
 * Any transport, HTTP or parse failure goes to onFailed with no code or message. A readable
 * envelope goes to onHandleResponse, which sees both OK and error codes. Callbacks from enqueue
 * run on OkHttp's worker thread, not the main thread.
 */
package cn.com.dalbeno.smartcloud.commons.rest;

import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.rest.handler.BaseResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.BaseRequest;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;

import com.google.gson.JsonElement;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the REST calls: GET ApiConst.BASE_URL + model_method + "?request=" + the request
 * parameter, reads the DES-encoded envelope and hands it to the handler. Handlers are called on
 * the network thread.
 */
public class NetManager {

    private static final String TAG = "NetManager";
    private static final String DES_KEY = "YOUR_DES_KEY";

    /**
     * Created lazily on the first getInstance; the synchronized method keeps two threads from
     * building two instances.
     */
    private static NetManager instance;
    /**
     * Shared by all calls so connections and threads are reused. A call that cannot connect within
     * 15 s, or stalls 30 s between reads, fails through onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS).build();

    public static synchronized NetManager getInstance() {
        if (instance == null) {
            instance = new NetManager();
        }
        return instance;
    }

    public void sendGetRequest(BaseRequest request, final ResponseHandler handler) {
        String url;
        try {
            StringBuilder sb = new StringBuilder(ApiConst.BASE_URL).append(request.model_method);
            // The first parameter takes '?' and later ones take '&'. For example, params a=1 and
            // b="x y" give ...method?a=1&b=x+y. A null value is sent as the text "null".
            char sep = '?';
            for (Map.Entry<String, String> e : request.getParams().entrySet()) {
                sb.append(sep).append(e.getKey()).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
                sep = '&';
            }
            url = sb.toString();
        } catch (IOException e) {
            // URLEncoder.encode only throws for an unknown charset; the failure is reported and
            // nothing is sent.
            handler.onFailed(null, null, e);
            return;
        }
        Log.d(TAG, url);
        enqueue(new Request.Builder().url(url).get().build(), handler, false);
    }

    /**
     * Uploads one file as multipart form data ("file"); the reply has no code but
     * {"result":..., "info":{...}}.
     */
    public void postFile(String url, String contentType, String path, final ResponseHandler handler) {
        File file = new File(path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse(contentType), file))
                .build();
        // codeless is true because an upload reply has no code field.
        enqueue(new Request.Builder().url(url).post(body).build(), handler, true);
    }

    private void enqueue(Request request, final ResponseHandler handler, final boolean codeless) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "request failed: " + e);
                handler.onFailed(null, null, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseContent content;
                try {
                    if (!response.isSuccessful()) {
                        // Non-2xx statuses share the failure path with unreadable bodies.
                        throw new IOException("HTTP " + response.code());
                    }
                    String body = response.body().string();
                    // A reply that is not DES/Base64 text for this key decodes to null and is then
                    // parsed as it came, so plain JSON replies also work.
                    String plain = DESUtil.decode(DES_KEY, body);
                    content = ResponseContent.createByJson(TextUtils.isEmpty(plain) ? body : plain);
                    // An empty code fails a normal reply but is allowed for an upload, whose reply
                    // has only result and info.
                    if (content.throwable != null || (!codeless && TextUtils.isEmpty(content.code))) {
                        throw new IOException("unreadable reply: " + body, content.throwable);
                    }
                    if (content.info instanceof JsonElement) {
                        JsonElement info = (JsonElement) content.info;
                        // A JSON null info, or a handler that is not a BaseResponseHandler, leaves
                        // info null. Otherwise the handler's parseJson replaces the raw element
                        // with its own type.
                        content.info = info.isJsonNull() || !(handler instanceof BaseResponseHandler) ? null
                                : ((BaseResponseHandler) handler).parseJson(info);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "bad reply: " + e);
                    handler.onFailed(null, null, e);
                    return;
                } finally {
                    // Closes the response on every path, including the early return after
                    // onFailed.
                    response.close();
                }
                // Called outside the try, so an exception thrown by the handler is not turned into
                // an onFailed call.
                handler.onHandleResponse(content);
            }
        });
    }
}
