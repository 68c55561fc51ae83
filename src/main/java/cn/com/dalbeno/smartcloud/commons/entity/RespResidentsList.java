/*
 * Holds a list of SelectResidental. parseFromResp fills it in place from a JSON array.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespResidentsList extends BaseResponseEntity<RespResidentsList> {
    public List<SelectResidental> data;

    /**
     * Sets data on this instance and returns it. Any exception prints the stack trace and makes
     * the result null.
     */
    @Override
    public RespResidentsList parseFromResp(JsonArray array) {
        RespResidentsList respResidentsList = this;
        try {
            respResidentsList.data = JsonUtils.toJsonList(array, SelectResidental.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respResidentsList;
    }
}
