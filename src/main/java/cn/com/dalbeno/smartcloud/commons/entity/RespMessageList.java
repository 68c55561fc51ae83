/*
 * Converts the message array into GetMessage objects stored in data on this reply and returns it,
 * or null when the conversion throws.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 根据条件获取短信列表返回
 */
public class RespMessageList extends BaseResponseEntity<RespMessageList> {
    public List<GetMessage> data;

    /**
     * Sets data on this and returns it; an exception is printed and swallowed, and null is
     * returned so the failure is visible.
     */
    @Override
    public RespMessageList parseFromResp(JsonArray json) {
        RespMessageList resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, GetMessage.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
