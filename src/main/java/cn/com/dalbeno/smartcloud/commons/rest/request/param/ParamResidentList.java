/*
 * Bundles a city number, search keyword, page number, page size and site code, each stored
 * unchanged as a string.
 */
package cn.com.dalbeno.smartcloud.commons.rest.request.param;

/**
 * 住户通信录接口
 */
public class ParamResidentList {

    public String cityId;  // 城市编号
    public String comname; // 搜索关键字
    public String pageNo;  // 当前页数，格式：1、2、3
    public String pageSize; //每页显示的最大行数
    public String sitecode; // 账套SiteCode

    /**
     * Every argument is a String, so passing them in the wrong order still compiles.
     */
    public ParamResidentList(String cityId, String comname, String pageNo, String pageSize ,String sitecode) {
        this.cityId = cityId;
        this.comname = comname;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.sitecode = sitecode;
    }
}
