/*
 * Holds a list of Notice. parseFromResp fills it in place from a JSON array.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

public class RespNoticeList extends BaseResponseEntity<RespNoticeList> {
    public List<Notice> data;

    /**
     * Sets data on this instance and returns it. Any exception prints a stack trace and returns
     * null rather than the object.
     */
    @Override
    public RespNoticeList parseFromResp(JsonArray array) {
        RespNoticeList noticeList = this;
        try {
            noticeList.data = JsonUtils.toJsonList(array, Notice.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return noticeList;
    }
}
