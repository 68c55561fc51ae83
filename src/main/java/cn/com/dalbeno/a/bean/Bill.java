/*
 * A serializable record of eleven strings, filled through setters and read through getters. None
 * of them is converted or checked, so every code and amount stays text exactly as received.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * A payment record (QueryPaymentByUser rows): status 0 paid, 1 unpaid, 2 parked; paytype 1 Alipay.
 */
public class Bill implements Serializable {

    /**
     * Amount as text; any sum or comparison needs parsing first, and a null or non-numeric value
     * then fails.
     */
    private String amount;
    private String collectname;
    private String comments;
    private String houaddr;
    /**
     * A second amount, also unparsed text.
     */
    private String otheramount;
    private String paycoment;
    private String payname;
    private String paytime;
    private String paytitle;
    /**
     * Compare as a string, e.g. "1".equals(paytype); the value 1 as an int never matches.
     */
    private String paytype;
    /**
     * Held as "0", "1" or "2" text, so checks must be string equality, not ==.
     */
    private String status;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getCollectname() {
        return collectname;
    }

    public void setCollectname(String collectname) {
        this.collectname = collectname;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getHouaddr() {
        return houaddr;
    }

    public void setHouaddr(String houaddr) {
        this.houaddr = houaddr;
    }

    public String getOtheramount() {
        return otheramount;
    }

    public void setOtheramount(String otheramount) {
        this.otheramount = otheramount;
    }

    public String getPaycoment() {
        return paycoment;
    }

    public void setPaycoment(String paycoment) {
        this.paycoment = paycoment;
    }

    public String getPayname() {
        return payname;
    }

    public void setPayname(String payname) {
        this.payname = payname;
    }

    public String getPaytime() {
        return paytime;
    }

    public void setPaytime(String paytime) {
        this.paytime = paytime;
    }

    public String getPaytitle() {
        return paytitle;
    }

    public void setPaytitle(String paytitle) {
        this.paytitle = paytitle;
    }

    public String getPaytype() {
        return paytype;
    }

    public void setPaytype(String paytype) {
        this.paytype = paytype;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
