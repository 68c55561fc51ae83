/*
 * Flat reply holding the default delivery address as strings, from community name and address id
 * to the detailed address; nothing here validates or combines the fields.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * 默认地址返回
 */
public class RespDefaultAddr extends BaseResponseEntity<RespDefaultAddr> implements Serializable{
    public String comName; 		//	小区名称
    public String addressId; 	//	收货地址ID
    public String name;        	//	收货人
    public String mobile; 		//	收货人电话
    public String province;     //	所在省
    public String city;        	//	所在市
    public String area;        	//	所在区域
    public String detailAdress;	//	详细信息
}
