/*
 * Holds a list of ShopTypeEntity. parseFromResp fills it from a JSON array and returns this same
 * object.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespProductType1 extends BaseResponseEntity<RespProductType1> {
    public List<ShopTypeEntity> data;

    /**
     * Populates data on the receiver and returns it. Any exception prints the stack trace and
     * makes the method return null.
     */
    @Override
    public RespProductType1 parseFromResp(JsonArray array) {
        RespProductType1 productType1 = this;
        try {
            productType1.data = JsonUtils.toJsonList(array, ShopTypeEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return productType1;
    }
}
