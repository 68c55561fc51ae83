/*
 * Turns the bound-house JSON array into a list of HouseManageEntity objects held in data on this
 * reply, which is returned, or null if parsing throws.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

/**
 * 查询已绑定房屋接口返回
 */
public class RespBindHouse extends BaseResponseEntity<RespBindHouse> implements Serializable{
    public List<HouseManageEntity> data; 	//	房屋数据

    /**
     * Fills data in place and returns this; on an exception the stack trace is printed and null is
     * returned, leaving the old data unchanged.
     */
    @Override
    public RespBindHouse parseFromResp(JsonArray json) {
        RespBindHouse resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, HouseManageEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
