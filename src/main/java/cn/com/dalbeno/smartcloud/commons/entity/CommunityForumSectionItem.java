/*
 * Serializable forum section entry with id, pid, picture URL and name.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class CommunityForumSectionItem implements Serializable {

    public String id;
    public String pid;
    public String picurl;
    public String name;

}
