/*
 * Parses the personal inspection check items into HouseInspectionQuestion objects stored in data,
 * returning this reply, or null on a conversion error.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 个人中心入户管家（房屋检查检查项）
 */
public class RespHouseInspectionQuestions extends BaseResponseEntity<RespHouseInspectionQuestions> {
    public List<HouseInspectionQuestion> data;

    /**
     * Sets data on this and returns it; any exception is printed, data keeps its previous value
     * and the result is null.
     */
    @Override
    public RespHouseInspectionQuestions parseFromResp(JsonArray json) {
        RespHouseInspectionQuestions resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, HouseInspectionQuestion.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
