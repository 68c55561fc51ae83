/*
 * Turns the JSON array of a daily-news response into a list of RecommendNewsItem stored on this
 * instance, and returns the instance, or null when the conversion throws.
 */
package cn.com.dalbeno.smartcloud.commons.dailynews.entity;

import cn.com.dalbeno.smartcloud.commons.entity.RecommendNewsItem;
import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

public class RespDailyNewsList extends BaseResponseEntity<RespDailyNewsList> implements Serializable {

    public List<RecommendNewsItem> data;

    @Override
    public RespDailyNewsList parseFromResp(JsonArray respData) {
        RespDailyNewsList result = this;
        try {
            // The list is filled in place, so a successful call returns this same object with data
            // set. On failure the stack trace is printed and the caller sees null.
            data = JsonUtils.toJsonList(respData, RecommendNewsItem.class);
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }
}
