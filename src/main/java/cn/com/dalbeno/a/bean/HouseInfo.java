package cn.com.dalbeno.a.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * A house of the logged-in user (QueryHouseByUser rows), kept in the local DB by LoginInfoDao and
 * looked up there by houid or comid. role "7" = main owner, "8" = waiting for review.
 */
@Table(name = "houseinfo")
public class HouseInfo implements Serializable {

    @Id
    @NoAutoIncrement
    @Column(column = "houid")
    private String houid;
    @Column(column = "comid")
    private String comid;
    @Column(column = "comname")
    private String comname;
    @Column(column = "houaddr")
    private String houaddr;
    @Column(column = "role")
    private String role;

    public String getHouid() {
        return houid;
    }

    public void setHouid(String houid) {
        this.houid = houid;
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

    public String getHouaddr() {
        return houaddr;
    }

    public void setHouaddr(String houaddr) {
        this.houaddr = houaddr;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
