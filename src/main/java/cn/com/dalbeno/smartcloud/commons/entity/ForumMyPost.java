/*
 * Forum post row with id, title, click and comment counts, time and HTML URL.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ForumMyPost {

    public String id;
    public String title;
    public String clickcount;
    public String createtime;
    public String saycount;
    public String htmlUrl;
}
