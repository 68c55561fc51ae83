/*
 * Holds a list of RecommendNewsItem. parseFromResp fills it from a JSON array by mutating and
 * returning this instance.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespNewsRecommendList extends BaseResponseEntity<RespNewsRecommendList> {
    public List<RecommendNewsItem> data;

    /**
     * Fills data on the receiver itself, not a new object. Any exception prints a stack trace and
     * yields null instead of a partial result.
     */
    @Override
    public RespNewsRecommendList parseFromResp(JsonArray array) {
        RespNewsRecommendList respNewsRecommendList = this;
        try {
            respNewsRecommendList.data = JsonUtils.toJsonList(array, RecommendNewsItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respNewsRecommendList;
    }
}
