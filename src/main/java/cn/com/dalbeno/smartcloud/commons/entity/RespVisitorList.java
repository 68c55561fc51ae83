/*
 * Holds a list of VisitorEntity. parseFromResp fills it in place from a JSON array.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespVisitorList extends BaseResponseEntity<RespVisitorList> {
    public List<VisitorEntity> data;

    /**
     * Returns this with data populated. Any exception prints the stack trace and returns null, so
     * callers must check.
     */
    @Override
    public RespVisitorList parseFromResp(JsonArray array) {
        RespVisitorList respVisitorList = this;
        try {
            respVisitorList.data = JsonUtils.toJsonList(array, VisitorEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respVisitorList;
    }
}
