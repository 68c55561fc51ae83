/*
 * Serializable exchange product summary; compared with ExchangeEntity, it adds productType and
 * sellout and has no accessors.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class IntegralExchangeProductCut implements Serializable {

    public String productId;
    public String productName;
    public String picurl;
    public String homepicurl;
    public String price;
    public String upprice;
    public String points;
    /**
     * 商品类型 1话费  0实物( 从话费界面跳转到详情标记)
     */
    public String productType;
    /**
     * 已售数量
     */
    public String sellout;
}
