/*
 * Fetches one page of communities for a city. residenttList packs the city id, name filter, page
 * number, page size and site code into a ParamResidentList and sends it as a GET through the
 * NetManager singleton. A DefaultResponseHandler then parses the JsonArray reply into a new
 * RespResidentsList for the caller's callback.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.RespResidentsList;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamResidentList;

import com.google.gson.JsonArray;

/**
 * 选择房产接口
 */
public class SelectHousePropertyClient {

    /**
     * 获取用户小区列表
     * @param cityId
     * @param comname
     * @param pageNo
     * @param pageSize
     * @param result
     */
    public void residenttList(Context context, String cityId,String comname, String pageNo, String pageSize,String sitecode, OnResponseResult<RespResidentsList> result) {
        // All five values are strings passed in the order the constructor expects, and pageNo and
        // pageSize are not checked here.
        ParamResidentList paramObj = new ParamResidentList(cityId,comname,pageNo,pageSize,sitecode);
        ComRequest request = new ComRequest(context, "mcommunityFront/getComByCityId",paramObj);
        NetManager.getInstance().sendGetRequest(request, new DefaultResponseHandler<RespResidentsList>(result) {
            @Override
            public RespResidentsList parseJson(JsonArray jsonArray) {
                return new RespResidentsList().parseFromResp(jsonArray);
            }
        });
    }

}
