/*
 * Maps a login record to the xUtils table logininfo, one row per comid key, with each other field
 * bound to a string column of the same name. Values are kept as strings exactly as set, with no
 * parsing or validation. The class is serializable, so a record can also be passed between
 * components in that form.
 */
package cn.com.dalbeno.a.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "logininfo")
public class LoginInfo implements Serializable {

    public String getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getMtelephone() {
        return mtelephone;
    }

    public void setMtelephone(String mtelephone) {
        this.mtelephone = mtelephone;
    }

    @Column(column = "mtelephone")
    private String mtelephone;
    @Column(column = "comname")
    private String comname;
    @Id
    @NoAutoIncrement
    private long comid;
    @Column(column = "username")
    private String username;
    @Column(column = "dengji")
    private String dengji;
    @Column(column = "protel")
    private String protel;
    @Column(column = "proname")
    private String proname;
    @Column(column = "role")
    private String role;
    @Column(column = "proid")
    private String proid;
    @Column(column = "bindingstatus")
    private String bindingstatus;
    @Column(column = "jifen")
    private String jifen;
    @Column(column = "isbind")
    private String isbind;
    @Column(column = "userid")
    private String userid;
    /**
     * subscriberId and communityId are stored like the other columns but do not appear in
     * toString.
     */
    @Column(column = "subscriberId")
    private String subscriberId;
    @Column(column = "communityId")
    private String communityId;

    public String getComname() {
        return comname;
    }

    public void setComname(String comname) {
        this.comname = comname;
    }

    /**
     * Returns the primitive key, so an object that was never given a comid reports 0 instead of
     * null.
     */
    public long getComid() {
        return comid;
    }

    public void setComid(long comid) {
        this.comid = comid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDengji() {
        return dengji;
    }

    public void setDengji(String dengji) {
        this.dengji = dengji;
    }

    public String getProtel() {
        return protel;
    }

    public void setProtel(String protel) {
        this.protel = protel;
    }

    public String getProname() {
        return proname;
    }

    public void setProname(String proname) {
        this.proname = proname;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getProid() {
        return proid;
    }

    public void setProid(String proid) {
        this.proid = proid;
    }

    /**
     * bindingstatus and isbind are independent strings, and nothing here keeps them consistent
     * with each other.
     */
    public String getBindingstatus() {
        return bindingstatus;
    }

    public void setBindingstatus(String bindingstatus) {
        this.bindingstatus = bindingstatus;
    }

    public String getJifen() {
        return jifen;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public String getIsbind() {
        return isbind;
    }

    public void setIsbind(String isbind) {
        this.isbind = isbind;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * Builds a one-line dump in a fixed order that differs from declaration order, with userid
     * placed after proname. subscriberId and communityId are left out, and null strings appear as
     * null.
     */
    @Override
    public String toString() {
        return "LoginInfo [mtelephone=" + mtelephone + ", comname=" + comname
                + ", comid=" + comid + ", username=" + username + ", dengji="
                + dengji + ", protel=" + protel + ", proname=" + proname
                + ", userid=" + userid + ", role=" + role + ", proid=" + proid
                + ", bindingstatus=" + bindingstatus + ", jifen=" + jifen
                + ", isbind=" + isbind + "]";
    }

}
