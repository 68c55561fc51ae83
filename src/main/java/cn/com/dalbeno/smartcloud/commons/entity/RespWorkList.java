/*
 * Holds a list of WorkOrderEntity. parseFromResp fills it from a JSON array and returns this same
 * object.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespWorkList extends BaseResponseEntity<RespWorkList> {
    public List<WorkOrderEntity> data;

    /**
     * Populates data on this instance. Any exception prints a stack trace and makes the method
     * return null.
     */
    @Override
    public RespWorkList parseFromResp(JsonArray array) {
        RespWorkList respWorkList = this;
        try {
            respWorkList.data = JsonUtils.toJsonList(array, WorkOrderEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respWorkList;
    }
}
