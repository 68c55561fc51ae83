/*
 * Holds a list of RespNotice items. parseFromResp fills it from a JSON array and returns this same
 * instance.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespRecommendNoticeList extends BaseResponseEntity<RespRecommendNoticeList> {
    public List<RespNotice> data;

    /**
     * Converts each array element to RespNotice into data on the receiver. If that throws, the
     * stack trace is printed and null is returned.
     */
    @Override
    public RespRecommendNoticeList parseFromResp(JsonArray array) {
        RespRecommendNoticeList respRecommendNoticeList = this;
        try {
            respRecommendNoticeList.data = JsonUtils.toJsonList(array, RespNotice.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respRecommendNoticeList;
    }
}
