/*
 * Carries the Alipay order reply: the status, amount and order parameter string, with toPay
 * telling a pending payment ("1") apart from an immediate purchase ("0").
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * 生成支付宝订单接口返回
 */
public class RespAliOrder extends BaseResponseEntity<RespAliOrder> implements Serializable{
    public static final String TO_PAY = "1"; 	//待支付
    public static final String OK = "0"; 	//直接购买成功

    public String orderstatus; 	//状态
    public String orderamount; 	//	订单价格
    public String aliorder; 	//	支付宝订单参数串

    /**
     * Calls equals on orderstatus itself, so orderstatus must be non-null here or a
     * NullPointerException is thrown.
     */
    public boolean toPay(){
        return orderstatus.equals(TO_PAY);
    }
}
