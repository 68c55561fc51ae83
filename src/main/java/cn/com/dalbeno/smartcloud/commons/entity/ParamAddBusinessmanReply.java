/*
 * Builds a request from four string fields, which the constructor copies in argument order.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamAddBusinessmanReply {
    /**
     * These are the values for speakerHide. The constructor accepts any string, so passing one of
     * these constants is up to the caller.
     */
    public static final String HIDE_NORMAL = "0";
    public static final String HIDE_HIDEN = "1";
    /** 用户ID */
    public String userId;
    /** 产品ID */
    public String productId;
    /** 提问的内容 */
    public String chatContents;
    /** 公示方式0:公示（正常） 1:隐藏（显示者自己和业主本人可见）*/
    public String speakerHide;

    public ParamAddBusinessmanReply(String userId,String productId,String chatContents,String speakerHide){
        this.userId=userId;
        this.productId=productId;
        this.chatContents=chatContents;
        this.speakerHide=speakerHide;
    }
}
