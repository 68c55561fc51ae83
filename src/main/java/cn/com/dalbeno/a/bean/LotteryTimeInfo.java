/*
 * Holds the systime, operationtime and estimatetime strings together with a userid string and an
 * int acivitid, as one serializable value.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

public class LotteryTimeInfo implements Serializable {
    /**
     * acivitid is a primitive int, so an unset value reads as 0 and cannot be told apart from an
     * id of 0. Lottery and LotteryRecord hold a field of the same name as a String.
     */
    private int acivitid;

    public String getSystime() {
        return systime;
    }

    public void setSystime(String systime) {
        this.systime = systime;
    }

    private String systime;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    private String userid;

    public String getOperationtime() {
        return operationtime;
    }

    public void setOperationtime(String operationtime) {
        this.operationtime = operationtime;
    }

    private String operationtime;

    public String getEstimatetime() {
        return estimatetime;
    }

    public void setEstimatetime(String estimatetime) {
        this.estimatetime = estimatetime;
    }

    private String estimatetime;

    public int getAcivitid() {
        return acivitid;
    }

    public void setAcivitid(int acivitid) {
        this.acivitid = acivitid;
    }


}
