/*
 * Event bundling a bound house's city, property company, house number, address and ids, exposed
 * both as public fields and through getters and setters.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class BindHouseEvent {
    public String cityName;//城市名称
    public String comName;//物业公司名称
    public String comId;//物业公司ID
    public String houseNo;//房号
    public String houseAddr;//房屋地址
    public String houseId;//房屋ID
    /**
     * City identifier paired with cityName; it is the last constructor argument.
     */
    public String cityId;

    /**
     * Each getter and setter below reads or writes the public field directly, so both access paths
     * share one value.
     */
    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getHouseAddr() {
        return houseAddr;
    }

    public void setHouseAddr(String houseAddr) {
        this.houseAddr = houseAddr;
    }

    public String getHouseId() {
        return houseId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setHouseId(String houseId) {

        this.houseId = houseId;
    }

    /**
     * Arguments follow the field declaration order, with cityId last, after houseId; every
     * argument is a String, so swapping two of them still compiles, and callers must keep this
     * order.
     */
    public BindHouseEvent(String cityName, String comName, String comId,
                          String houseNo, String houseAddr,
                          String houseId, String cityId) {
        this.cityName = cityName;
        this.comName = comName;
        this.comId = comId;
        this.houseNo = houseNo;
        this.houseAddr = houseAddr;
        this.houseId = houseId;
        this.cityId = cityId;
    }
}
