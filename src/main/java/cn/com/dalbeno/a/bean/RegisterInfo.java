package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * Reply of Register: the new user's id.
 */
public class RegisterInfo implements Serializable {

    private String userid;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
