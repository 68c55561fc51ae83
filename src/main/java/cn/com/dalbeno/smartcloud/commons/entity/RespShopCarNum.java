/*
 * Serializable response carrying a single count value as a string.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

public class RespShopCarNum extends BaseResponseEntity<RespShopCarNum> implements Serializable {
    public String count;
}
