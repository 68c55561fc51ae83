/*
 * Holds userid and comid, in that constructor order, without checks.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamShopCarNum {
    public String userid, comid;

    public ParamShopCarNum(String userid,String comid){
        this.userid=userid;
        this.comid=comid;
    }
}
