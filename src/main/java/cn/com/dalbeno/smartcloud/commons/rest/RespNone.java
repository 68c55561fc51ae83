package cn.com.dalbeno.smartcloud.commons.rest;

/**
 * A reply whose data is not read.
 */
public class RespNone extends BaseResponseEntity<RespNone> {
}
