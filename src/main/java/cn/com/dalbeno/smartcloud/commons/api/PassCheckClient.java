/*
 * Wraps the door-key and visitor endpoints under the mdAccessControlFront path. Each method puts
 * its arguments into a parameter object and pairs it with the Context and a literal endpoint path
 * in a ComRequest. It sends that through the shared NetManager via sendGetRequest. The handler is
 * an anonymous DefaultResponseHandler that holds the caller's callback. It overrides the JsonArray
 * parseJson overload for the key, visitor and house lists, and the JSONObject overload for delete,
 * add and record detail. No fields are kept, so calls are independent and need no set order.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.ParamDoorUserKeyList;
import cn.com.dalbeno.smartcloud.commons.entity.RespDoorUserKeyList;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitHouseList;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitorAdd;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitorList;
import cn.com.dalbeno.smartcloud.commons.entity.RespVisitorRecordsDetail;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamVisitHouse;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamVisitorAdd;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamVisitorDel;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamVisitorList;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamVisitorRecordsDetail;

import com.google.gson.JsonArray;

import org.json.JSONObject;

public class PassCheckClient {
    /**
     * 获取用户钥匙列表
     */
    public void getUserKeysList(Context context,
                                String userId,
                                String siteCode,
                                String clientType,
                                OnResponseResult<RespDoorUserKeyList> result) {
        // siteCode and clientType travel with the user id; none of the three is validated here, so
        // a null goes straight into the parameter object.
        ParamDoorUserKeyList param = new ParamDoorUserKeyList(userId, siteCode, clientType);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "mdAccessControlFront/getUserKeysList", param),
                new DefaultResponseHandler<RespDoorUserKeyList>(result) {
                    @Override
                    public RespDoorUserKeyList parseJson(JsonArray jsonArray) {
                        // The key list is parsed from a JsonArray into a new RespDoorUserKeyList
                        // for each response.
                        return new RespDoorUserKeyList().parseFromResp(jsonArray);
                    }
                });
    }

    /**
     * 获取访客记录列表
     */
    public void getVisitorList(Context context,
                               String userId,
                               String comid,
                               String siteCode,
                               String clientType,
                               String visitType,
                               String pNo,
                               String pSize,
                               OnResponseResult<RespVisitorList> result) {

        // pNo and pSize are forwarded as the paging values and visitType unchanged; none is
        // checked here.
        ParamVisitorList param =
                new ParamVisitorList(userId, comid, siteCode, clientType, visitType,
                        pNo, pSize);
        // The path is getVisitorRecordsList, although the method is named getVisitorList.
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        "mdAccessControlFront/getVisitorRecordsList", param),
                new DefaultResponseHandler<RespVisitorList>(result) {
                    @Override
                    public RespVisitorList parseJson(JsonArray jsonArray) {
                        return new RespVisitorList().parseFromResp(jsonArray);
                    }
                });
    }

    /**
     * Sends the record id with siteCode and clientType to delVisitorRecords; the reply is parsed
     * into RespNone, so the callback receives no data of its own.
     */
    public void visitorDel(Context context,
                           String id,
                           String siteCode,
                           String clientType,
                           OnResponseResult<RespNone> result) {

        ParamVisitorDel param = new ParamVisitorDel(id, siteCode, clientType);
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        "mdAccessControlFront/delVisitorRecords", param),
                new DefaultResponseHandler<RespNone>(result) {
                    @Override
                    public RespNone parseJson(JSONObject jsonElement) {
                        return new RespNone().parseFromResp(jsonElement);
                    }
                });
    }

    /**
     * 获取可访问的小区列表
     */
    public void getVisitHouseList(Context context,
                                  String userId,
                                  OnResponseResult<RespVisitHouseList> result) {

        // Only the user id is sent, to the getValidComm path.
        ParamVisitHouse param = new ParamVisitHouse(userId);
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        "mdAccessControlFront/getValidComm", param),
                new DefaultResponseHandler<RespVisitHouseList>(result) {
                    // The house list is built from a JsonArray into RespVisitHouseList.
                    @Override
                    public RespVisitHouseList parseJson(JsonArray jsonArray) {
                        return new RespVisitHouseList().parseFromResp(jsonArray);
                    }
                });

    }

    /**
     * 添加访客记录
     */
    public void visitorAdd(Context context,
                           ParamVisitorAdd param,
                           OnResponseResult<RespVisitorAdd> result) {
        // Unlike the other methods, the caller builds the ParamVisitorAdd, so this method adds no
        // defaults and checks none of its fields.
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        "mdAccessControlFront/addVisitorRecords", param),
                new DefaultResponseHandler<RespVisitorAdd>(result) {
                    @Override
                    public RespVisitorAdd parseJson(JSONObject jsonElement) {
                        // The reply is parsed from a JSONObject into RespVisitorAdd rather than
                        // RespNone, so adding a visitor yields a result object of its own.
                        RespVisitorAdd respVisitorAdd = new RespVisitorAdd();
                        return respVisitorAdd.parseFromResp(jsonElement);
                    }
                });
    }

    /**
     * 根据id 获取 访客信息
     */
    public void visitorRecordsDetail(Context context,
                                     String id,
                                     String siteCode,
                                     String clientType,
                                     String pageNo,
                                     String pageSize,
                                     OnResponseResult<RespVisitorRecordsDetail> result) {

        // pageNo and pageSize are sent with the record id, siteCode and clientType, in that order.
        ParamVisitorRecordsDetail param = new ParamVisitorRecordsDetail(id, siteCode,
                clientType, pageNo, pageSize);
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        "mdAccessControlFront/visitorRecordsDetail", param),
                new DefaultResponseHandler<RespVisitorRecordsDetail>(result) {
                    @Override
                    public RespVisitorRecordsDetail parseJson(JSONObject jsonElement) {
                        // Although paging values were sent, the reply is parsed from a single
                        // JSONObject into one RespVisitorRecordsDetail.
                        RespVisitorRecordsDetail respVisitorRecordsDetail = new
                                RespVisitorRecordsDetail();
                        return respVisitorRecordsDetail.parseFromResp(jsonElement);
                    }
                });
    }
}
