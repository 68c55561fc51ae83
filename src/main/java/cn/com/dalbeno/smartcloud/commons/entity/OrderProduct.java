/*
 * Serializable line of an order in which every field is a string, so count, price and
 * productAmount need parsing before any arithmetic. No field is checked or derived from another.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class OrderProduct implements Serializable {
    public String introduction, count, price, productAmount, productType;
    public String specification, specificationid, homepicurl, productId;
    /**
     * 商家联系电话 businessmanPhone
     * 商家地址 businessmanAddr
     * 商家名称 businessmanName
     */
    public String businessmanPhone, businessmanAddr, businessmanName;
}
