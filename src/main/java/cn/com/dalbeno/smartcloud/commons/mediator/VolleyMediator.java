/*
 * Fetches points-store data — categories, ads, banners, product lists and exchange lists — with
 * Volley GET requests and forwards the raw response strings to the Handler through sendMessage.
 * Most methods build a JSON parameter string with JsonParam, encode it with DESUtil.encode and a
 * key string, escape it with paraRep, and append it to an ApiConst endpoint. The ad and banner
 * methods instead append the JsonParam output directly. Each callback maps onMySuccess, onMyFail
 * and onMyError to the method's own codes, and Volley errors become text through
 * VolleyErrorUtiles.toastError.
 */
package cn.com.dalbeno.smartcloud.commons.mediator;

import android.content.Context;
import android.os.Handler;

import cn.com.dalbeno.smartcloud.commons.rest.ApiConst;
import cn.com.dalbeno.smartcloud.commons.rest.request.param.JsonParam;
import cn.com.dalbeno.smartcloud.commons.rest.util.DESUtil;
import cn.com.dalbeno.smartcloud.commons.util.VolleyErrorUtiles;
import cn.com.dalbeno.smartcloud.commons.widget.volley.VolleyInterface;
import cn.com.dalbeno.smartcloud.commons.widget.volley.VolleyRequest;

import com.android.volley.VolleyError;

/**
 * Volley请求数据类
 */

public class VolleyMediator extends BaseMediator {

    /**
     * For most requests the plain code means success, _F means onMyFail (a reply the server marked
     * as failed), and _E means a Volley error. getShopType and getTwoShopType post their _E code
     * for both fail and error.
     */
    public static final int MSG_SHOP_TYPE = 0x1101;
    public static final int MSG_SHOP_TYPE_E = 0x1102;
    public static final int MSG_SHOP_TYPE_F = 0x1103;
    public static final int MSG_TWO_SHOP_TYPE = 0x1104;
    public static final int MSG_TWO_SHOP_TYPE_E = 0x1105;
    public static final int MSG_TWO_SHOP_TYPE_F = 0x1106;
    public static final int MSG_MG_PRODUCT_TYPE = 0x1106;
    public static final int MSG_MG_PRODUCT_TYPE_E = 0x1107;
    public static final int MSG_MG_PRODUCT_TYPE_F = 0x1108;
    public static final int MSG_MG_RECOMMAND = 0x1109;
    public static final int MSG_MG_RECOMMAND_BANNER = 0x1112;
    public static final int MSG_MG_RECOMMAND_BANNER_E = 0x1113;
    public static final int MSG_MG_RECOMMAND_BANNER_F = 0x1114;
    public static final int MSG_MG_BANNER = 0x1115;
    public static final int MSG_MG_BANNER_E = 0x1116;
    public static final int MSG_MG_BANNER_F = 0x1117;
    public static final int MSG_MG_RECOMMAND_E = 0x1110;
    public static final int MSG_MG_RECOMMAND_F = 0x1111;
    public static final int MSG_MG_HOTPRODUCT = 0x1118;
    public static final int MSG_MG_HOTPRODUCT_E = 0x1119;
    public static final int MSG_MG_HOTPRODUCT_F = 0x1120;
    public static final int MSG_MG_EXCHANGE = 0x1121;
    public static final int MSG_MG_EXCHANGE_E = 0x1122;
    public static final int MSG_MG_EXCHANGE_F = 0x1123;
    /**
     * Kept in its own field because it is passed to VolleyRequest and to each VolleyInterface
     * callback.
     */
    private Context context;

    public VolleyMediator(Context context, Handler handler) {
        super(context, handler);
        this.context = context;
    }

