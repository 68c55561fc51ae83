/*
 * Reuses every address field of ParamAddrAdd and adds addressId, which is passed last. The super
 * call forwards the other eleven arguments in the parent's order, with detailAddress before
 * isDefault.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class ParamAddrModify extends ParamAddrAdd {
    public String addressId;
    public ParamAddrModify(String userid, String acceptName, String mobile, String province,String city, String area, String areaId, String comName, String comId, String detailAddress,String isDefault,String addressId) {
        super(userid, acceptName, mobile, province, city, area, areaId, comName, comId, detailAddress,isDefault);
        this.addressId=addressId;
    }
}
