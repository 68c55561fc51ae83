/*
 * Carries one house record of a user as plain strings: the house, its community, the user and
 * their contact data. Each field is public and also has a getter and a setter. No field is
 * validated or converted, and nothing sets defaults, so unset fields stay null. Serializable lets
 * the record be passed between screens in an Intent or Bundle.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * A house bound to a user: its community, address "3-2-401", status ("3" under review) and the user's role on it.
 */
public class HouseManageEntity implements Serializable {
    public String houseId;
    public String houseaddr;
    public String comid;
    public String comname;
    /**
     * Kept as a string, so compare it with equals against the string codes rather than as a
     * number.
     */
    public String status;
    /**
     * openwyb and roleid are likewise stored as received, with no interpretation here.
     */
    public String openwyb;
    public String userid;
    public String roleid;
    public String name;
    public String mtelephone;

    public String getHouseId() {
        return houseId;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    public String getHouseaddr() {
        return houseaddr;
    }

    public void setHouseaddr(String houseaddr) {
        this.houseaddr = houseaddr;
    }

    public String getComid() {
        return comid;
    }

    public void setComid(String comid) {
        this.comid = comid;
    }

    public String getComname() {
        return comname;
    }

    public void setComname(String comname) {
        this.comname = comname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpenwyb() {
        return openwyb;
    }

    public void setOpenwyb(String openwyb) {
        this.openwyb = openwyb;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMtelephone() {
        return mtelephone;
    }

    public void setMtelephone(String mtelephone) {
        this.mtelephone = mtelephone;
    }
}
