/*
 * Two public strings, openDate and lockType, with no constructor logic and no parsing.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class OpenDoorRecordsItem {
    public String openDate;
    public String lockType;
}
