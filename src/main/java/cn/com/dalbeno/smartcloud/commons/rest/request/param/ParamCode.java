/*
 * Pairs a code string with a comid; both are public and set by the constructor.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 微信扫码 跳转 api参数
 */
public class ParamCode {
    public String code;
    public String comid;

    public ParamCode(String code, String comid) {
        this.code = code;
        this.comid = comid;
    }

}
