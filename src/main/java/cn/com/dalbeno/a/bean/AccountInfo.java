/*
 * A serializable holder of three strings, set and read through plain accessors with no checks, so
 * any field may be null.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

/**
 * An account bound to a house (GetUserInfoByHouse rows).
 */
public class AccountInfo implements Serializable {

    private String userid;
    private String nickname;
    /**
     * Phone number, kept as text.
     */
    private String tel;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }
}
