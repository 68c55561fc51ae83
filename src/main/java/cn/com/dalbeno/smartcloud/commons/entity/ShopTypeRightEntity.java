/*
 * Category entry with public fields plus bean-style getters and setters. RespProductType2 uses it
 * as its list element type when parsing.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ShopTypeRightEntity {
    public String catagoryId;
    public String catagoryName;
    public String picurl;

    /**
     * The getters and setters read and write the public fields directly. Setting through either
     * path gives the same result, and setters accept null.
     */
    public String getCatagoryId() {
        return this.catagoryId;
    }

    public void setCatagoryId(String catagoryId) {
        this.catagoryId = catagoryId;
    }

    public String getPicurl() {
        return this.picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getCatagoryName() {
        return this.catagoryName;
    }

    public void setCatagoryName(String catagoryName) {
        this.catagoryName = catagoryName;
    }
}
