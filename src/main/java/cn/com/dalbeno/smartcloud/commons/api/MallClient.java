/*
 * Wraps the mall's server endpoints as calls that all follow one pattern: orders, shopping cart,
 * checkout, payment order numbers, product reviews, group buying and the points exchange area.
 * Each method packs its arguments into a request parameter object and builds a ComRequest from the
 * context, an endpoint path and that object. It hands that request, with a DefaultResponseHandler,
 * to the NetManager singleton's sendGetRequest, so every call here goes through the GET path,
 * including deletes and submissions. The handler is an anonymous subclass whose parseJson override
 * turns the response into the typed result. The caller's OnResponseResult is given to the
 * handler's constructor, and each method returns void, so results reach the caller only through
 * that callback. The class has no fields, so calls share no state and need no particular order.
 */
package cn.com.dalbeno.smartcloud.commons.api;

import android.content.Context;

import cn.com.dalbeno.smartcloud.commons.MainConfig;
import cn.com.dalbeno.smartcloud.commons.entity.RespAliOrder;
import cn.com.dalbeno.smartcloud.commons.entity.RespBanner;
import cn.com.dalbeno.smartcloud.commons.entity.RespCheckOrderProduct;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralExchangeFilter;
import cn.com.dalbeno.smartcloud.commons.entity.RespIntegralExchangeList;
import cn.com.dalbeno.smartcloud.commons.entity.RespOrderCount;
import cn.com.dalbeno.smartcloud.commons.entity.RespOrderList;
import cn.com.dalbeno.smartcloud.commons.entity.RespProBalance;
import cn.com.dalbeno.smartcloud.commons.entity.RespProduct;
import cn.com.dalbeno.smartcloud.commons.entity.RespProductType1;
import cn.com.dalbeno.smartcloud.commons.entity.RespProductType2;
import cn.com.dalbeno.smartcloud.commons.entity.RespShopCarList;
import cn.com.dalbeno.smartcloud.commons.entity.RespSubmitOrder;
import cn.com.dalbeno.smartcloud.commons.entity.RespWXOrder;
import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.NetManager;
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.handler.DefaultResponseHandler;
import cn.com.dalbeno.smartcloud.commons.rest.request.ComRequest;
import cn.com.dalbeno.smartcloud.commons.rest.request.ParamProBalance;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.EvaluateProductParam;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamAliShop;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamGroupBuy;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamGroupBuyNotice;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamIntegralExchangeList;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamOrderCount;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamOrderDel;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamOrderList;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamOrderid;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamPreid;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamProduct;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamProductCarEx;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamProductDataCarEx;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamProductType;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamShopCar;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamSubmitOrder;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ProductNum;

import com.google.gson.JsonArray;

import java.util.List;

import org.json.JSONObject;

/**
 * 商城
 */

