/*
 * Serializable response holding a list of PushStatus. parseFromResp fills it from a JSON array and
 * returns the same instance.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

public class RespPushStatus extends BaseResponseEntity<RespPushStatus> implements Serializable {
    public List<PushStatus> data;

    /**
     * Converts the array into PushStatus elements on this object. Any exception prints a stack
     * trace and returns null, so callers must null-check.
     */
    @Override
    public RespPushStatus parseFromResp(JsonArray array) {
        RespPushStatus respPushStatus = this;
        try {
            respPushStatus.data = JsonUtils.toJsonList(array, PushStatus.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return respPushStatus;
    }
}
