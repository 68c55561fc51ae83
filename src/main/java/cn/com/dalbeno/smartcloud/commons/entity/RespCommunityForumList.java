/*
 * Converts the community forum post array into a list of CommunityForumEntity objects stored on
 * this reply, returning this, or null on failure.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 物业帖子列表返回
 */
public class RespCommunityForumList extends BaseResponseEntity<RespCommunityForumList>{
    public List<CommunityForumEntity> data; //	帖子列表

    /**
     * Sets data on this and returns it; any exception from the conversion is printed and produces
     * null instead.
     */
    @Override
    public RespCommunityForumList parseFromResp(JsonArray json) {
        RespCommunityForumList resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, CommunityForumEntity.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
