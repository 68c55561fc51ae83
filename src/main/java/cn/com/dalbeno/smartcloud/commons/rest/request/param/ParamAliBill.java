/*
 * Groups a list of BillId entries with userid and points. The list is stored by reference, so
 * later changes by the caller show through here.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

import java.util.List;

/**
 * 我的账单页面 支付参数
 */
public class ParamAliBill {
    public List<BillId> data;

    public String userid;

    public String points;


    public ParamAliBill(List<BillId> data, String userid, String points) {
        this.data = data;
        this.userid = userid;
        this.points = points;
    }
}
