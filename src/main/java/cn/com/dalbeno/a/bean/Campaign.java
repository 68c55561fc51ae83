/*
 * A serializable campaign record of six strings, filled through setters and read through getters
 * with no conversion.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * A group-buy campaign (fastjson bean of campaign/getCampaignListByComid rows); stime/etime are epoch-ms strings.
 */
public class Campaign implements Serializable {

    private String id;
    private String title;
    private String content;
    private String pictureurl;
    /**
     * To show or compare it, parse it first, e.g. Long.parseLong(stime) followed by new Date(...);
     * a null or non-numeric value throws NumberFormatException.
     */
    private String stime;
    /**
     * Same format as stime; comparing the two as strings only works when they have the same number
     * of digits.
     */
    private String etime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPictureurl() {
        return pictureurl;
    }

    public void setPictureurl(String pictureurl) {
        this.pictureurl = pictureurl;
    }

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
}
