/*
 * Province node whose cities nest areas, which in turn nest AddrComm entries.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;
import java.util.List;

public class AddrProvince extends AddrComm implements Serializable {
    public List<AddrCity> cityList;
}
