/*
 * Converts the decoration tips array into a list of DecorationTip objects on this reply and
 * returns it, or null on a conversion error.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 装修小贴士列表
 */
public class RespDecorationTipsList extends BaseResponseEntity<RespDecorationTipsList> {
    public List<DecorationTip> data;

    /**
     * Fills data on this instance; an exception is printed and swallowed, and null is returned so
     * callers see the failure.
     */
    @Override
    public RespDecorationTipsList parseFromResp(JsonArray json) {
        RespDecorationTipsList resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, DecorationTip.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
