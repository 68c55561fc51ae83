/*
 * Holds the server's base address and the endpoint names built on it, all as compile-time string
 * constants. Two forms are kept. Relative paths are joined to BASE_URL by a sender. Full addresses
 * end in the request query key, and a caller appends the encoded request to them. Several full
 * addresses reuse a relative path constant, so both forms name one endpoint. Because every value
 * is a constant expression, callers in other modules copy the text into their own class files at
 * build time, so a change here reaches them only after they are rebuilt.
 */
package cn.com.dalbeno.smartcloud.commons.rest;

/**
 * Server addresses. REST calls go to BASE_URL + path + "?request=" + the (DES-encoded) request;
 * a ComRequest names the path alone, the full-URL constants end with "?request=" so that a caller
 * appends the encoded request.
 */
public class ApiConst {

    /**
     * Must end with "/" because the paths below have no leading slash and are appended directly,
     * e.g. BASE_URL + "mpointsFront/sign".
     */
    public static final String BASE_URL = "http://server.example/zhsq/";
    /**
     * The query key the encoded request follows; it is private, so callers get it only inside the
     * full addresses.
     */
    private static final String Q = "?request=";

    // ---- paths for ComRequest / OkHttpUtil.getUrl ----
    public static final String PRODUCT_TYPE1 = "productFront/getCatagoryOne";
    /**
     * Each path is controller/method under BASE_URL with no query; the sender joins it to BASE_URL
     * and adds the query itself.
     */
    public static final String PRODUCT_TYPE2 = "productFront/getCatagoryTwo";
    public static final String PRODUCT_INTEGRAL_EXCHANGE_FILTER = "productFront/getPointsFilter";
    public static final String PRODUCT_INTEGRAL_EXCHANGE_LIST = "productFront/getPointsProductList";
    public static final String PRODUCT_INTEGRAL_EXCHANGE_DETAIL = "productFront/getPointsProductDetail";
    public static final String PRODUCT_INTEGRAL_EXCHANGE_SUBMITE = "shopOrderFront/submitPointsShopOrder";
    public static final String COMMENT_LIST = "commentsFront/getComments";
    public static final String COMMENT_PUBLISH = "commentsFront/submitComments";
    public static final String COMMENT_DEL = "commentsFront/delComments";
    public static final String COLLECT_RECOMMEND = "collectFront/getMyCollectRecommend";
    public static final String COLLECT_ZHUANG = "collectFront/getMyCollectZhuang";
    public static final String COLLECT_EDIT = "collectFront/exCollect";
    public static final String COMMON_LIKE = "likeFront/exLike";
    public static final String GET_PRODUCT_DETAIL_20160504 = "productFront/getProductDetailById20160504";
    public static final String SHOP_CAR_NUMBER = "productFront/getShoppingCarCount";
    public static final String SHOP_CART = "productFront/exShoppingCar20160510";
    public static final String PRODUCT_COLLECT_ACTION = "productFront/exCollectProduct";
    public static final String GET_PRODUCT_BIND_HOUSE = "mhouseFront/getBindHouse";
    public static final String SIGN = "mpointsFront/sign";
    public static final String GET_SIGN_STATUS = "mpointsFront/getSignStatus";

    // ---- full addresses, the encoded request is appended ----
    public static final String APK_UPDATE = BASE_URL + "apkFront/getApkVersion" + Q;
    /**
     * Built from GET_PRODUCT_BIND_HOUSE, so changing that path moves both forms of the bind-house
     * lookup.
     */
    public static final String GET_BIND_HOUSE = BASE_URL + GET_PRODUCT_BIND_HOUSE + Q;
    /**
     * For example, BIND_HOUSE is BASE_URL + "mhouseFront/bindHouse?request=", and a caller adds
     * only the encoded request after it.
     */
    public static final String BIND_HOUSE = BASE_URL + "mhouseFront/bindHouse" + Q;
    public static final String UNBIND_HOUSE = BASE_URL + "mhouseFront/unBindHouse" + Q;
    public static final String HOUSE_MESSAGE = BASE_URL + "mhouseFront/getHouseMessage" + Q;
    public static final String GET_SHOP_TYPE = BASE_URL + "productFront/getCatagory" + Q;
    /**
     * The same endpoint as PRODUCT_TYPE2, in its full-address form.
     */
    public static final String GET_SHOP_TWO_TYPE = BASE_URL + PRODUCT_TYPE2 + Q;
    public static final String GET_SHOP_TYPE_NEW = BASE_URL + "productFront/getCatagoryNew" + Q;
    public static final String GET_AD_FRONT = BASE_URL + "adFront/getAdFront" + Q;
    public static final String GET_BANNER = BASE_URL + "adFront/getBanner" + Q;
    public static final String GET_PRODUCT_LIST = BASE_URL + "productFront/getProductByCatagoryId" + Q;
    public static final String GET_EXCHANGE = BASE_URL + "productFront/getExchangeProduct" + Q;
    /**
     * CAR_NUMBER and PRODUCT_COLLECT likewise wrap SHOP_CAR_NUMBER and PRODUCT_COLLECT_ACTION, so
     * each pair must change together.
     */
    public static final String CAR_NUMBER = BASE_URL + SHOP_CAR_NUMBER + Q;
    public static final String PRODUCT_COLLECT = BASE_URL + PRODUCT_COLLECT_ACTION + Q;
    public static final String COLLECT_LIST = BASE_URL + "collectFront/getMyCollectProduct" + Q;
    public static final String MY_EVALUEATION = BASE_URL + "shopOrderCommentsFront/getMyComments" + Q;
    public static final String PRODUCT_EVALUATE = BASE_URL + "shopOrderCommentsFront/getProductComments" + Q;
    public static final String APPOINT_ORDER_COMMIT = BASE_URL + "shopOrderFront/submitAppointmentOrder" + Q;
    public static final String PAY_YINLIAN = BASE_URL + "shopOrderFront/getUnionPayTn" + Q;
    public static final String COMMIT_FEEDBACK = BASE_URL + "feedbackFront/submitFeedback" + Q;
    public static final String CONVENIENCE_TYPE = BASE_URL + "hotlineFront/getHotlineType" + Q;
    public static final String CONVENIENCE_List = BASE_URL + "hotlineFront/getHotlineList" + Q;
    public static final String CONVENIENCE_DETAIL = BASE_URL + "hotlineFront/getHotlineDetail" + Q;
    public static final String LEASE_HOUSE = BASE_URL + "leaseFront/getLeaseHouse" + Q;
    public static final String LEASE_CAR = BASE_URL + "leaseFront/getLeaseCar" + Q;
    public static final String SELE_CITY = BASE_URL + "mcommunityFront/getCity" + Q;
    public static final String SELE_RESIDENTAL = BASE_URL + "mcommunityFront/getComByCityId" + Q;
    public static final String SELE_LG = BASE_URL + "mcommunityFront/getHouseNo" + Q;
    public static final String GET_VERIFY = BASE_URL + "muserFront/getVerify" + Q;
    public static final String TIJIAO_VERIFY = BASE_URL + "muserFront/checkVerify" + Q;
    public static final String USER_REGISTER = BASE_URL + "muserFront/register" + Q;
    public static final String RESET_PASSWORD = BASE_URL + "muserFront/resetPassword" + Q;
    public static final String Modify_PWD = BASE_URL + "muserFront/modifyPassword" + Q;
}
