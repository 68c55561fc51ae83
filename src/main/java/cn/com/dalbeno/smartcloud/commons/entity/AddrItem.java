/*
 * Pairs an area label with whether it is currently selected.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

public class AddrItem {

    public String area;
    public boolean isSelect;
}
