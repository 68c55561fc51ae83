/*
 * Holds the strings subtype, procid, title, words, urls and imgurl as one serializable value, with
 * a getter and setter for each.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

public class SendNotify implements Serializable {
    private String subtype;
    private String procid;
    private String title;
    private String words;
    private String urls;
    private String imgurl;

    /**
     * subtype is free text, and no set of allowed values is checked here; SendRepair has its own
     * field of the same name.
     */
    public String getSubtype() {
        return subtype;
    }

    public void setSubtype(String subtype) {
        this.subtype = subtype;
    }

    public String getProcid() {
        return procid;
    }

    public void setProcid(String procid) {
        this.procid = procid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getWords() {
        return words;
    }

    public void setWords(String words) {
        this.words = words;
    }

    /**
     * urls and imgurl are plain strings, and nothing here parses or checks them as addresses.
     */
    public String getUrls() {
        return urls;
    }

    public void setUrls(String urls) {
        this.urls = urls;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
