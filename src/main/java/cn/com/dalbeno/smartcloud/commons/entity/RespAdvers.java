/*
 * Parses the guide ad array into a list of Adver entries stored on this object; the result is this
 * same instance, or null when parsing fails.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

/**
 * 引导广告数据
 */
public class RespAdvers extends BaseResponseEntity<RespAdvers> implements Serializable{
    public List<Adver> data; //	广告数据

    /**
     * Mutates and returns this; an exception from the conversion is printed and swallowed, and
     * null is returned in its place.
     */
    @Override
    public RespAdvers parseFromResp(JsonArray json) {
        RespAdvers resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, Adver.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
