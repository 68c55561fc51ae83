/*
 * Parses a JSON array of banners into the data list held on this object and returns that object,
 * or null if the conversion throws.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespBanner extends BaseResponseEntity<RespBanner> {
    public List<Banner> data;

    /**
     * Works in place on this; an exception is printed and the method then returns null rather than
     * a partly filled object.
     */
    @Override
    public RespBanner parseFromResp(JsonArray json) {
        RespBanner resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, Banner.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
