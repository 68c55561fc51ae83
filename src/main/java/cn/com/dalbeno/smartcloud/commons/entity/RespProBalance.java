/*
 * Serializable balance response with four price strings and a list of ProductData. It has no
 * parsing override of its own.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;
import java.util.List;

public class RespProBalance extends BaseResponseEntity<RespProBalance> implements Serializable {
    public String priceAll;
    public String priceExp;
    public String priceInvitation;
    public String priceReal;
    public List<ProductData> productData;
}
