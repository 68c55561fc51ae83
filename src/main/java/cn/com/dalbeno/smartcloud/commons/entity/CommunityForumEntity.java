/*
 * Forum post summary with title, author, counts, image URLs and a top-post flag; the counts are
 * kept as strings.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.util.List;

public class CommunityForumEntity {
    /**
     * These are the codes compared against showStyle, which is a plain string and may hold other
     * values.
     */
    public static final String STYLE_RIGHT = "1";
    public static final String STYLE_DOWN = "2";

    public String isgifts;
    public String id;
    public String istop;//顶置
    public String title;//标题
    public String authorname;//作者姓名
    public String authorhead;//作者头像
    public String saycount;//评论数
    public String clickcount;//查看数
    public String htmlUrl;
    public String createtime;//创建的时间
    public List<String> imgList;
    public String showStyle;
    public String friendlyNeighborLabel;//标签
}
