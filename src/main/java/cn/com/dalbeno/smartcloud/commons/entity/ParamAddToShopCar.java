/*
 * Bundles six string arguments for one add-to-cart request. The constructor copies them in order
 * and checks none of them, so count and control arrive unparsed.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamAddToShopCar {
    public String comid,userid,productid,count,psid,control;
    public ParamAddToShopCar(String comid,String userid,String productid,String count,String psid,String control){
        this.comid=comid;
        this.userid=userid;
        this.productid=productid;
        this.count=count;
        this.psid=psid;
        this.control=control;
    }
}
