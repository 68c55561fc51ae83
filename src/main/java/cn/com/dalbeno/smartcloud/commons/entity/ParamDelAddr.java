/*
 * Two strings identifying an address and its user, copied unchanged.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamDelAddr {
    public String addressId,userId;
    public ParamDelAddr(String addressId,String userId){
        this.addressId=addressId;
        this.userId=userId;
    }
}
