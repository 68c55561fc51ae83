/*
 * Same shape as ParamAliBill but with OrderId entries. The list reference is kept as given, and
 * null or empty lists are accepted without checks.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

import java.util.List;

/**
 * 我的购物车页面 支付参数
 */
public class ParamAliShop {
    public List<OrderId> data;

    public String userid;

    public String points;

    public ParamAliShop( List<OrderId> data, String userid, String points) {
        this.data = data;
        this.userid = userid;
        this.points = points;
    }
}
