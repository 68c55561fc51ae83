/*
 * Product entry with price, original price, spec, quantity and group-buy fields, all held as
 * strings, so numeric values must be parsed before any arithmetic.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class CarProduct implements Serializable {
    public String id; // 商品id
    public String psid; // 商品类型ID
    public String picurl; // 商品图片
    public String name;
    public String spec; // 规格
    public String countnum; // 数量
    public String price; // 当前价格
    public String upprice; // 原价格
    public String sellout;
    public String point;
    public String groupBuyId;
    public String rule;
    public String intro;
}
