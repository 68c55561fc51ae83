/*
 * Parses a post's comment array into Comment objects in data on this reply and returns it, or null
 * if the conversion throws.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.util.List;

/**
 * 帖子评论接口返回
 */
public class RespComments extends BaseResponseEntity<RespComments> {
    public List<Comment> data; 	//	帖子评论数据

    /**
     * Modifies this instead of creating a new reply; a thrown exception is printed and the method
     * returns null.
     */
    @Override
    public RespComments parseFromResp(JsonArray json) {
        RespComments resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, Comment.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
