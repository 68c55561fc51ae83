/*
 * Serializable product-detail response whose flags and dates are strings. The is* methods turn
 * them into booleans: sellout and collected are compared with fixed codes. beginDate and endDate
 * are parsed as longs and compared with DateUtil.getSystemTime() to tell preheat, active group-buy
 * and ended group-buy apart.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;
import cn.com.dalbeno.smartcloud.commons.util.DateUtil;

import java.io.Serializable;
import java.util.List;

public class RespProduct extends BaseResponseEntity<RespProduct> implements Serializable {
    /**
     * Codes compared against collected, sellout and isNotice. Both the sellout and the collect
     * checks use "1", and both the no-collect code and the isNotice check use "0".
     */
    public static final String CODE_COLLECT = "1";
    public static final String CODE_GROUP_BUY_OPEN = "0";
    public static final String CODE_NO_COLLECT = "0";
    public static final String CODE_SELLOFF = "2";
    public static final String CODE_SELLOUT = "1";
    public String beginDate;
    public String businessmanAddr;
    public String businessmanName;
    public String businessmanPhone;
    public String businessmanPhoto;
    public String businessmanType;
    public String buyUserNum;
    public String collected;
    public String endDate;
    public String followCount;
    public String groupBuyDataId;
    public String groupBuyId;
    public String groupPattern;
    public String groupPrice;
    public String homepicurl;
    public String id;
    public String intro;
    public String isNotice;
    public String name;
    public String picurl;
    public String points;
    public String price;
    public List<ProductSpecification> productSpecification;
    public String rule;
    public String salesnum;
    public String sellout;
    public String sharecontent;
    public String sharepicurl;
    public String shareurl;
    public String upprice;
    public List<GroupBuyUser> userList;
    public String usercount;

    /**
     * Constant-first equals, so a null sellout gives false rather than throwing.
     */
    public boolean isSellOut() {
        return "1".equals(this.sellout);
    }

    /**
     * Sellout code "2" marks sell-off. A value is never both sell-out and sell-off, since the two
     * checks test different strings.
     */
    public boolean isSellOff() {
        return "2".equals(this.sellout);
    }

    public boolean isCollect() {
        return "1".equals(this.collected);
    }

    /**
     * True only when beginDate is set and now is strictly before it. Example: begin 1000, now 999
     * gives true, now 1000 gives false. A non-numeric beginDate throws NumberFormatException.
     */
    public boolean isPreheat() {
        return !TextUtils.isEmpty(this.beginDate) && DateUtil.getSystemTime() < Long.parseLong(this.beginDate);
    }

    /**
     * True only when both dates are set and begin <= now < end. With begin 1000 and end 2000: now
     * 1500 gives true, now 2000 gives false, now 999 gives false. A missing date gives false
     * before any parsing.
     */
    public boolean isGroupBuying() {
        return (TextUtils.isEmpty(this.beginDate) || TextUtils.isEmpty(this.endDate) || DateUtil.getSystemTime() < Long.parseLong(this.beginDate) || DateUtil.getSystemTime() >= Long.parseLong(this.endDate)) ? false : true;
    }

    /**
     * True once now reaches endDate (now >= end). With end 2000, now 2000 is already true, the
     * same instant at which isGroupBuying turns false.
     */
    public boolean isGroupBuy2Normal() {
        return !TextUtils.isEmpty(this.endDate) && DateUtil.getSystemTime() >= Long.parseLong(this.endDate);
    }

    /**
     * Returns true when the isNotice field equals "0". A null field gives false.
     */
    public boolean isNotice() {
        return "0".equals(this.isNotice);
    }
}
