/*
 * Request parameters for listing a user's keys: three public strings, all set by the constructor
 * with no checks.
 */
package cn.com.dalbeno.smarthome.commonopendoor.entity;

/**
 * 获取用户下所有钥匙 param
 */

public class ParamDoorUserKeyList {


    public String userId;
    public String siteCode;
    public String clientType;


    public ParamDoorUserKeyList(String userId, String siteCode, String clientType) {
        this.userId = userId;
        this.siteCode = siteCode;
        this.clientType = clientType;
    }
}
