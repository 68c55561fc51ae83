/*
 * Wraps two billing endpoints on the shared NetManager: billList builds a ParamBillList from its
 * arguments and parses a JsonArray reply into RespBillList, while billOrder sends a caller-built
 * ParamAliBill and parses a JSONObject into RespAliOrder. Results arrive only through the supplied
 * OnResponseResult.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.RespAliOrder;
import cn.com.dalbeno.smartcloud.commons.entity.RespBillList;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamAliBill;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamBillList;

import com.google.gson.JsonArray;

import org.json.JSONObject;

public class BillClient {
    /**
     * 获取账单列表
     */
    public void billList(Context context, String userId, String houseId, String status, String pageNo, String pageSize, OnResponseResult<RespBillList> responseResult) {
        // pageNo and pageSize are Strings, so the caller formats the numbers, for example "1" and
        // "20"; no range check happens here.
        ParamBillList paramObject = new ParamBillList(userId, houseId, status, pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "mbillFront/getBillByUserId", paramObject), new DefaultResponseHandler<RespBillList>(responseResult) {
            @Override
            public RespBillList parseJson(JsonArray json) {
                return new RespBillList().parseFromResp(json);
            }
        });
    }

    /**
     * 账单支付宝预支付订单生成
     */
    public void billOrder(Context context, ParamAliBill paramObject, OnResponseResult<RespAliOrder> responseResult) {
        // The caller builds the ParamAliBill, and it goes straight into ComRequest with no checks
        // in this method.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "mbillFront/getAliorder", paramObject), new DefaultResponseHandler<RespAliOrder>(responseResult) {
            @Override
            public RespAliOrder parseJson(JSONObject json) {
                return new RespAliOrder().parseFromResp(json);
            }
        });
    }
}
