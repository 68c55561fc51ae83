/*
 * Wraps the mall requests of MallClient so that each public method starts one request and reports
 * its outcome as an integer code through the sendMessage call inherited from BaseMediator. Every
 * callback follows the same pattern: onSuccess sends a success code, totalPages as the integer
 * argument, and the parsed entity as payload, or respdesc when the entity is null. onFailed sends
 * an error code, 0, and respdesc, or the localized server_error text when respdesc is empty. No
 * method returns anything, so callers learn results only from these messages, and the constants
 * below are the contract with whatever receives them.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.MainApplication;
import cn.com.dalbeno.smartcloud.commons.R;
import cn.com.dalbeno.smartcloud.commons.api.MallClient;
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
import cn.com.dalbeno.smartcloud.commons.rest.OnResponseResult;
import cn.com.dalbeno.smartcloud.commons.rest.RespNone;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.EvaluateProductParam;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamAliShop;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamProductDataCarEx;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ParamSubmitOrder;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.ProductNum;
import cn.com.dalbeno.smartcloud.commons.storage.PreferencesManager;

import java.util.List;

/**
 * Keeps no per-request state; the two fields are created once per instance and shared by every
 * call, and nothing here orders, tracks or cancels requests that overlap.
 */
public class MallMediator extends BaseMediator {
    /**
     * One client per mediator instance; every request method below goes through it, always passing
     * mContext as the first argument.
     */
    MallClient client = new MallClient();
    /**
     * Read in a field initializer, so MainApplication's preference manager must already exist when
     * a mediator is constructed; only getOrderCount reads from it, and it does so at call time.
     */
    PreferencesManager manager = MainApplication.getPreferenceManager();

    /**
     * Context and handler go straight to BaseMediator; mContext, used for every request and for
     * the server_error fallback text, comes from there.
     */
    public MallMediator(Context context, Handler handler) {
        super(context, handler);
    }
    /**
     * Up to MSG_WX_PRE_E the codes come in pairs, an even success value followed by the error
     * value one higher, e.g. 0x6000 then 0x6001; a message is identified only by this number, so
     * changing a value changes which case a receiver matches.
     */
    public static final int MSG_ORDER_LIST = 0x6000;
    public static final int MSG_ORDER_LIST_E = 0x6001;

    public static final int MSG_ORDER_DEL = 0x6002;
    public static final int MSG_ORDER_DEL_E = 0x6003;
    public static final int MSG_ORDER_CANCEL = 0x6004;
    public static final int MSG_ORDER_CANCEL_E = 0x6005;
    /**
     * Has no error partner and sits out of sequence at 0x6037; getOrderCount sends this same code
     * on failure as well, with a String payload.
     */
    public static final int MSG_ORDER_COUNT = 0x6037;

    public static final int MSG_SCAR_LIST = 0x6006;
    public static final int MSG_SCAR_LIST_E = 0x6007;
    public static final int MSG_SCAR_ADD = 0x6008;
    public static final int MSG_SCAR_ADD_E = 0x6009;
    public static final int MSG_SCAR_DEL = 0x6010;
    public static final int MSG_SCAR_DEL_E = 0x6011;
    public static final int MSG_SCAR_EX = 0x6012;
    public static final int MSG_SCAR_EX_E = 0x6013;
    public static final int MSG_PRO_BALANCE = 0x6014;
    public static final int MSG_PRO_BALANCE_E = 0x6015;
    public static final int MSG_SUBMIT_ORDER = 0x6016;
    public static final int MSG_SUBMIT_ORDER_E = 0x6017;
    public static final int MSG_ALI_ORDER = 0x6018;
    public static final int MSG_ALI_ORDER_E = 0x6019;
    public static final int MSG_WX_PRE = 0x6020;
    public static final int MSG_WX_PRE_E = 0x6021;
    public static final int PAY_OK = 0x6022;
    /**
     * From here on the pairing shifts: the success code is odd (0x6023) and its error code follows
     * at 0x6024.
     */
    public static final int EVALUATE_OK = 0x6023;
    public static final int EVALUATE_E = 0x6024;
    public static final int CHECK_ORDER_OK = 0x6025;
    public static final int CHECK_ORDER_E = 0x6026;

