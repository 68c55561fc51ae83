/*
 * Holds one record made entirely of strings: activityContent and acivitid, the createtime, stime,
 * etime and estimatetime values, the winningnum, a houseno, isenabled, comid, creatperson and
 * operationuserid. Nothing here parses or checks the time or number strings, so their format is
 * whatever the producer supplies. The class is serializable so a record can be passed between
 * components.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

public class Lottery implements Serializable {
    private String isenabled;
    private String createtime;

    public String getIsenabled() {
        return isenabled;
    }

    public void setIsenabled(String isenabled) {
        this.isenabled = isenabled;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    /**
     * winningnum is a String, so comparing it numerically needs parsing by the caller; leading
     * zeros and any other text are kept exactly as given.
     */
    public String getWinningnum() {
        return winningnum;
    }

    public void setWinningnum(String winningnum) {
        this.winningnum = winningnum;
    }

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    private String winningnum;
    private String comid;
    private String stime;

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    private String houseno;

    public String getHouseno() {
        return houseno;
    }

    public void setHouseno(String houseno) {
        this.houseno = houseno;
    }

    private String etime;

    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    private String activityContent;

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    /**
     * acivitid is a String here, while LotteryTimeInfo holds a field of the same name as an int,
     * so moving the value between the two needs a conversion.
     */
    public String getAcivitid() {
        return acivitid;
    }

    public void setAcivitid(String acivitid) {
        this.acivitid = acivitid;
    }

    private String acivitid;
    private String creatperson;
    private String operationuserid;
    private String estimatetime;

    public String getCreatperson() {
        return creatperson;
    }

    public void setCreatperson(String creatperson) {
        this.creatperson = creatperson;
    }

    public String getOperationuserid() {
        return operationuserid;
    }

    public void setOperationuserid(String operationuserid) {
        this.operationuserid = operationuserid;
    }

    public String getEstimatetime() {
        return estimatetime;
    }

    public void setEstimatetime(String estimatetime) {
        this.estimatetime = estimatetime;
    }
}
