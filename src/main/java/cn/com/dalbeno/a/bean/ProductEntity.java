/*
 * Holds the fields of one product as strings: ids for the product and for its category, brand,
 * vendor and campaign, plus its name, specification, introduction, prices, main picture address,
 * state, and check and unpublish details. The prices are Strings too, so any arithmetic or
 * comparison needs parsing by the caller, and a blank or non-numeric value is stored unchanged.
 * The object is serializable and is carried inside GroupProduct next to a list of ProductPic
 * entries.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

public class ProductEntity implements Serializable {

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    /**
     * state is an unchecked string, and any value is accepted, including null.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    private String campaignId;
    private String state;
    private String productCatagoryId;
    private String productBrandId;
    private String specification;
    /**
     * marketprice and costprice are separate strings; nothing here compares them or keeps one
     * above the other.
     */
    private String marketprice;
    private String introduction;
    /**
     * checkuserid and checktime, like unpublishuserid and unpublishtime, are set independently, so
     * one value of a pair can be present without the other.
     */
    private String checkuserid;
    private String checktime;
    private String unpublishuserid;
    private String unpublishtime;
    private String mainpicurl;
    private String productname;
    private String costprice;

    public String getProductCatagoryId() {
        return productCatagoryId;
    }

    public void setProductCatagoryId(String productCatagoryId) {
        this.productCatagoryId = productCatagoryId;
    }

    public String getProductBrandId() {
        return productBrandId;
    }

    public void setProductBrandId(String productBrandId) {
        this.productBrandId = productBrandId;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getMarketprice() {
        return marketprice;
    }

    public void setMarketprice(String marketprice) {
        this.marketprice = marketprice;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getCheckuserid() {
        return checkuserid;
    }

    public void setCheckuserid(String checkuserid) {
        this.checkuserid = checkuserid;
    }

    public String getChecktime() {
        return checktime;
    }

    public void setChecktime(String checktime) {
        this.checktime = checktime;
    }

    public String getUnpublishuserid() {
        return unpublishuserid;
    }

    public void setUnpublishuserid(String unpublishuserid) {
        this.unpublishuserid = unpublishuserid;
    }

    public String getUnpublishtime() {
        return unpublishtime;
    }

    public void setUnpublishtime(String unpublishtime) {
        this.unpublishtime = unpublishtime;
    }

    /**
     * mainpicurl holds a single address; the ProductPic list lives in GroupProduct, not here.
     */
    public String getMainpicurl() {
        return mainpicurl;
    }

    public void setMainpicurl(String mainpicurl) {
        this.mainpicurl = mainpicurl;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getCostprice() {
        return costprice;
    }

    public void setCostprice(String costprice) {
        this.costprice = costprice;
    }

    public String getVendorId() {
        return vendorId;
    }

    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * vendorId and id are declared after their accessors, and field placement has no effect on
     * behaviour.
     */
    private String vendorId;
    private String id;
}
