/*
 * Holds one advert's data as plain strings, each exposed both as a public field and through a
 * getter/setter pair, so either route reads and writes the same value. Being Serializable, it can
 * travel in an Intent or Bundle, and Ad4FrontEntity inherits every field unchanged.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * A recommended-product advert of the life-buy page.
 */
public class AdFrontEntity implements Serializable {
    public String id;
    public String title;
    public String image;
    public String url;
    /**
     * linkType and linkId are stored as received; nothing in this class interprets them.
     */
    public String linkType;
    public String linkId;
    public String content;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLinkType() {
        return linkType;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public String getLinkId() {
        return linkId;
    }

    public void setLinkId(String linkId) {
        this.linkId = linkId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
