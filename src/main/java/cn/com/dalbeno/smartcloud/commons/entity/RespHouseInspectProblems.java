/*
 * Parses the problems left unfixed from the last inspection into HouseInspectionResultEntity
 * objects stored in data, returning this reply, or null if conversion throws.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

/**
 * 上次未修复的入户问题
 */
public class RespHouseInspectProblems extends BaseResponseEntity<RespHouseInspectProblems> implements Serializable{
    public List<HouseInspectionResultEntity> data;

    /**
     * Fills data on this and returns it; on an exception the trace is printed and null is
     * returned, so a null result means the array could not be read.
     */
    @Override
    public RespHouseInspectProblems parseFromResp(JsonArray json) {
        RespHouseInspectProblems resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, HouseInspectionResultEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
