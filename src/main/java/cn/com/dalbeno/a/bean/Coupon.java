/*
 * A serializable wrapper of one coupon id, which may be null until it is set.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * A created coupon.
 */
public class Coupon implements Serializable {

    private String couponId;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }
}
