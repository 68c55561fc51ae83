/*
 * Serializable holder for share content: title, text, image URL and target URL.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class ShareObj implements Serializable {
    public String content;
    public String imageurl;
    public String title;
    public String url;
}
