/*
 * A serializable order record of thirteen strings, filled through setters and read through
 * getters. No field is parsed or checked here, so ids, amounts, times and status codes all stay
 * text exactly as received.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * A user's group-buy order (status 0 unpaid .. 5 received).
 */
public class UserOrder implements Serializable {

    /**
     * Order id, needed by any call that looks up or changes this order.
     */
    private String id;
    private String subscriberId;
    private String currency;
    private String communityId;
    private String campaignId;
    /**
     * Payment style as a text code; compare it with string equality.
     */
    private String payStyle;
    /**
     * Delivery type as a text code, not an enum.
     */
    private String deliveryType;
    private String consignee;
    private String consigneeaddress;
    private String consigneephone;
    /**
     * Creation time as text in the server's format.
     */
    private String createtime;
    /**
     * Total as text; arithmetic or formatting needs Double.parseDouble or BigDecimal, and a null
     * value fails there.
     */
    private String totalamount;
    /**
     * A code from "0" to "5" held as text, so a check like status.equals("0") is needed, not an
     * int comparison.
     */
    private String status;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getPayStyle() {
        return payStyle;
    }

    public void setPayStyle(String payStyle) {
        this.payStyle = payStyle;
    }

    public String getDeliveryType() {
        return deliveryType;
    }

    public void setDeliveryType(String deliveryType) {
        this.deliveryType = deliveryType;
    }

    public String getConsignee() {
        return consignee;
    }

    public void setConsignee(String consignee) {
        this.consignee = consignee;
    }

    public String getConsigneeaddress() {
        return consigneeaddress;
    }

    public void setConsigneeaddress(String consigneeaddress) {
        this.consigneeaddress = consigneeaddress;
    }

    public String getConsigneephone() {
        return consigneephone;
    }

    public void setConsigneephone(String consigneephone) {
        this.consigneephone = consigneephone;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTotalamount() {
        return totalamount;
    }

    public void setTotalamount(String totalamount) {
        this.totalamount = totalamount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
