/*
 * Parses the user's posted forum entries into ForumMyPost objects stored in data, returning this
 * reply, or null when conversion throws.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 已发帖子列表接口返回
 */
public class RespForumMyPost extends BaseResponseEntity<RespForumMyPost> {
    public List<ForumMyPost> data; 	//	帖子列表数据

    /**
     * Returns this with data replaced; a thrown exception is printed and mapped to null.
     */
    @Override
    public RespForumMyPost parseFromResp(JsonArray json) {
        RespForumMyPost resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, ForumMyPost.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
