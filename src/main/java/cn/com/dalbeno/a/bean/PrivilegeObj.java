/*
 * Holds the strings of one privilege record, including vendoruserid, pctitle, pccontent, stime,
 * etime and pcid along with the vendor contact and picture fields, as one serializable value.
 * Every field is a String, and nothing here parses the time fields or checks the picture address,
 * so formats are whatever the producer supplies.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

public class PrivilegeObj implements Serializable {


    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getVendoruserid() {
        return vendoruserid;
    }

    public void setVendoruserid(String vendoruserid) {
        this.vendoruserid = vendoruserid;
    }

    private String createtime;
    /**
     * vendoruserid appears here but not in MyPrivilegeInfo, which in turn adds usedtime, status
     * and couponId.
     */
    private String vendoruserid;
    private String pccontent;
    private String pctitle;
    private String stime;
    private String etime;
    private String pcid;
    private String pictureurl;
    private String vendorstell;
    private String vendorsname;


    public String getPccontent() {
        return pccontent;
    }

    public void setPccontent(String pccontent) {
        this.pccontent = pccontent;
    }

    public String getPctitle() {
        return pctitle;
    }

    public void setPctitle(String pctitle) {
        this.pctitle = pctitle;
    }

    /**
     * stime and etime are independent strings, and no ordering between them is enforced.
     */
    public String getStime() {
        return stime;
    }

    public void setStime(String stime) {
        this.stime = stime;
    }



    public String getEtime() {
        return etime;
    }

    public void setEtime(String etime) {
        this.etime = etime;
    }

    public String getPcid() {
        return pcid;
    }

    public void setPcid(String pcid) {
        this.pcid = pcid;
    }




    /**
     * pictureurl is kept as text only; this class neither loads it nor checks it.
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

}
