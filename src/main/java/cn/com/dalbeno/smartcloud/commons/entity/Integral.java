/*
 * Points record with amount, date, status, description and type codes, plus a static
 * points-to-money conversion.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

public class Integral {
    public static final String TYPE_SIGN = "0";
    public static final String TYPE_BUY_ADD = "1";
    public static final String TYPE_BUY_SUB = "2";
    public static final String TYPE_PAY_ADD = "3";
    public static final String TYPE_PAY_SUB = "4";
    public static final String TYPE_WYB_SUB = "7";
    public String points;
    public String createDate;
    public String status;
    public String description;
    public String type;

    public String getTypeStr() {
        // An empty or null description falls back to the generic other label.
        if (TextUtils.isEmpty(description)) {
            return "其他";
        }
        return description;
    }

    /**
     * 积分兑换金额
     */
    public static String p2momey(String p) {
        String m = "0.00";
        if (!TextUtils.isEmpty(p)) {
            // Divides by 100 as a float, so 250 becomes 2.5 before StringUtil.subDotTwo; empty
            // input keeps 0.00, and non-numeric text throws NumberFormatException.
            float v = Float.parseFloat(p) / 100;
            m = StringUtil.subDotTwo(v + "");
        }
        return m;
    }

    /**
     * 是否添加积分
     *
     * @return true 添加 false 减少
     */
    public boolean add() {
        // Only status 1 means a deduction; null or any other status counts as an addition.
        return !"1".equals(status);
    }

    /**
     * 积分来自 物业宝扣款
     */
    public boolean typeWuyebaoSub() {
        return TYPE_WYB_SUB.equals(type);
    }
}
