/*
 * Six string fields for a default address query, set by the constructor in their declared order.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamDefaultAddr {
    /**
     * These are the codes for status. Any other string is stored just as well, because nothing
     * checks it.
     */
    public static final String STATUS_BINDED_HOUSE="1";
    public static final String STATUS_UN_BIND_HOUSE="0";
    public String userid, userName, comId, status, mobile, houseId;

    public ParamDefaultAddr(String userid, String userName, String comId, String status, String mobile, String houseId) {
        this.userid = userid;
        this.userName = userName;
        this.comId = comId;
        this.status = status;
        this.mobile = mobile;
        this.houseId = houseId;
    }
}
