/*
 * Carries one house's id and address as strings, with public fields and getter/setter pairs;
 * Serializable lets it be passed in an Intent or Bundle.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * A house of a building, with its address and id.
 */
public class SelectHouseNumber implements Serializable {
    public String houseId;
    public String houseAddr;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseAddr() {
        return houseAddr;
    }

    public void setHouseAddr(String houseAddr) {
        this.houseAddr = houseAddr;
    }
}
