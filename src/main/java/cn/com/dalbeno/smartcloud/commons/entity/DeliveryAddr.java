/*
 * Delivery address with recipient, phone, region levels, community and detail, plus a default flag
 * and a checkbox selection state.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * 快递地址
 */
public class DeliveryAddr implements Serializable {

    /**
     * Codes stored in isDefault: 1 marks the default address and 0 any other.
     */
    public static final String DEFULAT_CODE = "1";
    public static final String NOT_DEFULAT_CODE = "0";

    public String addressId;
    public String name; // 收货人
    public String mobile; // 手机号码
    public String province; // 省区
    public String city; // 市区
    public String area; // 县区
    public String comName; // 小区名字
    public String detailAdress; // 详细地址
    public String isDefault; // 默认地址

    /**
     * 控制地址添加编辑的checkbox
     */
    public boolean isChoose;

    /**
     * Argument order differs from field order: addressId comes last, after isDefault, and isChoose
     * starts false.
     */
    public DeliveryAddr(String name, String mobile, String province, String city, String area, String comName,
                        String detailAdress, String isDefault, String addressId) {
        this.name = name;
        this.mobile = mobile;
        this.province = province;
        this.city = city;
        this.area = area;
        this.comName = comName;
        this.detailAdress = detailAdress;
        this.isDefault = isDefault;
        this.addressId = addressId;
    }
}
