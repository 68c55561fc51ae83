package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * An advert of the community: picture address and the page it opens.
 */
public class Advertisement implements Serializable {

    private String adurl;
    private String url;

    public String getAdurl() {
        return adurl;
    }

    public void setAdurl(String adurl) {
        this.adurl = adurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
