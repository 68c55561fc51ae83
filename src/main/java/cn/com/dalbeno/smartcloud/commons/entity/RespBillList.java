/*
 * Converts the property fee bill array into a list of Bill entries stored on this reply, returning
 * this, or null when conversion fails.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 物业费账单列表返回
 */
public class RespBillList extends BaseResponseEntity<RespBillList> {
    public List<Bill> data;

    /**
     * Returns this with data set from the array; any exception is printed and turned into a null
     * return.
     */
    @Override
    public RespBillList parseFromResp(JsonArray json) {
        RespBillList resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, Bill.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
