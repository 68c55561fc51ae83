/*
 * Holds one API call: a Context, a method name, and the payload object turned into JSON text by
 * Gson at construction. getParams puts that text under the single key "request" in a map. The text
 * goes in unchanged when noDES is true and passes through DESUtil.encode otherwise. A separate
 * JSONObject, jsonString, collects named values through addJsonParameter; getParams does not read
 * it.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRequest
{
    /**
     * Maps each security level to an integer code through getType: NONE is 0, DEV_REGISTER 1,
     * USER_LOGIN 2.
     */
    protected enum SecurityType
    {
        NONE(0), DEV_REGISTER(1), USER_LOGIN(2);
        private int type;
        
        private SecurityType(int type)
        {
            this.type = type;
        }
        
        public int getType()
        {
            return type;
        }
    }
    public JSONObject jsonString = new JSONObject();
    /**
     * 请求参数 "request"
     */
    Map<String, String> mParamsMap = new HashMap<String, String>();
    
    protected Context mContext;
    protected JSONObject mParams;
    protected String mMethod;
    String params;
    protected SecurityType mSecurityType;
    public String model_method;
    /**
     * Chooses between plain and DES-encoded payload in getParams. It defaults to false, so the
     * payload is encoded unless a NoDES constructor passes true.
     */
    public boolean noDES= false;
    public BaseRequest()
    {
    }
    
    public BaseRequest(Context context, String model_method, Object object,SecurityType securityType)
    {
        this.mContext = context;
        this.model_method = model_method;
        // Gson serialises the payload once here, and params holds a String, so later changes to
        // the object are not reflected in the request.
        this.params = new Gson().toJson(object).toString();
    }
    
    /**
    * @param context
    * @param model_method
    * @param object
    * @param securityType
    * @param NoDES  true：参数不加密直接传输
    */
    public BaseRequest(Context context, String model_method, Object object,SecurityType securityType,boolean NoDES)
    {
        this.mContext = context;
        this.model_method = model_method;
        this.params = new Gson().toJson(object).toString();
        this.noDES = NoDES; 
    }
	
    public BaseRequest(Context context, String model_method, Object object)
    {
        // Delegates to the four-argument constructor, which leaves noDES at its default false.
        this(context, model_method, object, SecurityType.NONE);
    }
    public BaseRequest(Context context, String model_method, Object object,boolean NoDES)
    {
        this(context, model_method, object, SecurityType.NONE,NoDES);
    }
    /**
     * @MethodName : getContext
     * @Description : 获取context
     * @return
     */
    public Context getContext()
    {
        return mContext;
    }
    
    /**
     * @MethodName : getParams
     * @Description : 获取加密后的参数
     * @return
     */
    public Map<String, String> getParams()
    {
        if (noDES==true)
        {
        	// 使用原始数据不加密
        	this.mParamsMap.put("request", params);
        }
        else
        {
        	// 使用加密数据
            this.mParamsMap.put("request",
                    DESUtil.encode("YOUR_DES_KEY", params));
        }
        // The same map instance is returned on every call and its "request" entry is overwritten,
        // so repeated calls still yield one entry.
        return this.mParamsMap;
    }
    
    /**
     * 参数封装到JSONObject
     */
    public void addJsonParameter(String paramName, String paramVal)
    {
        try
        {
            // If put throws, the error is only printed and the parameter is left out, so the
            // caller gets no signal.
            jsonString.put(paramName, paramVal);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    };
    
    /**
     * 参数封装到JSONObject
     */
    public void addJsonParameter(String paramName, JSONObject paramVal)
    {
        try
        {
            jsonString.put(paramName, paramVal);
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    };
}
