/*
 * Converts the home tab array into HomeTab objects in data on this reply and returns it, or null
 * if conversion fails.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

//首页标签
public class RespHomeTab extends BaseResponseEntity<RespHomeTab> {
    public List<HomeTab> data;

    /**
     * Works in place on this; any exception is printed and swallowed, and null is returned
     * instead.
     */
    @Override
    public RespHomeTab parseFromResp(JsonArray json) {
        RespHomeTab resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, HomeTab.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
