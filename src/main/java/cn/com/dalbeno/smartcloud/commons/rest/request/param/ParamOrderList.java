/*
 * Holds the filters and paging for an order list query. The T_* constants are named for orderType
 * and the S_* constants for orderStatus, but the constructor stores the strings as given and
 * checks neither against them.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamOrderList {
    public static final String T_NORMAL = "1";// 普通商品
    public static final String T_GROUP_BUY = "2";// 团购商品
    public static final String T_APPOINTMENT = "3";// 预约商品
    public static final String T_INTEGRAL_EXCHANGE = "4";//积分兑换订单

    public static final String S_WAIT_PAY = "1"; //未支付
    public static final String S_WAIT_SEND = "2"; //未发货
    public static final String S_WAIT_RECEIIVE = "3"; //未签收
    public static final String S_ORER = "4"; //交易成功
    /**
     * S_CANCEL uses the same code "5" as ParamOrderDel.ORDER_CANCEL, and no S_* constant uses "6".
     */
    public static final String S_CANCEL = "5"; //交易已取消
    public static final String S_EVALUATE = "7"; //已评价

    public String userid;
    public String orderType;// 订单类型
    public String orderStatus;// 1：未支付；2：未发货；3：未签收；4：交易成功
    public String pageNo;
    public String pageSize;

    public ParamOrderList(String userid, String orderType, String orderStatus,
                          String pageNo, String pageSize) {
        this.userid = userid;
        this.orderType = orderType;
        this.orderStatus = orderStatus;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
