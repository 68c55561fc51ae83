package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

/**
 * Order-submission response returning the new order id and its status string.
 */
public class RespSubmitOrder extends BaseResponseEntity<RespSubmitOrder> {
    public String orderId;
    public String orderStatus;

    /**
     * True only when orderStatus is exactly "00". The constant-first compare makes a null status
     * give false.
     */
    public boolean unUsePay() {
        return "00".equals(this.orderStatus);
    }
}
