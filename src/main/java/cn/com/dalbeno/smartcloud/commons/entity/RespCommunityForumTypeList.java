/*
 * Turns the forum section array into CommunityForumSectionItem objects stored in data, returning
 * this reply, or null when parsing throws.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 物业帖子栏目列表返回
 */
public class RespCommunityForumTypeList extends BaseResponseEntity<RespCommunityForumTypeList> {
    public List<CommunityForumSectionItem> data; //	帖子栏目列表

    /**
     * Works in place and returns this; a failure is printed, not rethrown, and signalled only by a
     * null result.
     */
    @Override
    public RespCommunityForumTypeList parseFromResp(JsonArray json) {
        RespCommunityForumTypeList resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, CommunityForumSectionItem.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
