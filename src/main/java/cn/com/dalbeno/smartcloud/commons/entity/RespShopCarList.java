/*
 * Serializable response holding a list of CarProduct. parseFromResp fills it from a JSON array,
 * reusing this instance.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

public class RespShopCarList extends BaseResponseEntity<RespShopCarList> implements Serializable {
    public List<CarProduct> data;

    /**
     * Converts the array to CarProduct elements on this object and returns it. On any exception it
     * prints the stack trace and returns null.
     */
    @Override
    public RespShopCarList parseFromResp(JsonArray array) {
        RespShopCarList respShopCarList = this;
        try {
            respShopCarList.data = JsonUtils.toJsonList(array, CarProduct.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respShopCarList;
    }
}
