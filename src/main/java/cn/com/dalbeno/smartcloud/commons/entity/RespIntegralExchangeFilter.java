/*
 * Turns the points product category array into IntegralExchangeFilter objects stored in data,
 * returning this reply, or null when parsing fails.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 积分商品筛选返回
 */
public class RespIntegralExchangeFilter extends BaseResponseEntity<RespIntegralExchangeFilter> {
    public List<IntegralExchangeFilter> data; //	兑换积分商品分类

    /**
     * Works on this instance; a thrown exception is printed, not propagated, and the method then
     * returns null.
     */
    @Override
    public RespIntegralExchangeFilter parseFromResp(JsonArray json) {
        RespIntegralExchangeFilter resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, IntegralExchangeFilter.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
