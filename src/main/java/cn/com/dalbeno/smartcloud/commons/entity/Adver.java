/*
 * Serializable advertisement record with image, title, link target, content and begin and end
 * dates, all held as strings.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class Adver implements Serializable {
    public String id;
    public String linkId;
    public String linkType;
    public String image;
    public String title;
    public String url;
    public String content;
    public String begindate;
    public String enddate;
}
