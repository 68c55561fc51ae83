/*
 * Bill record whose two-digit type code maps to a Chinese fee label for display.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import android.text.TextUtils;

import cn.com.dalbeno.smartcloud.commons.util.StringUtil;

import java.io.Serializable;

public class Bill implements Serializable {

    /**
     * These are the type codes matched in getBillType; any code outside this set is labeled as
     * other fees, the same as 99.
     */
    public static final String TYPE_PROPERTY = "01";
    public static final String TYPE_PARK = "02";
    public static final String TYPE_WATER = "03";
    public static final String TYPE_POWER = "04";
    public static final String TYPE_OTHER = "99";

    public String billid;
    public String type;
    public String amount;
    public String paytime;
    public String billtime;
    public String ptrotelephone;
    public String comments;

    public String getBillType() {
        String billType;
        // A type that is empty after StringUtil.nullString gets the other-fees label at once,
        // before the switch below.
        if (TextUtils.isEmpty(StringUtil.nullString(type))) {
            return "其它费用";
        }
        // For example, type 03 yields the water-fee label, while an unknown code such as 05 falls
        // to default and gets the same label as 99.
        switch (type) {
            case TYPE_PROPERTY:
                billType = "物业费";
                break;
            case TYPE_PARK:
                billType = "停车费";
                break;
            case TYPE_WATER:
                billType = "水费";
                break;
            case TYPE_POWER:
                billType = "电费";
                break;
            case TYPE_OTHER:
                billType = "其它费用";
                break;
            default:
                billType = "其它费用";
                break;
        }
        return billType;
    }
}
