/*
 * Paged question-list query for a user and a product, with all five values held as strings.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamProductQuestionList {
    /**
     * userId：用户id
     * productId：产品id
     * pageNo
     * pageSize
     * status（0:已回复 1:未回复）*/
    public String userId,productId,pageNo,pageSize,status;
    //status为空时  查询所有
     public static final String STATUS_ALL="";
    /**
     * These are the codes for status. The constructor stores any string, so the codes are a
     * convention for callers rather than a check.
     */
    public static final String STATUS_REPLY ="0";
    public static final String STATUS_NO_REPLY ="1";

    public ParamProductQuestionList(String userId,String productId,String pageNo,String pageSize,String status){
        this.userId=userId;
        this.productId=productId;
        this.pageNo=pageNo;
        this.pageSize=pageSize;
        this.status=status;
    }
}
