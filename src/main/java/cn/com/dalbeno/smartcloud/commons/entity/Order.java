/*
 * Holds one order, with its product lines in data, and maps its string codes to display results.
 * getPayType turns payType into a label. isEvaluate and isGroupBuy test commentStatus and
 * orderType against fixed codes. getPayCallbackPage picks a page number from orderType.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;
import java.util.List;

public class Order implements Serializable {
    public static final String ZFB = "1";
    public static final String WX = "2";
    public static final String YL = "3";
    public String orderId, orderStatus, totalAmount, address, mobile, createDate, orderType, payType, remarks;
    public String orderAmount;
    public String freightAmount;
    public String invitationAmount, commentStatus;
    public String groupBuyId;
    public List<OrderProduct> data;

    public String wuyebaoPoints, points;
    /**
     * 物业电话
     */
    public String servicephone, receiver;

    public String getPayType() {
        // A payType that matches none of the three constants, including null, falls through to the
        // last label.
        return ZFB.equals(payType) ? "支付宝" : WX.equals(payType) ? "微信" : YL.equals(payType) ? "银联" : "货到付款";
    }

    public boolean isEvaluate() {
        return "1".equals(commentStatus);
    }

    public int getPayCallbackPage() {
        //普通支付
        int page = 2050;
        if ("1".equals(orderType) || "4".equals(orderType)) {
            page = 2050;
        }
        //团购支付
        else if ("2".equals(orderType)) {
            page = 2051;
        }
        //预约支付
        else if ("3".equals(orderType)) {
            page = 2052;
        }
        return page;
    }

    public boolean isGroupBuy() {
        return "2".equals(orderType);
    }

}
