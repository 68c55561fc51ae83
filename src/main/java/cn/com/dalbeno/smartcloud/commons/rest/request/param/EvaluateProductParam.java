/*
 * Bundles an order evaluation: the user, a hide flag, the order, the speed, service and match
 * values, and a list of per-product EvaluateProduct entries. Every value is stored without checks,
 * and the list is kept by reference.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

import java.util.List;

public class EvaluateProductParam
{
    public String               userid;
    public String               ishide;
    public String               orderid;
    public String               speed;
    public String               service;
    public String               match;
    public List<EvaluateProduct> productlist;
    
    public EvaluateProductParam(String userid, String ishide, String orderid, String speed, String service,
                                String match, List<EvaluateProduct> productlist)
    {
        this.userid = userid;
        this.ishide = ishide;
        this.orderid = orderid;
        this.speed = speed;
        this.service = service;
        this.match = match;
        this.productlist = productlist;
    }
}
