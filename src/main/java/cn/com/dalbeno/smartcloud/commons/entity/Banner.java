/*
 * Banner record whose begin and end dates, read as numbers, decide its preheat, group-buy and
 * ended stages.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.util.DateUtil;

import java.io.Serializable;

public class Banner implements Serializable {

    public String id;
    public String linkId;
    public String linkType;
    public String beginDate;
    public String endDate;
    public String title;
    public String visitUrl;
    public String image;
    public String url;
    public String content;
    public String productid;

    public boolean toWeb() {
        // Only the exact string 1 opens a web page; null or any other value does not.
        return "1".equals(visitUrl);
    }

    /**
     * 是否为预热阶段
     */
    public boolean isPreheat() {
        // Dates are compared as numbers against DateUtil.getSystemTime(); a non-numeric date
        // throws NumberFormatException.
        return !TextUtils.isEmpty(beginDate) &&
                DateUtil.getSystemTime() < Long.parseLong(beginDate);
    }

    /**
     * 是否已开始团购
     */
    public boolean isGroupBuying() {
        // The range is half-open: begin 100 and end 200 cover times 100 through 199.
        return !TextUtils.isEmpty(beginDate) && !TextUtils.isEmpty(endDate) &&
                DateUtil.getSystemTime() >= Long.parseLong(beginDate) &&
                DateUtil.getSystemTime() < Long.parseLong(endDate);
    }

    public boolean isGroupBuy2Normal() {
        // True once the system time reaches endDate; an empty endDate yields false.
        return !(TextUtils.isEmpty(endDate) || DateUtil.getSystemTime() < Long.parseLong(endDate));
    }
}
