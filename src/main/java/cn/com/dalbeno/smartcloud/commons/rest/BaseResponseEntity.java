package cn.com.dalbeno.smartcloud.commons.rest;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Object data fills a new instance of the entity's own class by its field names; list entities
 * override the array form.
 */
public class BaseResponseEntity<T extends ResponseEntity<T>> implements ResponseEntity<T>, Serializable {

    @Override
    @SuppressWarnings("unchecked")
    public T parseFromResp(JSONObject json) {
        if (json == null) {
            return null;
        }
        return (T) new Gson().fromJson(json.toString(), getClass());
    }

    @Override
    public T parseFromResp(JsonArray json) {
        return null;
    }
}
