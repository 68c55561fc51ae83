package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * Serializable response with a status string. STATUS_SIGNED holds "0" for comparing against it.
 */
public class RespSignStatus extends BaseResponseEntity<RespSignStatus> implements Serializable {
    public static final String STATUS_SIGNED = "0";
    public String status;
}
