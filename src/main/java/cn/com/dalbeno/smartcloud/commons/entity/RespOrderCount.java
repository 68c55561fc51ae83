/*
 * Holds a list of OrderCount. parseFromResp fills it from a JSON array, reusing this instance as
 * the result.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespOrderCount extends BaseResponseEntity<RespOrderCount> {
    public List<OrderCount> data;

    /**
     * Returns the receiver with data populated. On any exception it prints the stack trace and
     * returns null, so check before use.
     */
    @Override
    public RespOrderCount parseFromResp(JsonArray array) {
        RespOrderCount respOrderCount = this;
        try {
            respOrderCount.data = JsonUtils.toJsonList(array, OrderCount.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respOrderCount;
    }
}
