/*
 * Wraps the delivery-address endpoints as callback-style calls: each method packs its String
 * arguments into a parameter object, pairs it with an endpoint path in a ComRequest, and hands
 * both to the shared NetManager instance through sendGetRequest. The outcome reaches the caller
 * only through the OnResponseResult given to a DefaultResponseHandler, whose parseJson override
 * builds a fresh response object from the payload. The class holds no fields, so one instance can
 * serve any number of calls, and no call depends on another having run first.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.ParamAddrAdd;
import cn.com.dalbeno.smartcloud.commons.entity.ParamAddrList;
import cn.com.dalbeno.smartcloud.commons.entity.ParamAddrModify;
import cn.com.dalbeno.smartcloud.commons.entity.ParamDefaultAddr;
import cn.com.dalbeno.smartcloud.commons.entity.ParamDelAddr;
import cn.com.dalbeno.smartcloud.commons.entity.RespAddrDetailList;
import cn.com.dalbeno.smartcloud.commons.entity.RespAddrList;
import cn.com.dalbeno.smartcloud.commons.entity.RespDefaultAddr;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;

import com.google.gson.JsonArray;

import org.json.JSONObject;

public class AddrClient {
    public void getAddrArea(Context context, OnResponseResult<RespAddrList> result) {
        // Passes null as the parameter object, so this request relies on ComRequest accepting no
        // parameters; it is the only method in this class that does so.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "deliveryAddress/area", null), new DefaultResponseHandler<RespAddrList>(result) {
            @Override
            public RespAddrList parseJson(JsonArray jsonElement) {
                // Only the Gson JsonArray overload of parseJson is overridden here and in
                // getAddrList; the other four methods override the org.json JSONObject overload
                // instead.
                return new RespAddrList().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 获取收货地址列表
     */
    public void getAddrList(Context context, String userId, String userName, String mobile, String status, OnResponseResult<RespAddrDetailList> result) {
        // Arguments go to ParamAddrList in the order they arrive, and all are Strings, so swapping
        // two of them still compiles.
        ParamAddrList params = new ParamAddrList(userId, userName, mobile, status);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "deliveryAddress/dAddressList", params), new DefaultResponseHandler<RespAddrDetailList>(result) {
            @Override
            public RespAddrDetailList parseJson(JsonArray jsonElement) {
                return new RespAddrDetailList().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 新增收货地址
     */
    public void addAddr(Context context, String userId, String acceptName, String mobile, String province, String city, String area, String areaId, String comName, String comId, String detailAddress, String isDefault, OnResponseResult<RespNone> result) {
        // The eleven address fields are forwarded by position; since every one is a String, the
        // ParamAddrAdd constructor order must be matched by hand, and isDefault travels as text
        // rather than a boolean.
        ParamAddrAdd params = new ParamAddrAdd(userId, acceptName, mobile, province, city, area, areaId, comName, comId, detailAddress, isDefault);
        // Although this call creates data, it goes through the same sendGetRequest path as the
        // queries, and its reply is parsed into RespNone.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "deliveryAddress/addAddress", params), new DefaultResponseHandler<RespNone>(result) {
            @Override
            public RespNone parseJson(JSONObject jsonElement) {
                return new RespNone().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 修改收货地址
     */
    public void modifyAddr(Context context, String userId, String acceptName, String mobile, String province, String city, String area, String areaId, String comName, String comId, String detailAddress, String isDefault, String addressId, OnResponseResult<RespNone> result) {
        // Takes the same eleven fields as addAddr, in the same order, with addressId appended
        // last; keep this order in step with ParamAddrModify.
        ParamAddrModify params = new ParamAddrModify(userId, acceptName, mobile, province, city, area, areaId, comName, comId, detailAddress, isDefault, addressId);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "deliveryAddress/modifyAddress", params), new DefaultResponseHandler<RespNone>(result) {
            @Override
            public RespNone parseJson(JSONObject jsonElement) {
                return new RespNone().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 获取默认的收货地址
     */
    public void getDefaultAddr(Context context, String userId, String userName, String comId, String status, String mobile, String houseId, OnResponseResult<RespDefaultAddr> result) {
        // The order differs from getAddrList: comId sits between userName and status, mobile comes
        // after status, and houseId is last.
        ParamDefaultAddr params = new ParamDefaultAddr(userId, userName, comId, status, mobile, houseId);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "deliveryAddress/getDefaultAddress", params), new DefaultResponseHandler<RespDefaultAddr>(result) {
            @Override
            public RespDefaultAddr parseJson(JSONObject jsonElement) {
                return new RespDefaultAddr().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 删除收货地址
     */
    public void delAddr(Context context, String addressId, String userId, OnResponseResult<RespNone> result) {
        // Here addressId comes before userId, the reverse of modifyAddr, where addressId is the
        // last argument.
        ParamDelAddr params = new ParamDelAddr(addressId, userId);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "deliveryAddress/deleteAddress", params), new DefaultResponseHandler<RespNone>(result) {
            @Override
            public RespNone parseJson(JSONObject jsonElement) {
                return new RespNone().parseFromResp(jsonElement);
            }
        });
    }
}
