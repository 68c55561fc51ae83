/*
 * Carries one collected product as plain strings, with public fields and getter/setter pairs;
 * Serializable lets it travel in an Intent or Bundle. Nothing is parsed here, so price and unsell
 * stay text and unset fields stay null.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * A collected product; unsell "0" on sale, "1" sold out, "2" off the shelf.
 */
public class MyCollectEntity implements Serializable {
    public String id;
    public String name;
    /**
     * Text as received; parse it before doing any arithmetic.
     */
    public String price;
    public String picurl;
    public String psid;
    /**
     * A string code, so compare it with equals, for example "1".equals(unsell), not as a number.
     */
    public String unsell;
    public String productType;
    public String groupBuyId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getPsid() {
        return psid;
    }

    public void setPsid(String psid) {
        this.psid = psid;
    }

    public String getUnsell() {
        return unsell;
    }

    public void setUnsell(String unsell) {
        this.unsell = unsell;
    }

    public String getProductType() {
        return productType;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }
}
