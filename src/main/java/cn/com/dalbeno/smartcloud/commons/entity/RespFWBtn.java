/*
 * Turns the house management button array into FWBtn objects held in data on this reply, returning
 * this, or null if parsing fails.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 房屋管理按钮接口返回
 */
public class RespFWBtn extends BaseResponseEntity<RespFWBtn> {
    public List<FWBtn> data;

    /**
     * Sets data in place; any exception is printed and the result becomes null rather than
     * propagating.
     */
    @Override
    public RespFWBtn parseFromResp(JsonArray json) {
        RespFWBtn resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, FWBtn.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
