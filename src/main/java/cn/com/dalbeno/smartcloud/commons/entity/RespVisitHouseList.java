/*
 * Holds a list of VisitHouse. parseFromResp fills it from a JSON array and returns the same
 * instance.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespVisitHouseList extends BaseResponseEntity<RespVisitHouseList> {
    public List<VisitHouse> data;

    /**
     * Sets data on the receiver and returns it. If the conversion throws, the stack trace is
     * printed and null is returned.
     */
    @Override
    public RespVisitHouseList parseFromResp(JsonArray array) {
        RespVisitHouseList respVisitHouseList = this;
        try {
            respVisitHouseList.data = JsonUtils.toJsonList(array, VisitHouse.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respVisitHouseList;
    }
}
