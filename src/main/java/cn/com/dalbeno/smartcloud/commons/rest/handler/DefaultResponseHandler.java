/*
 * Routes parsed data by JSON shape. Objects are turned into an org.json JSONObject through their
 * text, and arrays stay Gson JsonArrays. Each goes to an overload that subclasses override; the
 * defaults return null, and so does any other element kind.
 */
package cn.com.dalbeno.smartcloud.commons.rest.handler;

import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.ResponseEntity;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DefaultResponseHandler<T extends ResponseEntity<T>> extends BaseResponseHandler<T>
{
    public DefaultResponseHandler(OnResponseResult callback)
    {
        super(callback);
    }
    
    @Override
    public T parseJson(JsonElement element) throws JSONException
    {
        if (element.isJsonObject())
        {
            // Round-trips through the JSON text; a JSONException here reaches the catch in
            // onHandleResponse and becomes onFailed.
            return parseJson(new JSONObject(element.toString()));
        }
        else if (element.isJsonArray())
        {
            return parseJson(element.getAsJsonArray());
        }
        return null;
    }
    
    public T parseJson(JsonArray jsonArray)
    {
        return null;
    }
    
    public T parseJson(JSONObject json)
    {
        return null;
    }
}
