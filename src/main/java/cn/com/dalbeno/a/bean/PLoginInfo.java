/*
 * Maps a login record to the xUtils table plogininfo, keyed by a string comid, with every other
 * value bound to a string column of the same name. Compared with LoginInfo, it adds vendorid and
 * has no dengji, bindingstatus, jifen or isbind. It also defines no toString of its own, so
 * printing one falls back to Object's class-name-and-hash form.
 */
package cn.com.dalbeno.a.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

@Table(name = "plogininfo")
public class PLoginInfo implements Serializable {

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

    /**
     * The column names repeat the field names, so the stored schema follows these strings and not
     * the Java identifiers.
     */
    @Column(column = "mtelephone")
    private String mtelephone;
    @Column(column = "comname")
    private String comname;
    @Id
    @NoAutoIncrement
    private String comid;
    @Column(column = "username")
    private String username;
    /**
     * vendorid exists only in this login type, not in LoginInfo.
     */
    @Column(column = "vendorid")
    private String vendorid;
    @Column(column = "protel")
    private String protel;
    @Column(column = "proname")
    private String proname;
    @Column(column = "role")
    private String role;
    @Column(column = "proid")
    private String proid;
    @Column(column = "userid")
    private String userid;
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
     * Returns null until setComid has been called.
     */
    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getVendorid() {
        return vendorid;
    }

    public void setVendorid(String vendorid) {
        this.vendorid = vendorid;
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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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


}
