package cn.com.dalbeno.smartcloud.commons.entity;

/**
 * All values are raw Strings, createDate included; nothing is parsed here.
 */
public class ProductQuestionEntity {
    /**
     * productId: ID,
     "head": 头像,
     "userName": 用户昵称,
     "productName": 产品名称,
     "chatContents": 提问内容,
     "createDate": 提问时间,
     "chatContentsReply": 回复内容*/
     public String productId,head,userName,productName,chatContents,createDate,chatContentsReply;
}
