/*
 * City-level address node that nests its areas under the shared id, name and selection fields.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;
import java.util.List;

public class AddrCity extends AddrComm implements Serializable {
    public List<AddrArea> areaList;
}