    /**
     * 获取商品分类
     *
     * @param comid
     */
    public void getShopType(String comid) {
        // The key string is local to each encrypted request and handed straight to DESUtil.encode
        // together with the JSON text.
        String AES_SECRET_KEY = "YOUR_DES_KEY";
        // The first two JsonParam.getShopType arguments are fixed to "0", so only comid varies
        // between calls.
        String jsonStr = DESUtil.encode(AES_SECRET_KEY, JsonParam.getShopType("0", "0", comid));
        // paraRep runs before appending, because a raw '+' in a query string is read as a space by
        // form decoding.
        String url = ApiConst.GET_SHOP_TYPE + paraRep(jsonStr);
        // The method name is given to RequestGet as the request's tag; results come back
        // asynchronously through the anonymous VolleyInterface.
        VolleyRequest.RequestGet(context, url, "getShopType", new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                // The response is forwarded unparsed, so the handler does the JSON parsing.
                // Calling toString on a String returns the same text.
                sendMessage(MSG_SHOP_TYPE, 0, result.toString());
            }

            @Override
            public void onMyFail(String result) {
                sendMessage(MSG_SHOP_TYPE_E, 0, result.toString());
            }

            @Override
            public void onMyError(VolleyError error) {
                // The VolleyError is turned into message text, so the handler receives a String
                // for every outcome.
                sendMessage(MSG_SHOP_TYPE_E, 0, VolleyErrorUtiles.toastError(error));
            }
        });
    }

    /**
     * 查询商品分类的二级分类
     *
     * @param catagoryId
     * @param comid
     */
    public void getTwoShopType(String catagoryId, String comid) {
        String AES_SECRET_KEY = "YOUR_DES_KEY";
        // Same scheme as getShopType, but catagoryId selects the parent category; the second
        // argument is fixed to "0".
        String jsonStr = DESUtil.encode(AES_SECRET_KEY, JsonParam.getShopTypeTwo(catagoryId, "0", comid));
        String url = ApiConst.GET_SHOP_TWO_TYPE + paraRep(jsonStr);
        VolleyRequest.RequestGet(context, url, "getTwoShopType", new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                sendMessage(MSG_TWO_SHOP_TYPE, 0, result.toString());
            }

            @Override
            public void onMyFail(String result) {
                sendMessage(MSG_TWO_SHOP_TYPE_E, 0, result.toString());
            }

            @Override
            public void onMyError(VolleyError error) {
                sendMessage(MSG_TWO_SHOP_TYPE_E, 0, VolleyErrorUtiles.toastError(error));
            }
        });
    }

    /**
     * 获取商品列表的分类(价格、积分、浏览量...)
     *
     * @param comid
     * @param appid
     */
    public void getMGProductType(String comid, String appid, String clientType, String clientversion) {
        String AES_SECRET_KEY = "YOUR_DES_KEY";
        // Sends the caller's client type and version along with comid and appid. Failure and error
        // get separate codes here (_F and _E).
        String jsonStr = DESUtil.encode(AES_SECRET_KEY, JsonParam.getShopTypeNew(comid, appid, clientType, clientversion));
        String url = ApiConst.GET_SHOP_TYPE_NEW + paraRep(jsonStr);
        VolleyRequest.RequestGet(context, url, "getMGProductType", new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                sendMessage(MSG_MG_PRODUCT_TYPE, 0, result.toString());
            }

            @Override
            public void onMyFail(String result) {
                sendMessage(MSG_MG_PRODUCT_TYPE_F, 0, result.toString());
            }

            @Override
            public void onMyError(VolleyError error) {
                sendMessage(MSG_MG_PRODUCT_TYPE_E, 0, VolleyErrorUtiles.toastError(error));
            }
        });
    }

    /**
     * 获取ad广告
     *
     * @param appId
     * @param comId
     * @param type
     */
    public void getMGRecommand(String appId, String comId, String type, String version) {
        // The client type is fixed to "android". The JsonParam.getAdFront output is appended as
        // is, without DES encoding or paraRep.
        String url = ApiConst.GET_AD_FRONT + JsonParam.getAdFront(appId, comId, "android", version);
        VolleyRequest.RequestGet(context, url, "getMGRecommand", new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                sendMessage(MSG_MG_RECOMMAND, 0, result.toString());
            }

            @Override
            public void onMyFail(String result) {
                sendMessage(MSG_MG_RECOMMAND_F, 0, result.toString());
            }

            @Override
            public void onMyError(VolleyError error) {
                sendMessage(MSG_MG_RECOMMAND_E, 0, VolleyErrorUtiles.toastError(error));
            }
        });
    }

    /**
     * 获取推荐轮播图
     *
     * @param appId
     * @param comId
     * @param adType
     */
    public void getMGRecommandBanner(String appId, String comId, String adType) {
        // Same endpoint and parameters as getMGBanner. The two calls differ only in tag and
        // message codes, so the handler tells the two banner results apart by code.
        String url = ApiConst.GET_BANNER + JsonParam.getBanner(appId, comId, adType);
        VolleyRequest.RequestGet(context, url, "getMGRecommandBanner", new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                sendMessage(MSG_MG_RECOMMAND_BANNER, 0, result.toString());
            }

            @Override
            public void onMyFail(String result) {
                sendMessage(MSG_MG_RECOMMAND_BANNER_F, 0, result.toString());
            }

            @Override
            public void onMyError(VolleyError error) {
                sendMessage(MSG_MG_RECOMMAND_BANNER_E, 0, VolleyErrorUtiles.toastError(error));
            }
        });
    }

    /**
     * 获取积分页面轮播图图
     *
     * @param appId
     * @param comId
     * @param adType
     */
    public void getMGBanner(String appId, String comId, String adType) {
        // Same request as getMGRecommandBanner, reported under the MSG_MG_BANNER codes.
        String url = ApiConst.GET_BANNER + JsonParam.getBanner(appId, comId, adType);
        VolleyRequest.RequestGet(context, url, "getMGBanner", new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                sendMessage(MSG_MG_BANNER, 0, result.toString());
            }

            @Override
            public void onMyFail(String result) {
                sendMessage(MSG_MG_BANNER_F, 0, result.toString());
            }

            @Override
            public void onMyError(VolleyError error) {
                sendMessage(MSG_MG_BANNER_E, 0, VolleyErrorUtiles.toastError(error));
            }
        });
    }

    /**
     * 获取积分商品列表
     *
     * @param comid
     * @param catagroyId
     * @param homerecommened
     * @param pageNo
     * @param pageSize
     * @param productName
     * @param orderBy
     * @param version
     */
    public void getMGHotProduct(String comid, String catagroyId, String homerecommened, String pageNo, String pageSize,
                                String productName, String orderBy, String version) {
        String AES_SECRET_KEY = "YOUR_DES_KEY";
        // Paging values are passed as strings; pageNo and pageSize go into the JSON unchanged, so
        // the caller picks the page numbering.
        String jsonStr = DESUtil.encode(AES_SECRET_KEY, JsonParam.getProductByCatagoryId(comid, catagroyId, homerecommened, pageNo, pageSize,
                productName, orderBy, version));
        // The encoded product query is escaped and appended the same way as for the category
        // requests.
        String url = ApiConst.GET_PRODUCT_LIST + paraRep(jsonStr);
        VolleyRequest.RequestGet(context, url, "getMGHotProduct", new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                sendMessage(MSG_MG_HOTPRODUCT, 0, result.toString());
            }

            @Override
            public void onMyFail(String result) {
                sendMessage(MSG_MG_HOTPRODUCT_F, 0, result.toString());
            }

            @Override
            public void onMyError(VolleyError error) {
                sendMessage(MSG_MG_HOTPRODUCT_E, 0, VolleyErrorUtiles.toastError(error));
            }
        });
    }

    /**
     * 获取兑换产品列表
     *
     * @param comid
     * @param catagroyId
     * @param homerecommened
     * @param pageNo
     * @param pageSize
     * @param orderBy
     */
    public void getMGExchange(String comid, String catagroyId, String homerecommened, String pageNo, String pageSize,
                              String orderBy) {
        String AES_SECRET_KEY = "YOUR_DES_KEY";
        // The exchange list takes the same paging and ordering inputs as getMGHotProduct, minus
        // productName and version.
        String jsonStr = DESUtil.encode(AES_SECRET_KEY, JsonParam.getExchage(comid, catagroyId, homerecommened, pageNo,
                pageSize, orderBy));
        String url = ApiConst.GET_EXCHANGE + paraRep(jsonStr);
        VolleyRequest.RequestGet(context, url, "getMGExchange", new VolleyInterface(context) {
            @Override
            public void onMySuccess(String result) {
                sendMessage(MSG_MG_EXCHANGE, 0, result.toString());
            }

            @Override
            public void onMyFail(String result) {
                sendMessage(MSG_MG_EXCHANGE_F, 0, result.toString());
            }

            @Override
            public void onMyError(VolleyError error) {
                sendMessage(MSG_MG_EXCHANGE_E, 0, VolleyErrorUtiles.toastError(error));
            }
        });
    }

    /**
     * 特殊字符的处理
     *
     * @param requ
     * @return
     */
    protected String paraRep(String requ) {
        // Escapes only '+' and '/'; '=', '%' and other characters pass through unchanged. For
        // example, "Ab+/=" becomes "Ab%2B%2F=". Neither replacement contains '+' or '/', so the
        // order of the two steps does not matter. requ must be non-null.
        String str = requ.replace("+", "%2B");
        return str.replace("/", "%2F");
    }
}
