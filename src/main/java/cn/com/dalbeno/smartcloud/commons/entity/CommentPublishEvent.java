/*
 * Event carrying the published comment text with toNews, the id of the listener being replied to
 * and the page tag, all set by the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class CommentPublishEvent {
    public String comment;
    public String toNews;
    public String listenerId;//需要回复的评论的ListenerId
    public String page;//投诉页面不一样，也需返回

    public CommentPublishEvent(String comment, String toNews, String listenerId, String page) {
        this.comment = comment;
        this.toNews = toNews;
        this.listenerId = listenerId;
        this.page = page;
    }
}
