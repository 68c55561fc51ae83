/*
 * Button configuration whose type, style and show fields hold string codes that are matched
 * against the constants here.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class FWBtn {
    public static final String TYPE_PROPERTY_SERVICE = "1";
    public static final String TYPE_LOCAL_SERVICE = "2";
    /**
     * The property and local style codes overlap, such as 1 for both fee and house lease, so a
     * style must be read together with type.
     */
    public static final String STYLE_PROPERTY_FEE = "1";
    public static final String STYLE_PROPERTY_REPAIR = "2";
    public static final String STYLE_PROPERTY_DOOR = "3";
    public static final String STYLE_PROPERTY_IM = "4";
    public static final String STYLE_PROPERTY_SUGGESTION = "5";
    public static final String STYLE_PROPERTY_SMART = "6";
    public static final String STYLE_LOCAL_HOUSE_LEASE = "1";
    public static final String STYLE_LOCAL_HOTLINE = "2";
    public static final String STYLE_LOCAL_CAR_LEASE = "3";

    /**
     * These key strings equal the share field names shareimg, sharetitle and sharecontent;
     * shareurl has no field here.
     */
    public static final String DB_SHARE_IMG = "shareimg";
    public static final String DB_SHARE_TITLE = "sharetitle";
    public static final String DB_SHARE_CONTENT = "sharecontent";
    public static final String DB_SHARE_URL = "shareurl";

    /**
     * Another set reusing 1 through 4, so the same style string means different things in each
     * set.
     */
    public static final String STYLE_BTNS_LIFEBUY = "1";
    public static final String STYLE_BTNS_COMMUNITY = "2";
    public static final String STYLE_BTNS_FORUM = "3";
    public static final String STYLE_BTNS_MINE = "4";

    public static final String STYLE_WEB = "1";
    public static final String STYLE_ORIGINAL = "2";

    public String img;
    public String name;
    public String style;
    public String type;
    /**
     * 1 显示工单
     * 0 不显示
     */
    public String show; //入驻企业的物业服务是否显示自动化工单

    /**
     * 设置分享内容
     */
    public String sharecontent;
    public String shareimg;
    public String sharetitle;
    public String styleAdd;
}
