package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * Reply of an upload: the stored file's key and url.
 */
public class HeadInfo implements Serializable {

    private String key;
    private String url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
