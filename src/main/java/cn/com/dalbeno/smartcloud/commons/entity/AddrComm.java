/*
 * Base address node with id, name and a selection flag, extended by the province, city and area
 * levels.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class AddrComm implements Serializable {
    public String id;
    public String name;
    public boolean isChoose;
}