    /**
     * All five arguments pass through unchanged; the success message carries totalPages from the
     * response as its integer argument, which a paging caller can compare against pNo.
     */
    public void getOrderList(String userid, String orderType, String status, String pNo, String pSize) {
        client.orderList(mContext, userid, orderType, status, pNo, pSize, new OnResponseResult<RespOrderList>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespOrderList result) {
                // The payload type varies: normally a RespOrderList, but the String respdesc when
                // the response parsed to a null entity, so a receiver should check the type before
                // casting.
                sendMessage(MSG_ORDER_LIST, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                // Failure always carries 0 as the integer argument; TextUtils.isEmpty treats both
                // null and "" as empty, and either is replaced by the server_error resource so the
                // receiver still gets a text to show.
                sendMessage(MSG_ORDER_LIST_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * delOrder and cancelOrder call the same client method, orderDel, and differ only in the
     * literal third argument ("6" here, "5" in cancelOrder) and in the codes they report; swapping
     * the literals would swap which request the server receives.
     */
    public void delOrder(String orderid) {
        client.orderDel(mContext, orderid, "6", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespNone result) {
                sendMessage(MSG_ORDER_DEL, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_ORDER_DEL_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Same call as delOrder but with "5"; its outcome arrives under MSG_ORDER_CANCEL or
     * MSG_ORDER_CANCEL_E, never under the delete codes.
     */
    public void cancelOrder(String orderid) {
        client.orderDel(mContext, orderid, "5", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespNone result) {
                sendMessage(MSG_ORDER_CANCEL, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_ORDER_CANCEL_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Takes no arguments: user id and comid come from the preference manager and the app id from
     * the app_id string resource, so the count follows whichever user is stored at the moment of
     * the call.
     */
    public void getOrderCount() {
        client.orderCount(mContext, manager.getUserId(), mContext.getString(R.string.app_id), manager.getComid(), new OnResponseResult<RespOrderCount>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespOrderCount result) {
                sendMessage(MSG_ORDER_COUNT, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                // Failure reuses MSG_ORDER_COUNT, so success and failure are told apart only by
                // payload type, a RespOrderCount versus a String; a success with a null entity
                // also yields a String, so a String payload alone does not prove failure.
                sendMessage(MSG_ORDER_COUNT, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Passes the fixed strings "1" and "100" in the positions where getOrderList passes pNo and
     * pSize, so only that first page is requested whatever the cart holds; totalPages still
     * arrives as the integer argument.
     */
    public void getSCarList(String userid, String comid) {
        client.shopCarList(mContext, userid, comid, "1", "100", new OnResponseResult<RespShopCarList>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespShopCarList result) {
                sendMessage(MSG_SCAR_LIST, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_SCAR_LIST_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * delSCar, batDelSCar and exSCar call productCarOp with the same arguments in the same order
     * and differ only in the operation literal ("del", "batdel", "exc"); productid, count, psid
     * and the productData list are forwarded as the caller gives them.
     */
    public void delSCar(String comid, String userid, String productid, String count, String psid, List<ParamProductDataCarEx> productData) {
        client.productCarOp(mContext, comid, userid, productid, count, psid, productData, "del", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespNone result) {
                sendMessage(MSG_SCAR_DEL, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_SCAR_DEL_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Reports under MSG_SCAR_DEL and MSG_SCAR_DEL_E exactly like delSCar, so a receiver cannot
     * tell a single delete from a batch delete by the code; it must remember which one it started.
     */
    public void batDelSCar(String comid, String userid, String productid, String count, String psid, List<ParamProductDataCarEx> productData) {
        client.productCarOp(mContext, comid, userid, productid, count, psid, productData, "batdel", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespNone result) {
                sendMessage(MSG_SCAR_DEL, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_SCAR_DEL_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Unlike the two delete methods, this one reports under its own MSG_SCAR_EX and MSG_SCAR_EX_E
     * pair.
     */
    public void exSCar(String comid, String userid, String productid, String count, String psid, List<ParamProductDataCarEx> productData) {
        client.productCarOp(mContext, comid, userid, productid, count, psid, productData, "exc", new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespNone result) {
                sendMessage(MSG_SCAR_EX, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_SCAR_EX_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * The ProductNum list and inviteCode are forwarded to proBalance as given; a RespProBalance
     * payload arrives under MSG_PRO_BALANCE, or respdesc if the entity was null.
     */
    public void getProBalance(String comid, String userid, List<ProductNum> productNums, String inviteCode) {
        client.proBalance(mContext, comid, userid, productNums, inviteCode, new OnResponseResult<RespProBalance>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespProBalance result) {
                sendMessage(MSG_PRO_BALANCE, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_PRO_BALANCE_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * The four submit methods send the same ParamSubmitOrder through client.submitOrder and differ
     * only in the endpoint path string; all report under MSG_SUBMIT_ORDER or MSG_SUBMIT_ORDER_E,
     * so a screen using more than one of them must track which it started.
     */
    public void submitOrder(ParamSubmitOrder param) {
        client.submitOrder(mContext, "shopOrderFront/submitShopOrder", param, new OnResponseResult<RespSubmitOrder>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespSubmitOrder result) {
                sendMessage(MSG_SUBMIT_ORDER, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_SUBMIT_ORDER_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Identical to submitOrder except for the endpoint path passed as the second argument.
     */
    public void submitOrderWyb(ParamSubmitOrder param) {
        client.submitOrder(mContext, "shopOrderFront/submitShopOrderHenghui", param, new OnResponseResult<RespSubmitOrder>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespSubmitOrder result) {
                sendMessage(MSG_SUBMIT_ORDER, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_SUBMIT_ORDER_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Identical to submitOrder except that it posts to the group-buy submit path.
     */
    public void submitOrderGroupBuy(ParamSubmitOrder param) {
        client.submitOrder(mContext, "shopOrderFront/submitGroupBuyShopOrder", param, new OnResponseResult<RespSubmitOrder>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespSubmitOrder result) {
                sendMessage(MSG_SUBMIT_ORDER, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_SUBMIT_ORDER_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * The path comes from the ApiConst.PRODUCT_INTEGRAL_EXCHANGE_SUBMITE constant instead of a
     * literal; results still use the shared submit pair of codes.
     */
    public void submitOrderIntegralExchange(ParamSubmitOrder param) {
        client.submitOrder(mContext, ApiConst.PRODUCT_INTEGRAL_EXCHANGE_SUBMITE, param, new OnResponseResult<RespSubmitOrder>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespSubmitOrder result) {
                sendMessage(MSG_SUBMIT_ORDER, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_SUBMIT_ORDER_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * The ParamAliShop object is forwarded unchanged to aliOrder; a RespAliOrder payload comes
     * back under MSG_ALI_ORDER.
     */
    public void getAliOrder(ParamAliShop param) {
        client.aliOrder(mContext, param, new OnResponseResult<RespAliOrder>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespAliOrder result) {
                sendMessage(MSG_ALI_ORDER, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_ALI_ORDER_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Adds the app_code string resource as the fifth argument; orderId, body and points are passed
     * through in that order ahead of it.
     */
    public void getWXPreid(String orderId, String body, String points) {
        client.wxPreId(mContext, orderId, body, points, mContext.getString(R.string.app_code), new OnResponseResult<RespWXOrder>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespWXOrder result) {
                sendMessage(MSG_WX_PRE, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(MSG_WX_PRE_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * The client method called here is evalueProducts; outcomes come back as EVALUATE_OK or
     * EVALUATE_E rather than under MSG_-prefixed codes.
     */
    public void evaluateProduct(EvaluateProductParam param) {
        client.evalueProducts(mContext, param, new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespNone result) {
                sendMessage(EVALUATE_OK, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(EVALUATE_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Only the order id is sent; a RespCheckOrderProduct payload arrives under CHECK_ORDER_OK, and
     * failures under CHECK_ORDER_E.
     */
    public void checkOrderProducts(String orderid) {
        client.checkOrderProducts(mContext, orderid, new OnResponseResult<RespCheckOrderProduct>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespCheckOrderProduct result) {
                sendMessage(CHECK_ORDER_OK, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(CHECK_ORDER_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    //团购
    public static final int GROUP_BUY_BANNER_OK = 0x6027;
    /**
     * Codes continue upward from 0x6027; only the group-buy product and notice requests have
     * separate error codes, while banners, product types and integral exchange requests report
     * failure under their single code with a String payload.
     */
    public static final int GROUP_BUY_PRODUCT_OK = 0x6028;
    public static final int GROUP_BUY_PRODUCT_E = 0x6029;
    public static final int GROUP_BUY_NOTICE_OK = 0x6030;
    public static final int GROUP_BUY_NOTICE_E = 0x6031;
    public static final int PRODUCT_TYPE1_OK = 0x6032;
    public static final int PRODUCT_TYPE2_OK = 0x6033;
    public static final int INTEGRAL_EXCHANGE_LIST = 0x6034;
    public static final int INTEGRAL_EXCHANGE_FILTER = 0x6035;
    public static final int INTEGRAL_EXCHANGE_DETAIL = 0x6036;

    /**
     * comid comes from the caller and the app id from resources; failure also sends
     * GROUP_BUY_BANNER_OK, so the receiver must check whether the payload is a RespBanner before
     * using it.
     */
    public void getGroupBuyBanners(String comid) {
        client.getGroupBuyBanners(mContext, mContext.getString(R.string.app_id), comid, new OnResponseResult<RespBanner>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespBanner result) {
                sendMessage(GROUP_BUY_BANNER_OK, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(GROUP_BUY_BANNER_OK, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * All four ids are forwarded unchanged; a RespProduct payload arrives under
     * GROUP_BUY_PRODUCT_OK, and failures under GROUP_BUY_PRODUCT_E.
     */
    public void getGroupBuyProduct(String comid, String productid, String userid, String groupBuyId) {
        client.getGroupBuyProduct(mContext, comid, productid, userid, groupBuyId, new OnResponseResult<RespProduct>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespProduct result) {
                sendMessage(GROUP_BUY_PRODUCT_OK, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(GROUP_BUY_PRODUCT_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * The app_id resource is appended after the two caller ids; the reply is a RespNone, so on
     * success the payload is that entity or respdesc when it is null.
     */
    public void addGroupBuyNotice(String userId, String groupBuyDataId) {
        client.addGroupBuyNotice(mContext, userId, groupBuyDataId, mContext.getString(R.string.app_id), new OnResponseResult<RespNone>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespNone result) {
                sendMessage(GROUP_BUY_NOTICE_OK, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(GROUP_BUY_NOTICE_E, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Success and failure both arrive as PRODUCT_TYPE1_OK; a RespProductType1 payload means
     * success, while a String means failure or a null entity.
     */
    public void getProductType1(String comid) {
        client.getProductType1(mContext, comid, new OnResponseResult<RespProductType1>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespProductType1 result) {
                sendMessage(PRODUCT_TYPE1_OK, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(PRODUCT_TYPE1_OK, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Both ids are forwarded in the order given; as with getProductType1, one code covers both
     * outcomes and the payload type separates them.
     */
    public void getProductType2(String catagoryId, String comid) {
        client.getProductType2(mContext, catagoryId, comid, new OnResponseResult<RespProductType2>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespProductType2 result) {
                sendMessage(PRODUCT_TYPE2_OK, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(PRODUCT_TYPE2_OK, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Takes no arguments and sends INTEGRAL_EXCHANGE_FILTER for both outcomes, distinguished by a
     * RespIntegralExchangeFilter versus a String payload.
     */
    public void getIntegralExchangeFilter() {
        client.getIntegralExchangeFilter(mContext, new OnResponseResult<RespIntegralExchangeFilter>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespIntegralExchangeFilter result) {
                sendMessage(INTEGRAL_EXCHANGE_FILTER, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(INTEGRAL_EXCHANGE_FILTER, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Inserts the literal "0" as the second argument ahead of catagroyId; the sort, point range
     * and paging strings pass through as given, totalPages arrives as the integer argument, and
     * failure reuses INTEGRAL_EXCHANGE_LIST with 0 and a String.
     */
    public void getIntegralExchangeList(String comid, String catagroyId, String orderBy, String lowPoint, String highPoint, String pageNo, String pageSize) {
        client.getIntegralExchangeList(mContext, comid, "0", catagroyId, orderBy, lowPoint, highPoint, pageNo, pageSize, new OnResponseResult<RespIntegralExchangeList>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespIntegralExchangeList result) {
                sendMessage(INTEGRAL_EXCHANGE_LIST, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(INTEGRAL_EXCHANGE_LIST, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }

    /**
     * Yields the same RespProduct type as getGroupBuyProduct but under INTEGRAL_EXCHANGE_DETAIL,
     * which is also sent, with a String payload, on failure.
     */
    public void getIntegralExchangeProduct(String comid, String productid) {
        client.getIntegralExchangeProduct(mContext, comid, productid, new OnResponseResult<RespProduct>() {
            @Override
            public void onSuccess(String respcd, String respdesc, int totalPages, RespProduct result) {
                sendMessage(INTEGRAL_EXCHANGE_DETAIL, totalPages, null == result ? respdesc : result);
            }

            @Override
            public void onFailed(String respcd, String respdesc, Throwable p) {
                sendMessage(INTEGRAL_EXCHANGE_DETAIL, 0, TextUtils.isEmpty(respdesc) ? mContext.getString(R.string.server_error) : respdesc);
            }
        });
    }
}
