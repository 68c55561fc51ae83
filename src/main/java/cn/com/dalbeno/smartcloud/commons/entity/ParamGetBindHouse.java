/*
 * Paged query for houseId, userid and sitecode. The constructor takes houseId first and stores all
 * five strings without checks.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamGetBindHouse {
    public String houseId,userid,pageNo,pageSize,sitecode;

    public ParamGetBindHouse(String houseId,String userid,String pageNo,String pageSize,String sitecode){
        this.houseId=houseId;
        this.userid=userid;
        this.pageNo=pageNo;
        this.pageSize=pageSize;
        this.sitecode=sitecode;
    }
}
