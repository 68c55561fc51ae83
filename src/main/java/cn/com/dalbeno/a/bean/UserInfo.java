/*
 * Maps a user profile to the xUtils table userinfo, keyed by an int id, with every other value
 * stored as a string in a column of the same name. Like the other beans here, it is serializable
 * and does no parsing or validation.
 */
package cn.com.dalbeno.a.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "userinfo")
public class UserInfo implements Serializable {

    @Column(column = "dengji")
    private String dengji;

    @Column(column = "mtelephone")
    private String mtelephone;
    @Column(column = "name")
    private String name;
    @Column(column = "picurl")
    private String picurl;
    @Column(column = "jifen")
    private String jifen;
    @Column(column = "signature")
    private String signature;
    /**
     * The column is named email_address, matching the field, so changing the column string would
     * stop existing stored values from mapping to this field.
     */
    @Column(column = "email_address")
    private String email_address;

    @Id
    private int id;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * nickname is stored in its own nickname column, separate from name.
     */
    @Column(column = "nickname")
    private String nickname;

    public String getMtelephone() {
        return mtelephone;
    }

    public void setMtelephone(String mtelephone) {
        this.mtelephone = mtelephone;
    }

    public String getDengji() {
        return dengji;
    }

    public void setDengji(String dengji) {
        this.dengji = dengji;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    public String getPicurl() {
        return picurl;
    }

    public void setPicurl(String picurl) {
        this.picurl = picurl;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getEmail_address() {
        return email_address;
    }

    public void setEmail_address(String email_address) {
        this.email_address = email_address;
    }

}
