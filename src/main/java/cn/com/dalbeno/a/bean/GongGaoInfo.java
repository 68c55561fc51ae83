/*
 * A serializable notice record of six strings, filled through setters and read through getters
 * with nothing converted.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * A notice of the community (fastjson bean of QueryProclamationByComm rows): type 01 公告, 02 活动, 03 倡议.
 */
public class GongGaoInfo implements Serializable {

    private String procid;
    private String title;
    private String words;
    /**
     * Picture address as received; it may be null or empty when a notice has no picture.
     */
    private String picture;
    /**
     * Publishing date kept as text in whatever format the server sends.
     */
    private String publishdate;
    /**
     * Two-character codes with a leading zero, so "1" never equals "01"; compare the full strings.
     */
    private String type;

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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getPublishdate() {
        return publishdate;
    }

    public void setPublishdate(String publishdate) {
        this.publishdate = publishdate;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
