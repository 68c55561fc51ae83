package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * createtime: 新闻时间
 * likecount: 赞的数量
 * title: 新闻标题
 * content: 新闻内容
 * id
 * source: 来源
 * ilike: 是否点赞了
 * saycount: 评论数
 * htmlUrl: 链接地址
 * imgurl: 图片
 */

public class RecommendNewsItem implements Serializable {
    /**
     * 一张图片 1;无图片 0
     */
    public static final String TYPE_PIC = "1";
    /**
     * Serializable without a serialVersionUID, so adding or removing fields changes the computed
     * id.
     */
    public static final String TYPE_NORMAL = "0";
    public String createtime;
    public String likecount;
    public String title;
    public String content;
    public String id;
    public String source;
    public String ilike;
    public String saycount;
    public String htmlUrl;
    public String imgurl;
    public String showstyle;

    /**
     * isPush
     * 是否推送资讯：1
     * 是 否则为否
     */
    public static final String PUSH_IS_NEWS = "1";
    public static final String PUSH_NOT_NEWS = "0";
    /**
     * Only "1" means pushed; any other value, null included, counts as not pushed.
     */
    public String isPush;
}
