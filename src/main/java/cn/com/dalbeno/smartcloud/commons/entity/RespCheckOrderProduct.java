/*
 * Direct purchase check result; isNormal is true only when reflag is "0", alongside a display
 * message and an order id.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

/**
 * 直接购买商品检测结果
 */
public class RespCheckOrderProduct extends BaseResponseEntity<RespCheckOrderProduct> {
    public String reflag; 	//	标志（值为0表示可以购买，其他值表示不可以购买）
    public String showmsg; 	//	商品展示信息
    public String orderid; 	//	订单ID

    /**
     * Any value other than "0", including null, reads as not allowed to buy.
     */
    public boolean isNormal(){
        return "0".equals(reflag);
    }
}
