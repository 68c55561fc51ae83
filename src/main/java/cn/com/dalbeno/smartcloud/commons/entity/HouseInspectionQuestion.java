/*
 * Serializable inspection problem with key, id, description and photo link; it has the same fields
 * as HouseInspectionProblemItem minus the status.
 */
package cn.com.dalbeno.smartcloud.commons.entity;

import java.io.Serializable;

public class HouseInspectionQuestion implements Serializable {

    public String key;
    public String problemId;
    public String problemDescription;
    public String problemImg; // 问题照片链接


}
