/*
 * Serializable news-detail response. The like and collect states arrive as "1"/"0" strings, and
 * isLike and isCollect turn them into booleans.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

public class RespNewsDetail extends BaseResponseEntity<RespNewsDetail> implements Serializable {
    public static final String COLLECT = "1";
    public static final String LIKE = "1";
    public static final String NO_COLLECT = "0";
    public static final String NO_LIKE = "0";
    public String content;
    public String htmlUrl;
    public String icollect;
    public String id;
    public String ilike;
    public String imgurl;
    public String likecount;
    public String title;

    /**
     * True only when ilike is exactly "1" (same value as LIKE). equals is called on the field, so
     * ilike must be non-null here.
     */
    public boolean isLike() {
        return this.ilike.equals("1");
    }

    /**
     * Same check for icollect against "1" (COLLECT); icollect must be non-null.
     */
    public boolean isCollect() {
        return this.icollect.equals("1");
    }
}
