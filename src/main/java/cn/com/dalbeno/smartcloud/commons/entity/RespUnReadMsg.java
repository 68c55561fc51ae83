package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

/**
 * Response whose data is a single string, not a list, unlike the list-based responses.
 */
public class RespUnReadMsg extends BaseResponseEntity<RespUnReadMsg> {
    public String data;
}
