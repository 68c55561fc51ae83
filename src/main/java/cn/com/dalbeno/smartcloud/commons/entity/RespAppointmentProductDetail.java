/*
 * Flat reply holding one appointment product's details as strings: prices, image, sales count,
 * share text and link, and merchant contact data. No method here interprets any field, so flags
 * such as collected, isShowPrice and sellout reach callers as raw strings to compare themselves.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * 家政预约商品详情返回
 */
public class RespAppointmentProductDetail extends BaseResponseEntity<RespAppointmentProductDetail> implements Serializable{
    public String id; 			//商品id
    public String name; 			//商品名称
    public String price; 			//原价
    public String upprice; 			//商品原价
    public String picurl; 			//商品图片
    public String salesnum; 			//	商品销量
    /**
     * Only the value 1 is documented as collected; any other value, including null, is left for
     * the caller to judge.
     */
    public String collected; 			//	是否收藏，值为1表示已收藏
    public String intro; 			//	商品介绍
    public String sharepicurl; 			//	商品分享图片
    public String sharecontent; 			//	商品分享内容
    public String shareurl; 			//	商品分享链接地址
    public String isShowPrice; 			//	是否显示商品价格
    public String businessmanName; 			//	商家名称
    public String businessmanPhone; 			//	商家联系电话
    public String businessmanAddr; 			//	商家地址
    public String sellout; //	是否为售空（0表示不为售空，1表示售空）
}
