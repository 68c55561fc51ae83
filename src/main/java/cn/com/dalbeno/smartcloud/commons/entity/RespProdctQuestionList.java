/*
 * Serializable response holding a list of ProductQuestionEntity. parseFromResp fills it in place
 * from a JSON array and returns the same instance.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

public class RespProdctQuestionList extends BaseResponseEntity<RespProdctQuestionList> implements Serializable {
    public List<ProductQuestionEntity> data;

    /**
     * Converts each array element to ProductQuestionEntity into data on this object. If conversion
     * throws, the stack trace is printed and null is returned instead of the instance.
     */
    @Override
    public RespProdctQuestionList parseFromResp(JsonArray array) {
        RespProdctQuestionList respProductQuestionList = this;
        try {
            respProductQuestionList.data = JsonUtils.toJsonList(array, ProductQuestionEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respProductQuestionList;
    }
}
