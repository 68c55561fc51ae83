/*
 * Carries one lease or sale listing as plain strings, each with a public field plus a getter and a
 * setter. Nothing is parsed or validated here, and unset fields stay null. Serializable lets a
 * listing be passed to another screen in an Intent or Bundle.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * One lease/sale offer of a house or a parking place.
 */
public class LeaseHouseEntity implements Serializable {
    public String id;
    public String title;
    /**
     * titleIn is a separate string from title; neither is derived from the other.
     */
    public String titleIn;
    public String picture;
    /**
     * time is a string as received, so sorting or date arithmetic must parse it first.
     */
    public String time;
    public String room;
    public String ground;
    public String community;
    /**
     * money is text as well, so any arithmetic or numeric formatting must parse it first.
     */
    public String money;
    public String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitleIn() {
        return titleIn;
    }

    public void setTitleIn(String titleIn) {
        this.titleIn = titleIn;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getGround() {
        return ground;
    }

    public void setGround(String ground) {
        this.ground = ground;
    }

    public String getCommunity() {
        return community;
    }

    public void setCommunity(String community) {
        this.community = community;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
