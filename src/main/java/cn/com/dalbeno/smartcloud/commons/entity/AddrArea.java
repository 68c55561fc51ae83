/*
 * Area-level address node that adds a list of child AddrComm entries to the shared fields.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;
import java.util.List;

public class AddrArea extends AddrComm implements Serializable {
    public List<AddrComm> commList;
}
