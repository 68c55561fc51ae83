/*
 * Serializable notice response carrying title, content, pictures, start date and URL as plain
 * strings. RespRecommendNoticeList also uses it as its list element type.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

public class RespNotice extends BaseResponseEntity<RespNotice> implements Serializable {
    public String content;
    public String picture;
    public String recommendPicture;
    public String startdate;
    public String title;
    public String url;
}
