/*
 * Three string identifiers, comid, productid and userid, stored exactly as the constructor
 * receives them.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamProductDetail {
    public String comid,productid,userid;
    public ParamProductDetail(String comid,String productid,String userid){
        this.comid=comid;
        this.productid=productid;
        this.userid=userid;
    }
}
