/*
 * Tells whether the encrypted ad should be shown: isShow is true only when showflag is "1".
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

/**
 * 检测广告接口返回
 */
public class RespCheckAdver extends BaseResponseEntity<RespCheckAdver> {
    public static final String SHOW = "1"; 	//	显示加密广告

    public String showflag; 	//	显示标志（0表示不显示加密广告）

    /**
     * A null or "0" showflag gives false, since the constant calls equals.
     */
    public boolean isShow() {
        return SHOW.equals(showflag);
    }
}
