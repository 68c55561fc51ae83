/*
 * Holds one forum post's detail as strings: ids, content link, counts, image and the viewer's
 * collect and like flags. isCollect turns the collect flag into a boolean.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * 帖子详情接口返回
 */
public class RespForumPostDetail extends BaseResponseEntity<RespForumPostDetail> implements Serializable{
    /**
     * Only this value counts as collected; ilike has no helper and is read as a raw string.
     */
    public static final String COLLECT = "1"; 	//	已收藏

    public String id; 	//	帖子Id
    public String htmlUrl; 	//	帖子内容网址
    public String title; 	//	帖子标题
    public String clickcount; 	//	帖子点击量
    public String saycount; 	//	帖子评论数量
    public String likecount; 	//	帖子点赞数量
    public String content; 	//	帖子内容
    public String imgurl; 	//	帖子配图地址
    public String icollect; 	//	是否被登录用户收藏
    public String ilike; 	//	是否被登录用户点赞（值为1表示已点赞，值为0表示未点赞）

    /**
     * True only when icollect is "1"; null or "0" gives false without throwing.
     */
    public boolean isCollect() {
        return COLLECT.equals(icollect);
    }
}
