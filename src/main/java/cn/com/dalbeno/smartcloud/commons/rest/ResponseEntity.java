package cn.com.dalbeno.smartcloud.commons.rest;

import com.google.gson.JsonArray;

import org.json.JSONObject;

/**
 * An entity parsed from the data of a reply: an object or an array.
 */
public interface ResponseEntity<T extends ResponseEntity<T>> {

    T parseFromResp(JSONObject json);

    T parseFromResp(JsonArray json);
}
