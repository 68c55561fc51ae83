/*
 * Four strings for one collect request; control is stored unchecked, so its allowed values rest
 * with the caller.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamCollectControl {
    public String comid,userid,productid,control;
    public ParamCollectControl(String comid,String userid,String productid,String control){
        this.comid=comid;
        this.userid=userid;
        this.productid=productid;
        this.control=control;
    }
}
