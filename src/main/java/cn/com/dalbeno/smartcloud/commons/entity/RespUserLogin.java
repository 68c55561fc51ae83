package cn.com.dalbeno.smartcloud.commons.entity;

import cn.com.dalbeno.smartcloud.commons.rest.BaseResponseEntity;

import java.io.Serializable;

/**
 * Serializable login response with the user's profile and binding fields as strings.
 */
public class RespUserLogin extends BaseResponseEntity<RespUserLogin> implements Serializable {
    public String bindstatus;
    public String comid;
    public String comname;
    public String head;
    public String isbind;
    public String mtelephone;
    public String name;
    public String nickname;
    public String signature;
    public String userid;

    /**
     * True only when bindstatus equals "1". bindstatus must be non-null, since equals is called on
     * it.
     */
    public boolean bindNormal() {
        return this.bindstatus.equals("1");
    }
}
