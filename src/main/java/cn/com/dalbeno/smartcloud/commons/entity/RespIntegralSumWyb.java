/*
 * Reply holding a single points balance as a string, with no conversion logic.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

/**
 * 查询用户物业宝积分接口返回
 */
public class RespIntegralSumWyb extends BaseResponseEntity<RespIntegralSumWyb> {
    public String wuyebaoPoints;
}
