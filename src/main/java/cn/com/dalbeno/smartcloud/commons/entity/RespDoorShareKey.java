package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * 小区所有住户分享门禁卡接口返回
 */
public class RespDoorShareKey extends BaseResponseEntity<RespDoorShareKey> implements Serializable{
}
