/*
 * Serializable response holding a list of Order. parseFromResp fills that list in place from a
 * JSON array.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

public class RespOrderList extends BaseResponseEntity<RespOrderList> implements Serializable {
    public List<Order> data;

    /**
     * Converts the array into Order elements on this instance and returns it. Any exception prints
     * a stack trace and returns null.
     */
    @Override
    public RespOrderList parseFromResp(JsonArray array) {
        RespOrderList respOrderList = this;
        try {
            respOrderList.data = JsonUtils.toJsonList(array, Order.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respOrderList;
    }
}
