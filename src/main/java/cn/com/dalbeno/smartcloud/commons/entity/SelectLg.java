package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * A building (house number prefix) of a community.
 */
public class SelectLg implements Serializable {
    public String houseNo;

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }
}
