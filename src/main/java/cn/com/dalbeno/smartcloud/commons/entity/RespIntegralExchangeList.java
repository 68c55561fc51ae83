/*
 * Parses the points product array into IntegralExchangeProductCut objects held in data on this
 * reply, returning it, or null on failure.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 积分商品返回
 */
public class RespIntegralExchangeList extends BaseResponseEntity<RespIntegralExchangeList> {
    public List<IntegralExchangeProductCut> data;

    /**
     * Fills data in place and returns this; any conversion exception is printed and turned into a
     * null result.
     */
    @Override
    public RespIntegralExchangeList parseFromResp(JsonArray json) {
        RespIntegralExchangeList resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, IntegralExchangeProductCut.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
