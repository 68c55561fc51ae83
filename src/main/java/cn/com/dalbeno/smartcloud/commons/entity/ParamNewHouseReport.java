/*
 * Three string identifiers for one report request; the constructor copies houseId, userid and
 * sitecode unchanged.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamNewHouseReport {
    public String houseId;
    public String userid;
    public String sitecode;

    public ParamNewHouseReport(String houseId, String userid, String sitecode){
        this.houseId = houseId;
        this.userid = userid;
        this.sitecode = sitecode;
    }
}
