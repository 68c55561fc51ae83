/*
 * Carries one house entry: id, number and address strings, a dweller type, an int disturbing
 * value, and two boolean flags. HouseInfoBean keeps a list of these. Every accessor stores or
 * returns its field as given, so nulls and any int are accepted.
 */
package com.dortador.sdk.bean;

/**
 * Description: sip list bean
 */
public class HouseBean {

    /**
     * The setter takes any int; no range is checked, and an unset value reads as 0.
     */
    private int disturbing;

    private String dwellerType;

    private String house_address;

    private String house_id;

    private String house_number;

    /**
     * The getter for this flag is isShow() and its setter is setIsShow(), unlike is_owner, whose
     * getter is isIs_owner().
     */
    private boolean isShow;

    private boolean is_owner;

    public int getDisturbing() {
        return this.disturbing;
    }

    public String getDwellerType() {
        return this.dwellerType;
    }

    public String getHouse_address() {
        return this.house_address;
    }

    public String getHouse_id() {
        return this.house_id;
    }

    public String getHouse_number() {
        return this.house_number;
    }

    public boolean isIs_owner() {
        return this.is_owner;
    }

    public boolean isShow() {
        return this.isShow;
    }

    public void setDisturbing(int disturbing) {
        this.disturbing = disturbing;
    }

    public void setDwellerType(String dwellerType) {
        this.dwellerType = dwellerType;
    }

    public void setHouse_address(String house_address) {
        this.house_address = house_address;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public void setHouse_number(String house_number) {
        this.house_number = house_number;
    }

    public void setIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public void setIs_owner(boolean is_owner) {
        this.is_owner = is_owner;
    }
}
