/*
 * Holds four strings, cam_uuid, cam_name, host_id and alarm_type, as one serializable value,
 * keeping the underscore names in both the fields and the accessors.
 */
package cn.com.dalbeno.a.bean;

import java.io.Serializable;

public class SendAralm implements Serializable {

    public String getCam_uuid() {
        return cam_uuid;
    }

    public void setCam_uuid(String cam_uuid) {
        this.cam_uuid = cam_uuid;
    }

    public String getCam_name() {
        return cam_name;
    }

    public void setCam_name(String cam_name) {
        this.cam_name = cam_name;
    }

    public String getHost_id() {
        return host_id;
    }

    public void setHost_id(String host_id) {
        this.host_id = host_id;
    }

    /**
     * alarm_type is free text here, and no set of allowed values is checked.
     */
    public String getAlarm_type() {
        return alarm_type;
    }

    public void setAlarm_type(String alarm_type) {
        this.alarm_type = alarm_type;
    }

    private String cam_uuid;
    private String cam_name;
    private String host_id;
    private String alarm_type;
}
