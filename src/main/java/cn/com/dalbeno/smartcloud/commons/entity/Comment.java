/*
 * Comment record whose like and reply flags are string codes, read through isLike and hasResponse.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class Comment implements Serializable {

    public static final String LIKE = "1";
    public static final String NO_LIKE = "0";

    public String commentid;
    public String content;
    public String createtime;

    public String likecount;
    public String ilike;

    public String saycount;
    public static final String NO_RESPONSE = "0";
    public String reflag;//回复标识

    public String speakerheadurl;
    public String speakername;

    public String speakerid;
    public String listenerid;
    public String listenername;

    public boolean isLike() {
        // ilike must be non-null; only the code 1 counts as liked.
        return ilike.equals(LIKE);
    }

    public boolean hasResponse() {
        // The constant comes first in the equals call, so a null reflag counts as having a
        // response; only 0 means no response.
        return !NO_RESPONSE.equals(reflag);
    }
}
