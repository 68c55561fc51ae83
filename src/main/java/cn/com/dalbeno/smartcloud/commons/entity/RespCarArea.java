/*
 * Parses a JSON array with Gson into data, a list of maps from string keys to lists of strings.
 * parseFromResp returns this on success; if parsing throws, it prints the stack trace and returns
 * null.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

/**
 * Car plate areas (mcarportFront/getAllCaridModel): each element maps a province to its letters.
 */
public class RespCarArea extends BaseResponseEntity<RespCarArea> {
    public List<HashMap<String, List<String>>> data;

    @Override
    public RespCarArea parseFromResp(JsonArray json) {
        try {
            data = new Gson().fromJson(json, new TypeToken<List<HashMap<String, List<String>>>>() {}.getType());
            return this;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
