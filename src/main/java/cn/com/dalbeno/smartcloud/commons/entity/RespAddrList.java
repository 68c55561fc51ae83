/*
 * Converts a JSON array of province-level address entries into the data list on this object and
 * returns it, or null on any conversion error.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

/**
 * 地址接口返回
 */
public class RespAddrList extends BaseResponseEntity<RespAddrList> implements Serializable{
    public List<AddrProvince> data; 	//	省市区地址

    /**
     * Returns this with data replaced by the parsed AddrProvince list; a thrown exception is
     * printed and mapped to null instead of propagating.
     */
    @Override
    public RespAddrList parseFromResp(JsonArray json) {
        RespAddrList resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, AddrProvince.class);
        } catch (Exception e) {
            e.printStackTrace();
            resp = null;
        }
        return resp;
    }
}
