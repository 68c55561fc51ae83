/*
 * Holds a list of ShopTypeRightEntity. parseFromResp fills it from a JSON array, mutating this
 * instance.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespProductType2 extends BaseResponseEntity<RespProductType2> {
    public List<ShopTypeRightEntity> data;

    /**
     * Returns this with data set. If the conversion throws, the stack trace is printed and null
     * comes back instead.
     */
    @Override
    public RespProductType2 parseFromResp(JsonArray array) {
        RespProductType2 productType2 = this;
        try {
            productType2.data = JsonUtils.toJsonList(array, ShopTypeRightEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return productType2;
    }
}
