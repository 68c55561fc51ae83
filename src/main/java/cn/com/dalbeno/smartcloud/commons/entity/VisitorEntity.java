/*
 * Serializable data holder of six public string fields; the begin and end dates are kept as
 * strings, not parsed date types.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class VisitorEntity implements Serializable{

    public String id;
    public String visitorName;
    public String visitorCarNumber;
    public String visitorMobile;
    public String visitorBeginDate;
    public String visitorEndDate;



}
