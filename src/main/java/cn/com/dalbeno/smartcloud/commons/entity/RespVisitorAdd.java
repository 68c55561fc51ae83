/*
 * Serializable response with title, content, image URL and URL strings. These are the same four
 * fields that ShareObj holds.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

public class RespVisitorAdd extends BaseResponseEntity<RespVisitorAdd> implements Serializable {
    public String content;
    public String imageurl;
    public String title;
    public String url;
}
