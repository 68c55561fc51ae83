/*
 * Holds a list of Property. parseFromResp fills it in place from a JSON array.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespProperty extends BaseResponseEntity<RespProperty> {
    public List<Property> data;

    /**
     * Sets data on this instance and returns it. On any exception it prints the stack trace and
     * returns null.
     */
    @Override
    public RespProperty parseFromResp(JsonArray array) {
        RespProperty respProperty = this;
        try {
            respProperty.data = JsonUtils.toJsonList(array, Property.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respProperty;
    }
}
