/*
 * Reply carrying only the points rules page address as a string.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

/**
 * 积分规则接口返回
 */
public class RespIntegralRule extends BaseResponseEntity<RespIntegralRule> {
    public String url; //	积分规则地址
}
