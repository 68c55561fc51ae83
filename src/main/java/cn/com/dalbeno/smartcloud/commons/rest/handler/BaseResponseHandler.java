/*
 * Passes a ResponseContent to the OnResponseResult given at construction, and reports nothing when
 * the content is null. onHandleResponse picks the path. An empty code means a plain result
 * message. A non-empty code that passes isOK() has its data parsed by the subclass's parseJson and
 * passed on. Any other code is forwarded as a failure with the response's throwable. onSuccess and
 * onFailed only delegate to the stored callback.
 */
package cn.com.dalbeno.smartcloud.commons.rest.handler;

import android.text.TextUtils;
import android.util.Log;

import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.ResponseContent;
import cn.com.dalbeno.smartcloud.commons.rest.ResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.ResponseHandler;

import com.google.gson.JsonElement;

import org.json.JSONException;

public abstract class BaseResponseHandler<T extends ResponseEntity<T>> implements ResponseHandler<T>
{
    /**
     * Receives every report and is set once in the constructor. It is never null-checked, so a
     * null callback throws NullPointerException at the first report.
     */
    private OnResponseResult callback;
    
    public BaseResponseHandler(OnResponseResult callback)
    {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String code,String msg, int total, T info)
    {
        callback.onSuccess(code,msg, total, info);
    }
    
    @Override
    public void onFailed(String code, String msg, Throwable error)
    {
        callback.onFailed(code,msg, error);
    }
    
    @Override
    public void onHandleResponse(ResponseContent responseContent)
    {
        // A null response is dropped: neither onSuccess nor onFailed runs, so the caller hears
        // nothing.
        if (null == responseContent)
        {
            return;
        }
        String code=responseContent.code;
        String msg=responseContent.msg;
        int totalPages = responseContent.totalPages;
        //code为空的-消息提示返回内容
        if(TextUtils.isEmpty(code)){
            //只返回 result 例如 ：{"result":"上传失败"}
            if (TextUtils.isEmpty(responseContent.code))
            {
                // 有info解析结构，没有info返回原成功结果，也就是{"result":"上传成功"}
                if (null != responseContent.info)
                {
                    // In the empty-code branch the message passed on is responseContent.result
                    // rather than msg. The info is cast to T as it stands, without going through
                    // parseJson.
                    onSuccess(code, responseContent.result, totalPages, (T) responseContent.info);
                }
                else
                {
                    onSuccess(code, responseContent.result, totalPages, null);
                }
              
            }
        }else{  //解析正式数据
            if (responseContent.isOK())
            {
                JsonElement jsonElement = responseContent.data;
                // A missing data field and an explicit JSON null are treated alike: both lead to a
                // success with null info.
                if (null != jsonElement && !jsonElement.isJsonNull())
                {
                    try
                    {
                        Log.e("RespHandler", "onHandleResponse====>"+jsonElement);
                        // parseJson is supplied by the subclass. Any exception it throws,
                        // JSONException included, becomes onFailed with the same code and msg.
                        T info = parseJson(jsonElement);
                        onSuccess(code, msg, totalPages, info);
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        onFailed(code, msg, e);
                    }
                }
                else
                {
                    Log.e("RespHandler", "onHandleResponse====>null");
                    // 解析不到data,则直接返回原succeed返回结果
                    onSuccess(code, msg, totalPages, null);
                }
            }
            else
            {
                // A non-empty code that isOK() rejects is reported as a failure with the throwable
                // carried in the response.
                onFailed(code, msg, responseContent.throwable);
            }
            
    }
    }
    
    public abstract T parseJson(JsonElement element) throws JSONException;
    
}
