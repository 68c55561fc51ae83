/*
 * Payment-order response whose fields are all strings. toPay reads the order status.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

public class RespWXOrder extends BaseResponseEntity<RespWXOrder> {
    /**
     * OK is "0" and TO_PAY is "1". Only the TO_PAY value is checked inside this class.
     */
    public static final String OK = "0";
    public static final String TO_PAY = "1";
    public String appid;
    public String appsecret;
    public String noncestr;
    public String notify_url;
    public String orderamount;
    public String orderstatus;
    public String packagename;
    public String partnerid;
    public String prepayid;
    public String sign;
    public String tenpayorder;
    public String timestamp;

    /**
     * True only when orderstatus equals "1". orderstatus must be non-null, since equals is called
     * on it.
     */
    public boolean toPay() {
        return this.orderstatus.equals("1");
    }
}
