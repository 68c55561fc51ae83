package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * One filter choice (community, size or price range) of the lease lists.
 */
public class ScreenRecidentialEntity implements Serializable {
    public String id;
    public String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
