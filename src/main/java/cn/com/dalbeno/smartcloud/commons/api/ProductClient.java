/*
 * Wraps the product endpoints: detail, appointment detail, cart count, add to cart, collection,
 * bound houses and merchant replies to product questions. They follow the same path as the other
 * clients. Arguments go into a parameter object, which is wrapped with the Context and an endpoint
 * name in a ComRequest. That is handed with an anonymous DefaultResponseHandler to the shared
 * NetManager through sendGetRequest. Endpoint names come from ApiConst for some calls and from
 * literal paths for the appointment and reply calls. Each handler keeps the caller's
 * OnResponseResult and overrides the JsonArray parseJson overload for bound houses and the
 * question list, and the JSONObject overload otherwise; with no fields, calls are independent.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.entity.ParamAddBusinessmanReply;
import cn.com.dalbeno.smartcloud.commons.entity.ParamAddToShopCar;
import cn.com.dalbeno.smartcloud.commons.entity.ParamAppointmentProductDetail;
import cn.com.dalbeno.smartcloud.commons.entity.ParamCollectControl;
import cn.com.dalbeno.smartcloud.commons.entity.ParamGetBindHouse;
import cn.com.dalbeno.smartcloud.commons.entity.ParamProductDetail;
import cn.com.dalbeno.smartcloud.commons.entity.ParamProductQuestionList;
import cn.com.dalbeno.smartcloud.commons.entity.ParamShopCarNum;
import cn.com.dalbeno.smartcloud.commons.entity.RespBindHouse;
import cn.com.dalbeno.smartcloud.commons.entity.RespProdctQuestionList;
import cn.com.dalbeno.smartcloud.commons.entity.RespProduct;
import cn.com.dalbeno.smartcloud.commons.entity.RespShopCarNum;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;

import com.google.gson.JsonArray;

import org.json.JSONObject;

public class ProductClient {
    /**
     * API 名称 ：预约商品详情
     */
    public void getAppointmentProductDetail(
            Context context, String comid,
            String productId, String userId,
            OnResponseResult<RespProduct> result) {
        // Same three values as getProductDetail, but packed into ParamAppointmentProductDetail and
        // sent to productFront/getProductDetailByIdForYuYue.
        ParamAppointmentProductDetail paramAppointmentProductDetail = new
                ParamAppointmentProductDetail(comid, productId, userId);
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        "productFront/getProductDetailByIdForYuYue", paramAppointmentProductDetail),
                new DefaultResponseHandler<RespProduct>(result) {
                    // Both detail calls parse into RespProduct, so the callback type is the same
                    // whichever endpoint answered.
                    @Override
                    public RespProduct parseJson(JSONObject jsonObject) {
                        return new RespProduct().parseFromResp(jsonObject);
                    }
                }
        );
    }

    /**
     * API名称 :   商品详情
     */
    public void getProductDetail(
            Context context, String comid,
            String productid,
            String userid,
            OnResponseResult<RespProduct> result) {
        // Arguments go in the order comid, productid, userid; all three are Strings, so a swapped
        // pair would still compile.
        ParamProductDetail ParamProductDetail = new ParamProductDetail(comid,
                productid, userid);
        // The endpoint is the ApiConst.GET_PRODUCT_DETAIL_20160504 constant, not the appointment
        // path used above.
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        ApiConst.GET_PRODUCT_DETAIL_20160504, ParamProductDetail),
                new DefaultResponseHandler<RespProduct>(result) {
                    @Override
                    public RespProduct parseJson(JSONObject jsonObject) {
                        return new RespProduct().parseFromResp(jsonObject);
                    }
                });
    }

    /**
     * API名称 :   获取购物车数量
     */
    public void getShopCarNum(
            Context context, String userid,
            String comid,
            OnResponseResult<RespShopCarNum> result) {
        // This method takes userid before comid and passes them to ParamShopCarNum in that order,
        // unlike getProductDetail, which puts comid first.
        ParamShopCarNum paramShopCarNum = new ParamShopCarNum(userid, comid);
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        ApiConst.SHOP_CAR_NUMBER, paramShopCarNum),
                new DefaultResponseHandler<RespShopCarNum>(result) {
                    @Override
                    public RespShopCarNum parseJson(JSONObject jsonObject) {
                        // The cart count is read from a JSONObject into a new RespShopCarNum per
                        // response.
                        return new RespShopCarNum().parseFromResp(jsonObject);
                    }
                });

    }

    /**
     * API名称 :   添加商品到购物车
     */
    public void addToShopCar(Context context,
                             String comid,
                             String userid,
                             String productid,
                             String count,
                             String psid,
                             String control,
                             OnResponseResult<RespNone> result) {
        // count and psid are Strings forwarded unchanged, e.g. a quantity of 2 is passed as "2";
        // control is not checked here.
        ParamAddToShopCar paramAddToShopCar = new ParamAddToShopCar(comid, userid,
                productid, count, psid, control);
        // Adding to the cart yields no payload, so the reply is parsed into RespNone.
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        ApiConst.SHOP_CART, paramAddToShopCar),
                new DefaultResponseHandler<RespNone>(result) {
                    @Override
                    public RespNone parseJson(JSONObject jsonObject) {
                        return new RespNone().parseFromResp(jsonObject);
                    }
                });
    }

    /**
     * API名称 :   收藏商品
     */
    public void collectControl(
            Context context, String comid,
            String userid, String productid,
            String control, OnResponseResult<RespNone> result) {
        // control is forwarded unchanged and decides the collection action; it is not checked
        // here.
        ParamCollectControl paramCollectControl = new ParamCollectControl(comid,
                userid, productid, control);
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        ApiConst.PRODUCT_COLLECT_ACTION, paramCollectControl),
                new DefaultResponseHandler<RespNone>(result) {
                    @Override
                    public RespNone parseJson(JSONObject jsonObject) {
                        return new RespNone().parseFromResp(jsonObject);
                    }
                });
    }

    /**
     * API名称 :   商品绑定的房产
     */
    public void getBindHouse(Context context, String houseId,
                             String userid, String pageNo, String pageSize,
                             String sitecode, OnResponseResult<RespBindHouse> result) {
        // houseId comes first and sitecode last; the five Strings are forwarded positionally to
        // ParamGetBindHouse.
        ParamGetBindHouse paramGetBindHouse = new ParamGetBindHouse(houseId,
                userid, pageNo, pageSize, sitecode);
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        ApiConst.GET_PRODUCT_BIND_HOUSE, paramGetBindHouse),
                new DefaultResponseHandler<RespBindHouse>(result) {
                    // Bound houses are built from the JsonArray overload, as the question list is;
                    // the other product calls override the JSONObject overload.
                    @Override
                    public RespBindHouse parseJson(JsonArray jsonArray) {
                        return new RespBindHouse().parseFromResp(jsonArray);
                    }
                });
    }


    /**
     * API名称 :   添加商家回复（商品提问）
     */
    public void addBusinessmanReply(Context context, String userId,
                                    String productId, String chatContents,
                                    String isHintName, OnResponseResult<RespNone> result) {
        // isHintName is a String, not a boolean, and is forwarded unchanged with the chat
        // contents.
        ParamAddBusinessmanReply replyParam = new ParamAddBusinessmanReply(userId,
                productId, chatContents, isHintName);
        // The reply path is a literal under businessmanReplyFront, and the result is parsed into
        // RespNone.
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        "businessmanReplyFront/addBusinessmanReply", replyParam),
                new DefaultResponseHandler<RespNone>(result) {
                    @Override
                    public RespNone parseJson(JSONObject jsonObject) {
                        return new RespNone().parseFromResp(jsonObject);
                    }
                });

    }

    /**
     * API名称 :   商家回复列表（商品提问）
     */
    public void getBusinessmanReplyList(
            Context context, String userId,
            String productId, String pageNo,
            String pageSize, String status,
            OnResponseResult<RespProdctQuestionList> result) {
        // status is forwarded with the paging values; its accepted values are not checked here.
        ParamProductQuestionList questionList = new ParamProductQuestionList(userId,
                productId, pageNo, pageSize, status);
        NetManager.getInstance().sendGetRequest(new ComRequest(context,
                        "businessmanReplyFront/getBusinessmanReplyList", questionList),
                new DefaultResponseHandler<RespProdctQuestionList>(result) {
                    // The result type is spelled RespProdctQuestionList and is built from the
                    // JsonArray overload, a new instance for each response.
                    @Override
                    public RespProdctQuestionList parseJson(JsonArray jsonArray) {
                        return new RespProdctQuestionList().parseFromResp(jsonArray);
                    }
                });
    }
}
