/*
 * Carries one product category as three strings, exposed as public fields and through getters and
 * setters. No value is checked or converted, and Serializable lets a category be passed in an
 * Intent or Bundle.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * A first-level product category.
 */
public class ShopTypeEntity implements Serializable {
    public String catagoryId;
    public String catagoryName;
    public String picurl;

    public String getCatagoryId() {
        return catagoryId;
    }

    public void setCatagoryId(String catagoryId) {
        this.catagoryId = catagoryId;
    }

    public String getCatagoryName() {
        return catagoryName;
    }

    public void setCatagoryName(String catagoryName) {
        this.catagoryName = catagoryName;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }
}
