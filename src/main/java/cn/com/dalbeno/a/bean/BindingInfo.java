/*
 * Holds three string values, houname, houtel and houid, in one serializable object with paired
 * accessors and a toString for display or logging.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

public class BindingInfo implements Serializable {

    public String getHouname() {
        return houname;
    }

    public void setHouname(String houname) {
        this.houname = houname;
    }

    public String getHoutel() {
        return houtel;
    }

    public void setHoutel(String houtel) {
        this.houtel = houtel;
    }

    public String getHouid() {
        return houid;
    }

    public void setHouid(String houid) {
        this.houid = houid;
    }

    private String houname;
    private String houtel;
    private String houid;

    /**
     * Joins all three fields in declaration order; a null field prints as the text null instead of
     * throwing.
     */
    @Override
    public String toString() {
        return "BindingInfo [houname=" + houname + ", houtel=" + houtel
                + ", houid=" + houid + "]";
    }

}
