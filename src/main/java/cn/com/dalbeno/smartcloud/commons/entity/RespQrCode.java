/*
 * Result of a QR-code lookup. type picks product or web handling, and steptype says whether a
 * product is present. Both fields must be non-null before the checks are called.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

public class RespQrCode extends BaseResponseEntity<RespQrCode> {
    public static final String CODE_ERROR = "error";
    public static final String CODE_PRODUCT = "product";
    public static final String CODE_WEB = "weburl";
    public static final String PROUCT_HAS = "0";
    public static final String PROUCT_NO = "1";
    public String productid;
    public String steptype;
    public String tips;
    public String type;
    public String url;

    /**
     * True only for type "product" (CODE_PRODUCT). A null type throws.
     */
    public boolean isProduct() {
        return this.type.equals("product");
    }

    /**
     * Both "weburl" and "error" count as web, so the error type is routed the same way as a web
     * URL.
     */
    public boolean isWeb() {
        return this.type.equals("weburl") || this.type.equals("error");
    }

    /**
     * True when steptype is "0", the value also held by PROUCT_HAS. A null steptype throws.
     */
    public boolean productHas() {
        return this.steptype.equals("0");
    }
}
