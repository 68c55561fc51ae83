/*
 * Serializable pair of strings, createtime and woid, with plain accessors; neither value is parsed
 * or validated here.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

public class RepairInfo implements Serializable {

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getWoid() {
        return woid;
    }

    public void setWoid(String woid) {
        this.woid = woid;
    }

    /**
     * Both fields stay null until they are set.
     */
    private String createtime;
    private String woid;
}
