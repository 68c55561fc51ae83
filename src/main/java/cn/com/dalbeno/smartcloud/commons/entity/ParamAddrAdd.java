/*
 * Request parameters for an address, held as eleven strings that the constructor sets. The
 * constructor takes detailAddress tenth, after comId, even though that field is declared first, so
 * callers must follow the parameter order, not the field order.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamAddrAdd {
    /**
     * These are the isDefault values; the constructor stores whatever it is given.
     */
    public static final String DEFAULT_SET_NO="0";
    public static final String DEFAULT_SET_YES="1";
    public String detailAddress,userid, acceptName, mobile, province, city, area, areaId, comName, comId, isDefault;
    public ParamAddrAdd(String userid, String acceptName, String mobile, String province, String city, String area, String areaId, String comName, String comId, String detailAddress,String isDefault){
        this.userid=userid;
        this.acceptName=acceptName;
        this.mobile=mobile;
        this.province=province;
        this.city=city;
        this.area=area;
        this.areaId=areaId;
        this.comName=comName;
        this.comId=comId;
        this.detailAddress=detailAddress;
        this.isDefault=isDefault;

    }
}
