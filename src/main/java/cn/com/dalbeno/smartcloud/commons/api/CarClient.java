/*
 * Fetches the car-area list with one parameterless request through the shared NetManager, parsing
 * the JsonArray reply into RespCarArea and passing it to the caller's OnResponseResult.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.RespCarArea;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;

import com.google.gson.JsonArray;

public class CarClient {
    /**
     * 获取车区信息
     */
    public void getCarAreaList(Context context, OnResponseResult<RespCarArea> result) {
        // null is passed as the parameter object, so this call relies on ComRequest accepting no
        // parameters.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "mcarportFront/getAllCaridModel", null), new DefaultResponseHandler<RespCarArea>(result) {
            @Override
            public RespCarArea parseJson(JsonArray jsonElement) {
                return new RespCarArea().parseFromResp(jsonElement);
            }
        });
    }
}
