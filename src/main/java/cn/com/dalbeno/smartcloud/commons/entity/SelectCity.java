package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * A city offered for selection; nameSort is the first letter the city list sorts by.
 */
public class SelectCity implements Serializable {
    public String cityId;
    public String cityName;
    public String nameSort;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getNameSort() {
        return nameSort;
    }

    public void setNameSort(String nameSort) {
        this.nameSort = nameSort;
    }
}
