/*
 * Holds the strings of one privilege record, among them pctitle, pccontent, stime, etime, usedtime
 * and the vendor contact and picture fields, plus an int status. It shares most of its fields with
 * PrivilegeObj, but it adds usedtime, status and couponId and has no vendoruserid, so code copying
 * data between the two must handle those fields separately.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

public class MyPrivilegeInfo implements Serializable {
    private String createtime;

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getPccontent() {
        return pccontent;
    }

    public void setPccontent(String pccontent) {
        this.pccontent = pccontent;
    }

    private String pccontent;

    public String getPctitle() {
        return pctitle;
    }

    public void setPctitle(String pctitle) {
        this.pctitle = pctitle;
    }

    public String getUsedtime() {
        return usedtime;
    }

    public void setUsedtime(String usedtime) {
        this.usedtime = usedtime;
    }

    private String pctitle;
    private String usedtime;

    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }

    private String stime;
    /**
     * status is a primitive int, so a record whose status was never set reports 0.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    private String etime;


    public String getPcid() {
        return pcid;
    }

    public void setPcid(String pcid) {
        this.pcid = pcid;
    }

    /**
     * pcid and couponId are separate strings, and nothing here links or compares them.
     */
    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    private String pcid;
    private String couponId;



    /**
     * pictureurl is stored as plain text and is not checked or parsed as an address here.
     */
    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

    public String getVendorstell() {
        return vendorstell;
    }

    public void setVendorstell(String vendorstell) {
        this.vendorstell = vendorstell;
    }

    public String getVendorsname() {
        return vendorsname;
    }

    public void setVendorsname(String vendorsname) {
        this.vendorsname = vendorsname;
    }

    private String pictureurl;
    private String vendorstell;
    private String vendorsname;


}
