/*
 * Carries one community choice as three strings, with public fields and getter/setter pairs.
 * ifopened is kept as text, so compare it with equals. Serializable lets it be passed in an Intent
 * or Bundle.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

/**
 * A community offered for selection (mcommunityFront/getComByCityId); ifopened "1" or "0".
 */
public class SelectResidental implements Serializable {
    public String comId;
    public String comName;
    public String ifopened;

    public String getComId() {
        return comId;
    }

    public void setComId(String comId) {
        this.comId = comId;
    }

    public String getComName() {
        return comName;
    }

    public void setComName(String comName) {
        this.comName = comName;
    }

    public String getIfopened() {
        return ifopened;
    }

    public void setIfopened(String ifopened) {
        this.ifopened = ifopened;
    }
}