public class MallClient {
    //订单列表
    public void orderList(Context context, String userid, String orderType, String status, String pageNo, String pageSize, OnResponseResult<RespOrderList> responseResult) {
        // Paging and filter values travel as strings and go straight into the parameter object;
        // nothing here checks or converts them, so an empty or non-numeric pageNo reaches the
        // request unchanged.
        ParamOrderList requestParam = new ParamOrderList(userid
                , orderType, status, pageNo, pageSize);

        // Overrides the Gson JsonArray form of parseJson rather than the org.json JSONObject form;
        // each method below picks one of the two per endpoint, and the chosen response class's
        // parseFromResp must accept that same type.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "shopOrderFront/getShopOrderList", requestParam), new DefaultResponseHandler<RespOrderList>(responseResult) {
            @Override
            public RespOrderList parseJson(JsonArray jsonElement) {
                return new RespOrderList().parseFromResp(jsonElement);
            }
        });
    }

    //删除订单
    public void orderDel(Context context, String orderid, String option, OnResponseResult<RespNone> responseResult) {
        // The delete endpoint is chosen by MainConfig.isHenghui(context): true sends the request
        // to delShopOrderHengHui, false to delShopOrder, and both receive the same ParamOrderDel
        // built from orderid and option.
        String methord = MainConfig.isHenghui(context) ? "shopOrderFront/delShopOrderHengHui" : "shopOrderFront/delShopOrder";
        ParamOrderDel requestParam = new ParamOrderDel(orderid, option);

        NetManager.getInstance().sendGetRequest(new ComRequest(context, methord, requestParam), new DefaultResponseHandler<RespNone>(responseResult) {
            @Override
            public RespNone parseJson(JSONObject jsonElement) {
                return new RespNone().parseFromResp(jsonElement);
            }
        });
    }

    //订单状态数量
    public void orderCount(Context context, String userId, String appId, String comId, OnResponseResult<RespOrderCount> responseResult) {
        ParamOrderCount requestParam = new ParamOrderCount(userId, appId, comId);

        NetManager.getInstance().sendGetRequest(new ComRequest(context, "shopOrderFront/orderCount", requestParam), new DefaultResponseHandler<RespOrderCount>(responseResult) {
            @Override
            public RespOrderCount parseJson(JsonArray jsonElement) {
                return new RespOrderCount().parseFromResp(jsonElement);
            }
        });
    }

    //购物车列表
    public void shopCarList(Context context, String userid, String comid, String pageNo, String pageSize, OnResponseResult<RespShopCarList> responseResult) {
        ParamShopCar requestParam = new ParamShopCar(userid, comid, pageNo, pageSize);

        // The numeric suffix is part of the endpoint path itself and is sent exactly as written.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "productFront/showShoppingCar20160504", requestParam), new DefaultResponseHandler<RespShopCarList>(responseResult) {
            @Override
            public RespShopCarList parseJson(JsonArray jsonElement) {
                return new RespShopCarList().parseFromResp(jsonElement);
            }
        });
    }

    //购物车&立即购买
    public void productCarOp(Context context, String comid, String userid, String productid, String count, String psid, List<ParamProductDataCarEx> productData, String control, OnResponseResult<RespNone> responseResult) {
        // One endpoint handles both adding to the cart and buying at once; nothing here branches
        // on control, which is forwarded untouched together with productData inside
        // ParamProductCarEx.
        ParamProductCarEx requestParam = new ParamProductCarEx(comid, userid, productid, count, psid, productData, control);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "productFront/exShoppingCar20160510", requestParam), new DefaultResponseHandler<RespNone>(responseResult) {
            @Override
            public RespNone parseJson(JSONObject jsonElement) {
                return new RespNone().parseFromResp(jsonElement);
            }
        });
    }

    //去结算
    public void proBalance(Context context, String comid, String userid, List<ProductNum> productData, String inviteCode, OnResponseResult<RespProBalance> responseResult) {
        // inviteCode is forwarded as given alongside the product counts; this method does no
        // pricing or validation of its own.
        ParamProBalance requestParam = new ParamProBalance(comid, userid, productData, inviteCode);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "productFront/goBalance", requestParam), new DefaultResponseHandler<RespProBalance>(responseResult) {
            @Override
            public RespProBalance parseJson(JSONObject jsonElement) {
                return new RespProBalance().parseFromResp(jsonElement);
            }
        });
    }

    //提交订单
    public void submitOrder(Context context, String method, ParamSubmitOrder paramObj, OnResponseResult<RespSubmitOrder> responseResult) {
        // Unlike the other calls, the endpoint path comes from the caller's method argument, so
        // the same submission handling can target different endpoints, and paramObj is sent
        // exactly as the caller built it.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, method, paramObj), new DefaultResponseHandler<RespSubmitOrder>(responseResult) {
            @Override
            public RespSubmitOrder parseJson(JSONObject jsonElement) {
                return new RespSubmitOrder().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 支付宝订单号
     */
    public void aliOrder(Context context, ParamAliShop param, OnResponseResult<RespAliOrder> responseResult) {
        // Takes a ready-made ParamAliShop, so the caller is responsible for filling in every field
        // it needs.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "shopOrderFront/getAliorder", param),
                new DefaultResponseHandler<RespAliOrder>(responseResult) {
                    @Override
                    public RespAliOrder parseJson(JSONObject jsonElement) {
                        return new RespAliOrder().parseFromResp(jsonElement);
                    }
                });
    }

    /**
     * 获取微信支付的订单号
     */
    public void wxPreId(Context context, String orderId, String body, String point, String sitecode, OnResponseResult<RespWXOrder> responseResult) {
        // point and sitecode travel in ParamPreid together with orderId and body.
        ParamPreid param = new ParamPreid(orderId, body, point, sitecode);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "shopOrderFront/getPrepayId", param),
                new DefaultResponseHandler<RespWXOrder>(responseResult) {
                    @Override
                    public RespWXOrder parseJson(JSONObject jsonElement) {
                        return new RespWXOrder().parseFromResp(jsonElement);
                    }
                });
    }

    //产品评论
    public void evalueProducts(Context context, EvaluateProductParam param, OnResponseResult<RespNone> responseResult) {
        // Review data arrives already packed in EvaluateProductParam and is sent as is.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "shopOrderCommentsFront/toCommentsFront", param), new DefaultResponseHandler<RespNone>(responseResult) {
            @Override
            public RespNone parseJson(JSONObject jsonElement) {
                return new RespNone().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 校验订单中商品是否不存在或者已下架
     * orderid   	订单id
     */
    public void checkOrderProducts(Context context, String orderid, OnResponseResult<RespCheckOrderProduct> responseResult) {
        ParamOrderid param = new ParamOrderid(orderid);
        // Only the order id is sent; the caller reads the outcome of the check from
        // RespCheckOrderProduct.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "shopOrderFront/checkOrderProduct", param), new DefaultResponseHandler<RespCheckOrderProduct>(responseResult) {
            @Override
            public RespCheckOrderProduct parseJson(JSONObject jsonElement) {
                return new RespCheckOrderProduct().parseFromResp(jsonElement);
            }
        });
    }

    //获取拼团轮播图
    public void getGroupBuyBanners(Context context, String appId, String comId, OnResponseResult<RespBanner> responseResult) {
        // The version string is fixed in code, so every banner request sends the same value
        // whatever the installed build; changing what the server receives means editing this
        // literal.
        String version = "1.4.0";
        ParamGroupBuy param = new ParamGroupBuy(appId, comId, version);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "groupBuyFront/groupBuyList", param),
                new DefaultResponseHandler<RespBanner>(responseResult) {
                    @Override
                    public RespBanner parseJson(JsonArray jsonElement) {
                        return new RespBanner().parseFromResp(jsonElement);
                    }
                });
    }

    //拼团产品详情
    public void getGroupBuyProduct(Context context, String comid, String productid, String userid, String groupBuyId, OnResponseResult<RespProduct> responseResult) {
        // The four-argument ParamProduct also carries userid and groupBuyId, unlike the
        // two-argument form used for points products at the end of this class.
        ParamProduct param = new ParamProduct(comid, productid, userid, groupBuyId);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "productFront/getGBProductDetailById", param),
                new DefaultResponseHandler<RespProduct>(responseResult) {
                    @Override
                    public RespProduct parseJson(JSONObject jsonElement) {
                        return new RespProduct().parseFromResp(jsonElement);
                    }
                });
    }

    //拼团预约添加
    public void addGroupBuyNotice(Context context, String userId, String groupBuyDataId, String appId, OnResponseResult<RespNone> responseResult) {
        ParamGroupBuyNotice param = new ParamGroupBuyNotice(userId, groupBuyDataId, appId);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, "groupBuyFront/addNotice", param),
                new DefaultResponseHandler<RespNone>(responseResult) {
                    @Override
                    public RespNone parseJson(JSONObject jsonElement) {
                        return new RespNone().parseFromResp(jsonElement);
                    }
                });
    }

    //积分专区 中间筛选
    public void getProductType1(Context context, String comid, OnResponseResult<RespProductType1> responseResult) {
        // The one-argument ParamProductType carries only comid; getProductType2 below uses the
        // two-argument form, which adds a category id in front of comid.
        ParamProductType param = new ParamProductType(comid);
        // Paths for this call and the rest of the points-area calls come from ApiConst constants
        // rather than inline literals.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, ApiConst.PRODUCT_TYPE1, param), new DefaultResponseHandler<RespProductType1>(responseResult) {
            @Override
            public RespProductType1 parseJson(JsonArray jsonElement) {
                return new RespProductType1().parseFromResp(jsonElement);
            }
        });
    }

    //积分专区 中间筛选2
    public void getProductType2(Context context, String catagoryId, String comid, OnResponseResult<RespProductType2> responseResult) {
        ParamProductType param = new ParamProductType(catagoryId, comid);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, ApiConst.PRODUCT_TYPE2, param), new DefaultResponseHandler<RespProductType2>(responseResult) {
            @Override
            public RespProductType2 parseJson(JsonArray jsonElement) {
                return new RespProductType2().parseFromResp(jsonElement);
            }
        });
    }

    //积分专区 筛选列表
    public void getIntegralExchangeFilter(Context context, OnResponseResult<RespIntegralExchangeFilter> responseResult) {
        // ComRequest is given null for its parameters, since this method takes no filter values
        // from the caller.
        NetManager.getInstance().sendGetRequest(new ComRequest(context, ApiConst.PRODUCT_INTEGRAL_EXCHANGE_FILTER, null), new DefaultResponseHandler<RespIntegralExchangeFilter>(responseResult) {
            @Override
            public RespIntegralExchangeFilter parseJson(JsonArray jsonElement) {
                return new RespIntegralExchangeFilter().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 积分专区 列表
     */
    public void getIntegralExchangeList(Context context, String comid, String homerecommened, String catagroyId, String orderBy, String lowPoint, String highPoint, String pageNo, String pageSize, OnResponseResult<RespIntegralExchangeList> responseResult) {

        // The constructor takes its arguments in a different order from this method's parameters:
        // catagroyId comes before homerecommened, and paging comes before orderBy and the point
        // range; e.g. a call with ("c1", "1", "7", ...) builds ParamIntegralExchangeList("c1",
        // "7", "1", ...). Any edit to either signature must keep this mapping.
        ParamIntegralExchangeList param = new ParamIntegralExchangeList(comid,catagroyId,homerecommened,pageNo,pageSize,orderBy,lowPoint,highPoint);

        NetManager.getInstance().sendGetRequest(new ComRequest(context, ApiConst.PRODUCT_INTEGRAL_EXCHANGE_LIST, param), new DefaultResponseHandler<RespIntegralExchangeList>(responseResult) {
            @Override
            public RespIntegralExchangeList parseJson(JsonArray jsonElement) {
                return new RespIntegralExchangeList().parseFromResp(jsonElement);
            }
        });
    }

    /**
     * 积分商品详情
     *
     * @param comid     商家id
     * @param productid 商品id
     */
    public void getIntegralExchangeProduct(Context context, String comid, String productid, OnResponseResult<RespProduct> responseResult) {
        // The two-argument ParamProduct carries only comid and productid; RespProduct is shared
        // with the group-buy detail call, and both are parsed from a JSONObject.
        ParamProduct param = new ParamProduct(comid, productid);
        NetManager.getInstance().sendGetRequest(new ComRequest(context, ApiConst.PRODUCT_INTEGRAL_EXCHANGE_DETAIL, param),
                new DefaultResponseHandler<RespProduct>(responseResult) {
                    @Override
                    public RespProduct parseJson(JSONObject jsonElement) {
                        return new RespProduct().parseFromResp(jsonElement);
                    }
                });
    }
}
