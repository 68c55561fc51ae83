/*
 * Serializable holder of five public string fields; startdate is kept as text, not as a date type.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class Notice implements Serializable {
    public String title;
    public String content;
    public String url;
    public String startdate;
    public String picture;
}
