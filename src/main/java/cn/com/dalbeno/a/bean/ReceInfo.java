/*
 * A serializable payee record of five strings taken from the payment parameters reply, each read
 * and written as-is through its accessors.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * The payee of a payment (enterpriseAccount/getpaymentparameters).
 */
public class ReceInfo implements Serializable {

    private String partner;
    private String seller;
    /**
     * Held as a plain string field like the others; serializing this object writes it out with the
     * rest.
     */
    private String privatekey;
    private String notifyurl;
    /**
     * Kept as received; no code here reads or checks its value.
     */
    private String orderidflag;

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public String getSeller() {
        return seller;
    }

    public void setSeller(String seller) {
        this.seller = seller;
    }

    public String getPrivatekey() {
        return privatekey;
    }

    public void setPrivatekey(String privatekey) {
        this.privatekey = privatekey;
    }

    public String getNotifyurl() {
        return notifyurl;
    }

    public void setNotifyurl(String notifyurl) {
        this.notifyurl = notifyurl;
    }

    public String getOrderidflag() {
        return orderidflag;
    }

    public void setOrderidflag(String orderidflag) {
        this.orderidflag = orderidflag;
    }
}
