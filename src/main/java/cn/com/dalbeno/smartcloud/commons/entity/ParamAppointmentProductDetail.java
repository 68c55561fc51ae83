/*
 * Three string identifiers for one product detail query, stored exactly as passed.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamAppointmentProductDetail {
    public String comid,productId,userId;
    public ParamAppointmentProductDetail(String comid,String productId,String userId){
        this.comid=comid;
        this.productId=productId;
        this.userId=userId;
    }
}
