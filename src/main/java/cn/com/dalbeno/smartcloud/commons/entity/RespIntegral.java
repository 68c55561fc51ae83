/*
 * Converts the points record array into Integral objects in data on this reply and returns it, or
 * null if the conversion throws.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 积分接口返回
 */
public class RespIntegral extends BaseResponseEntity<RespIntegral> {
    public List<Integral> data;

    /**
     * Returns this after filling data; an exception is printed and swallowed, and null is returned
     * in its place.
     */
    @Override
    public RespIntegral parseFromResp(JsonArray json) {
        RespIntegral resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, Integral.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
