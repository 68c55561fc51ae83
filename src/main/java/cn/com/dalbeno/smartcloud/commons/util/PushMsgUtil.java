/*
 * Defines the field names and values of push-message JSON and parses an incoming message.
 * jsonMsgHandle reads openType and, for a notice, reads procid. Every other type, a missing
 * openType, an empty string and malformed JSON end without effect, with JSON errors only printed.
 * The constants are public so that other code can read the same fields and compare the same
 * values.
 */
package cn.com.dalbeno.smartcloud.commons.util;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsgUtil {

    private Context mContext;
    public static final String KEY_USERID = "userid";
    public static final String KEY_SITECODE = "sitecode";
    public static final String KEY_TYPE = "openType";
    public static final String KEY_LINKTYPE = "linkType";   // 广告类推送链接类型

    //广告推送类型
    public static final String KEY_ADVERT_URL = "webUrl";   // 广告类推送跳转web地址
    public static final String KEY_ADVERT_ARTICLE_ID = "mainid";   // 广告类推送文章id
    public static final String KEY_ADVERT_PRODUCT = "productId";   // 广告类推送商品id

    public static final String KEY_ORDERID = "orderId";
    public static final String KEY_STR = "openStr";
    public static final String KEY_PROCID = "procid";
    public static final String KEY_WOID = "woid";


    public static final String KEY_BIND_HOUSE_ID = "houid";
    /**
     * KEY_HOUID and KEY_BIND_HOUSE_ID are the same "houid" key.
     */
    public static final String KEY_HOUID = "houid";
    public static final String KEY_BIND_HOUSE_FLAG = "checkflag";


    // ============主要OpenType=================
    // 公告
    public static final String VALUE_TYPE_NOTICE = "0";
    // 绑定后的房屋信息
    public static final String VALUE_TYPE_BIND_HOUSE = "1";
    /**
     * Same value as VALUE_TYPE_BIND_HOUSE, so either name matches a bind-house push.
     */
    public static final String VALUE_TYPE_BINDHOUSE = "1";
    // 维修/服务订单
    public static final String VALUE_TYPE_ORDER_REPAIR = "2";
    // 普通订单
    public static final String VALUE_TYPE_ORDER_NORMAL = "3";
    //拼团订单
    public static final String VALUE_TYPE_ORDER_GROUP = "5";
    // 预约/定金订单
    public static final String VALUE_TYPE_ORDER_APPOINTMENT = "4";
    // 系统消息
    public static final String VALUE_TYPE_SYSTEM = "7";
    // 广告类
    public static final String VALUE_TYPE_ADVERT = "6";

    /**
     * Link types for advert pushes, read from the linkType field.
     */
    public static final String VALUE_LINKTYPE_WEBURL = "0";
    public static final String VALUE_LINKTYPE_PRODUCT_NORMAL = "6";
    public static final String VALUE_LINKTYPE_WEB_MORDULE = "5";
    public static final String VALUE_LINKTYPE_ARTICLE = "4";
    public static final String VALUE_LINKTYPE_PRODUCT_APPOINTMENT = "2";
    public static final String VALUE_LINKTYPE_PRODUCT_SCORE = "3";
    /**
     * Shares "6" with VALUE_LINKTYPE_PRODUCT_NORMAL, so one switch cannot use both as case labels,
     * and a linkType of "6" matches either name.
     */
    public static final String VALUE_LINKTYPE_PERSONAL = "6";

    public static final String VALUE_FLAG_BIND_HOUSE = "1";//绑定成功
    public static final String VALUE_FLAG_UNBIND_HOUSE = "0";//解绑


    public PushMsgUtil(Context context) {
        mContext = context;
    }

    /**
     * @param msg
     */
    public void jsonMsgHandle(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return;
        }

        try {
            // Throws JSONException for text that is not a JSON object, and the catch below only
            // prints it.
            JSONObject json = new JSONObject(msg);
            if (json.has(KEY_TYPE)) {
                // getString also converts a number, so {"openType":0} gives "0" and matches the
                // notice case.
                final String msgType = json.getString(KEY_TYPE);
                switch (msgType) {
                    case VALUE_TYPE_NOTICE: {
                        // 读取procid，字段缺失时抛出JSONException
                        json.getString(KEY_PROCID);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
