/*
 * Exchange product with id, name, two picture URLs, price, original price and points, all strings,
 * readable either as public fields or through plain getters and setters.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ExchangeEntity {

    /**
     * Prices and points are stored as text exactly as received, so no numeric range or format is
     * checked here.
     */
    public String productId;
    public String productName;
    public String picurl;
    public String homepicurl;
    public String price;
    public String upprice;
    public String points;

    /**
     * Each accessor below reads or writes its field directly with no validation, so a setter
     * accepts null.
     */
    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getHomepicurl() {
        return homepicurl;
    }

    public void setHomepicurl(String homepicurl) {
        this.homepicurl = homepicurl;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getUpprice() {
        return upprice;
    }

    public void setUpprice(String upprice) {
        this.upprice = upprice;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }
}
