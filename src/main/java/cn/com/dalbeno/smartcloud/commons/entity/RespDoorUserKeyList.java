/*
 * Parses the access card array into DoorUserKey objects held in data on this reply, returning
 * this, or null when the conversion throws.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

/**
 * 门禁卡列表接口返回
 */
public class RespDoorUserKeyList extends BaseResponseEntity<RespDoorUserKeyList> implements Serializable{
    public List<DoorUserKey> data;

    /**
     * Mutates this and returns it; on an exception the trace is printed, data keeps its old value,
     * and null is returned.
     */
    @Override
    public RespDoorUserKeyList parseFromResp(JsonArray json) {
        RespDoorUserKeyList resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, DoorUserKey.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
