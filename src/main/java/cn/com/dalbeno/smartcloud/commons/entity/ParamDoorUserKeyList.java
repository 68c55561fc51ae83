/*
 * Three string query fields, userId, siteCode and clientType, copied unchecked by the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamDoorUserKeyList {
    public String userId,siteCode,clientType;
    public ParamDoorUserKeyList(String userId,String siteCode,String clientType){
        this.userId=userId;
        this.siteCode=siteCode;
        this.clientType=clientType;
    }
}
