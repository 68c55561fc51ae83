/*
 * Carries one hotline category as three strings, each with a public field and a getter/setter
 * pair. No value is checked, and Serializable lets it be passed in an Intent or Bundle.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * A convenience hotline category.
 */
public class ConvenienceTypeEntity implements Serializable {
    public String hotlineid;
    public String name;
    public String picture;

    public String getHotlineid() {
        return hotlineid;
    }

    public void setHotlineid(String hotlineid) {
        this.hotlineid = hotlineid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }
}
