/*
 * Bundles the fields for publishing a comment into one object. Every field is a public string, and
 * the constructor copies each argument as given without checking the required-field rules that the
 * field comments describe. The TYPE_* constants give the three commentstype codes, and
 * TO_NEWS/NO_NEWS give the two tomain codes, matching the values listed on those fields.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

public class ParamCommentPublish {
    public static final String TYPE_NEWS = "0";
    public static final String TYPE_COMMENT = "1";
    public static final String TYPE_COMMENT_IN = "2";
    public static final String TO_NEWS = "1";
    public static final String NO_NEWS = "0";
    public String comid;
    /**
     * 主类目标记id require: 非空 说明: 当maintype为0或1时: 表示新闻id 当maintype为2时:
     */
    public String mainid;
    /**
     * 主类目类型*require; 非空 说明:0：新闻，1：论坛，2：留言
     */
    public String maintype;
    /**
     * 评论类型*require; 非空 说明:0：新闻评论，1：评论，2：内评
     */
    public String commentstype;
    /**
     * 评论人id 当讲话方为玩家时，必填
     */
    public String speakerid;
    /**
     * 被评论人id*require ,can't be null 说明:当前评论人类型为玩家时，此字段有效 当内评时，此内容
     * 为留言板主id
     */
    public String listenerid;
    /**
     * 文本内容*require; 非空
     */
    public String content;
    /**
     * 被评论目标id 说明:当前评论类型为评论或内评时，此项有效
     */
    public String targetid;
    /**
     * 是否转新闻默认否 说明:1：转新闻，0：不转新闻
     */
    public String tomain;

    /**
     * tomain is stored as passed: the default of 0 described on the field is not applied here, so
     * a null argument stays null.
     */
    public ParamCommentPublish(String comid, String mainid, String maintype,
                               String commentstype, String speakerid, String listenerid,
                               String content, String targetid, String tomain) {
        this.comid = comid;
        this.mainid = mainid;
        this.maintype = maintype;
        this.commentstype = commentstype;
        this.speakerid = speakerid;
        this.listenerid = listenerid;
        this.content = content;
        this.targetid = targetid;
        this.tomain = tomain;
    }
}
