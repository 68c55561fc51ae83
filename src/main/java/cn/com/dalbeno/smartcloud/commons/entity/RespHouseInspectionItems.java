/*
 * Turns the inspection content array into HouseInspectionItem objects held in data on this reply,
 * returning it, or null when parsing fails.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 获取入户检查内容列表返回
 */
public class RespHouseInspectionItems extends BaseResponseEntity<RespHouseInspectionItems>{
    public List<HouseInspectionItem> data; //	入户检查内容列表

    /**
     * Modifies this in place; a failure is printed rather than rethrown and is signalled only by a
     * null return.
     */
    @Override
    public RespHouseInspectionItems parseFromResp(JsonArray json) {
        RespHouseInspectionItems resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, HouseInspectionItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
