/*
 * Turns a JSON array of detailed delivery addresses into the data list of this same object, then
 * returns that object, or null when the conversion throws.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.rest.util.JsonUtils;

import com.google.gson.JsonArray;

import java.io.Serializable;
import java.util.List;

/**
 * 详细地址列表
 */
public class RespAddrDetailList extends BaseResponseEntity<RespAddrDetailList> implements Serializable{
    public List<DeliveryAddr> data; 	//	详细地址列表

    /**
     * Fills data on this instance rather than building a new one; any exception is printed and
     * becomes a null result, so null marks a failed parse.
     */
    @Override
    public RespAddrDetailList parseFromResp(JsonArray json) {
        RespAddrDetailList resp = null;
        try {
            resp = this;
            resp.data = JsonUtils.toJsonList(json, DeliveryAddr.class);
        } catch (Exception e) {
            e.printStackTrace();
            // If the conversion throws, data keeps whatever it held before, so the null return is
            // the only failure signal.
            resp = null;
        }
        return resp;
    }
}
