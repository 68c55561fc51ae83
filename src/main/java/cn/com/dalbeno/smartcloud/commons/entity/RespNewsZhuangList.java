/*
 * Holds a list of ZhuangItem. parseFromResp fills it from a JSON array and returns the same
 * instance.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespNewsZhuangList extends BaseResponseEntity<RespNewsZhuangList> {
    public List<ZhuangItem> data;

    /**
     * Returns this with data set. On any exception it prints the stack trace and returns null, so
     * callers must null-check.
     */
    @Override
    public RespNewsZhuangList parseFromResp(JsonArray array) {
        RespNewsZhuangList respNewsZhuangList = this;
        try {
            respNewsZhuangList.data = JsonUtils.toJsonList(array, ZhuangItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respNewsZhuangList;
    }
}
