package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * Serializable response with three string fields, including the signday count, and no logic of its
 * own.
 */
public class RespSign extends BaseResponseEntity<RespSign> implements Serializable {
    public String signPints;
    public String signday;
    public String tomPoints;
}
