/*
 * Tracks how often an advertisement was shown on one date and decides whether it may be shown
 * again.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.util.DateUtil;

import java.io.Serializable;

public class AdverRecord implements Serializable {

    public String comid;
    //展示日期
    public String date;
    //展示次数
    public int times;

    public AdverRecord(String date, int times) {
        this.date = date;
        this.times = times;
    }
    public AdverRecord(String date, int times, String comid) {
        this.date = date;
        this.times = times;
        this.comid = comid;
    }

    public boolean showOpenAdver() {
        // Any date other than DateUtil.getYMD() allows showing; for that date, times 0 through 3
        // allow it and 4 does not.
        return !DateUtil.getYMD().equals(date) || times <= 3;
    }

    public boolean showPlugInAdver() {
        // Same rule with a cap of 1 instead of 3.
        return !DateUtil.getYMD().equals(date) || times <= 1;
    }
}
